/*
 * Spherical approximations on a fixed radius: the haversine distance between two points, and a
 * latitude/longitude box around a point.
 */
package cn.zenvidex.manager;

/**
 * 经纬度距离与范围
 */
public class LatLonUtil {

	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * Great-circle distance in metres.
	 */
	public static double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * The square of half-side radius metres around the point: {minLat, minLng, maxLat, maxLng}.
	 */
	public static double[] getAround(double lat, double lng, int radius) {
		// Gives metres per degree of latitude, about 111319. Longitude degrees shrink by cos(lat),
		// so at 60° a radius of 1000 m spans about 0.009° of latitude and 0.018° of longitude.
		// Near the poles the longitude span grows without bound.
		double degree = 2 * Math.PI * EARTH_RADIUS / 360;
		double dLat = radius / degree;
		double dLng = radius / (degree * Math.cos(Math.toRadians(lat)));
		return new double[] { lat - dLat, lng - dLng, lat + dLat, lng + dLng };
	}
}
