// Stand-in for the Baidu map SDK's MapView: a plain background with the markers' icons at their positions
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These do nothing here, unlike the SDK's MapView, which they resume and pause.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		Projection p = map.getProjection();
		for (Marker m : map.markers) {
			Bitmap b = m.icon == null ? null : m.icon.bitmap;
			if (b == null || b.isRecycled())
				continue;
			// the icon's bottom centre sits on the point
			Point pt = p.toScreenLocation(m.position);
			canvas.drawBitmap(b, pt.x - b.getWidth() / 2f, pt.y - b.getHeight(), null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			map.tap((int) event.getX(), (int) event.getY());
		return true;
	}
}
