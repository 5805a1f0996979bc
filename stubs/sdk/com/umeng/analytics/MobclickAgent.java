/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): the app reports page visits;
 * here nothing is sent and nothing the app sees changes.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
