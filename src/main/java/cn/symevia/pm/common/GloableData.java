/*
 * Static helpers that read display metrics from a Context and prepare bitmaps: a memory-saving
 * decode of a drawable resource and a padding of a bitmap onto a white pill-shaped background.
 * None of them keep state between calls.
 */
package cn.symevia.pm.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 屏幕尺寸与图片工具
 */
public class GloableData {

	public static int getScreenW(Context ctx) {
		return ctx.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenH(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDensity(Context ctx) {
		return ctx.getResources().getDisplayMetrics().density;
	}

	/**
	 * Decodes the resource sampled down by a power of two while it stays at least the given size.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight without allocating pixels; the second
		// decode then applies the chosen sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		// Doubles the sample size while the next halving still meets both requested sizes. For
		// example, a 1000x800 source with a 200x200 request gives 500x400 at 2 and 250x200 at 4.
		// At 8 it would give 125x100, which is too small, so 4 is used.
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * The bitmap on a white rounded background (the markers' numbers).
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap) {
		int pad = 4;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + pad * 2, bitmap.getHeight() + pad * 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		// The radius is half the padded height, so the short ends become full semicircles; e.g. a
		// 40x20 bitmap gives a 48x28 output with radius 14.
		float r = output.getHeight() / 2f;
		canvas.drawRoundRect(new RectF(0, 0, output.getWidth(), output.getHeight()), r, r, paint);
		// Drawn after the background and offset by the pad, so white shows as a border on every
		// side.
		canvas.drawBitmap(bitmap, pad, pad, null);
		return output;
	}
}
