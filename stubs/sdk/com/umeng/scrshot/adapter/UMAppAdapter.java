/* Stand-in for Umeng's screenshot adapter (com.umeng.scrshot.adapter.UMAppAdapter): draws the activity's window. */
package com.umeng.scrshot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class UMAppAdapter {

	private final Activity activity;

	public UMAppAdapter(Activity activity) {
		this.activity = activity;
	}

	/** The window as a bitmap, or null before it has a size. */
	public Bitmap getBitmap() {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0 || decor.getHeight() == 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		return bitmap;
	}
}
