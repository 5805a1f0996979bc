/*
 * Copies the display's current pixel width and height into a mutable Screen value. Each call
 * builds a new snapshot, so a stored Screen does not follow later rotation.
 */
package cn.zenvidex.manager;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕像素，供手势判断滑动距离
 */
public class GestureUtils {

	public static Screen getScreenPix(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new Screen(dm.widthPixels, dm.heightPixels);
	}

	public static class Screen {
		public int widthPixels;
		public int heightPixels;

		public Screen(int widthPixels, int heightPixels) {
			this.widthPixels = widthPixels;
			this.heightPixels = heightPixels;
		}
	}
}
