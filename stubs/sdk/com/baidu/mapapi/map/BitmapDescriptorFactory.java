// Stand-in for the Baidu map SDK's BitmapDescriptorFactory
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
	// keeps the bitmap itself: the app recycles it only after clear()
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
