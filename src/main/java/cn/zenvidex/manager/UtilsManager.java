/*
 * Two static helpers: the app's version code from PackageManager, and the current window width in
 * pixels.
 */
package cn.zenvidex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class UtilsManager {

	/**
	 * The manifest's versionCode, or 0 when the package is not found.
	 */
	public static int getAppCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Reads the default display's metrics through the activity's window manager, so the width
	 * follows the current orientation.
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
