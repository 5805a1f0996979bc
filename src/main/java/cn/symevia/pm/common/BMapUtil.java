package cn.symevia.pm.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BMapUtil {

	/**
	 * Measures, lays out and draws a view that is in no window; null when it has no size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Both specs are UNSPECIFIED, so the view takes its own natural size and the bitmap is
		// exactly that size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		// Without layout the children have no positions and nothing is drawn.
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
