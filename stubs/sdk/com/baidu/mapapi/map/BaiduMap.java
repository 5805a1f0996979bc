// Stand-in for the Baidu map SDK's BaiduMap: map status, markers and their listeners
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	// starts over 北京 at zoom 12
	private volatile MapStatus status = new MapStatus(new LatLng(39.904, 116.407), 12f);
	final List<Marker> markers = new ArrayList<Marker>();
	private OnMapStatusChangeListener statusListener;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	// one plain background for every type
	public void setMapType(int type) {
	}

	// the app draws its own position marker
	public void setMyLocationEnabled(boolean enabled) {
	}

	/**
	 * This is ignored here; the SDK draws its location layer from this data.
	 */
	public void setMyLocationData(MyLocationData data) {
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	public void setMapStatus(MapStatusUpdate u) {
		LatLng target = u.target != null ? u.target : status.target;
		float zoom = Float.isNaN(u.zoom) ? status.zoom : u.zoom;
		if (u.bounds != null) {
			// the bounds' centre, at the zoom that fits them in the view
			double x1 = Projection.worldX(u.bounds.southwest.longitude);
			double x2 = Projection.worldX(u.bounds.northeast.longitude);
			double y1 = Projection.worldY(u.bounds.southwest.latitude);
			double y2 = Projection.worldY(u.bounds.northeast.latitude);
			target = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
			double scale = Math.min(view.getWidth() / (x2 - x1), view.getHeight() / (y1 - y2));
			if (scale > 0 && !Double.isInfinite(scale))
				zoom = (float) (Math.log(scale) / Math.log(2));
		}
		status = new MapStatus(target, zoom);
		view.postInvalidate();
		if (statusListener != null) {
			statusListener.onMapStatusChangeStart(status);
			statusListener.onMapStatusChange(status);
			statusListener.onMapStatusChangeFinish(status);
		}
	}

	// no animation: the new status holds at once
	public void animateMapStatus(MapStatusUpdate u) {
		setMapStatus(u);
	}

	/**
	 * Only MarkerOptions work here, while the SDK also takes other overlay kinds.
	 */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		view.postInvalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.postInvalidate();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	// a tap at (x, y) goes to the topmost marker whose icon holds it
	void tap(int x, int y) {
		Projection p = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (m.icon == null || m.icon.bitmap == null)
				continue;
			android.graphics.Point pt = p.toScreenLocation(m.position);
			int w = m.icon.bitmap.getWidth(), h = m.icon.bitmap.getHeight();
			if (x >= pt.x - w / 2 && x <= pt.x + w / 2 && y >= pt.y - h && y <= pt.y) {
				if (markerListener != null)
					markerListener.onMarkerClick(m);
				return;
			}
		}
	}
}
