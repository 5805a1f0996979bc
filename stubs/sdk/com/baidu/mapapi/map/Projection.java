// Stand-in for the Baidu map SDK's Projection: Web Mercator from the map status and the view's size
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
	private final MapStatus status;
	private final int width, height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public LatLng fromScreenLocation(Point p) {
		double scale = Math.pow(2, status.zoom);
		double x = worldX(status.target.longitude) + (p.x - width / 2.0) / scale;
		double y = worldY(status.target.latitude) + (p.y - height / 2.0) / scale;
		return new LatLng(latitude(y), longitude(x));
	}

	public Point toScreenLocation(LatLng ll) {
		double scale = Math.pow(2, status.zoom);
		double x = (worldX(ll.longitude) - worldX(status.target.longitude)) * scale + width / 2.0;
		double y = (worldY(ll.latitude) - worldY(status.target.latitude)) * scale + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	// pixels of a 256-pixel world at zoom 0; each zoom level doubles it
	static double worldX(double longitude) {
		return (longitude + 180) / 360 * 256;
	}

	static double worldY(double latitude) {
		double s = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	static double longitude(double x) {
		return x / 256 * 360 - 180;
	}

	static double latitude(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - y / 128))));
	}
}
