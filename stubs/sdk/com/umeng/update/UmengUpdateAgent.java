/*
 * Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): it keeps its settings and,
 * once update(context) has returned, tells the update listener on the main thread that there is
 * no update.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The status handed to the listener: no newer version. */
	private static final int NO_UPDATE = 1;

	private static boolean updateOnlyWifi = true;
	private static boolean deltaUpdate;
	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setDeltaUpdate(boolean delta) {
		deltaUpdate = delta;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	// No update, so no dialog and no button click to report.
	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	public static void update(Context context) {
		// Posted, so a listener set right after this call hears the answer.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(NO_UPDATE, new UpdateResponse(false));
				}
			}
		});
	}
}
