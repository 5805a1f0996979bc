// Stand-in for the Baidu search SDK's GeoCoder: cities and their centres from the stand-in table /cities.tsv
package com.baidu.mapapi.search.geocode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private static List<String[]> cities;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	// the city's centre and its name with 市; a name the table lacks gets RESULT_NOT_FOUND
	public void geocode(GeoCodeOption option) {
		// Names resolve only through the bundled table, not Baidu's online geocoding service, so a
		// city missing from the table never resolves.
		String name = option.address != null ? option.address : option.city;
		if (name != null && name.endsWith("市"))
			name = name.substring(0, name.length() - 1);
		GeoCodeResult found = new GeoCodeResult(null, null);
		for (String[] c : cities()) {
			if (c[0].equals(name))
				found = new GeoCodeResult(new LatLng(Double.parseDouble(c[3]), Double.parseDouble(c[4])), c[0] + "市");
		}
		final GeoCodeResult result = found;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
	}

	// the nearest city of the table
	public void reverseGeoCode(ReverseGeoCodeOption option) {
		// Gives the nearest listed city at any distance, where Baidu's service reports the address
		// at the point itself.
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] c : cities()) {
			double dLat = Double.parseDouble(c[3]) - option.location.latitude;
			double dLng = (Double.parseDouble(c[4]) - option.location.longitude) * Math.cos(Math.toRadians(option.location.latitude));
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				nearest = c;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest[0] + "市");
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
	}

	public void destroy() {
		listener = null;
	}

	// rows of name, weather key, letter, lat, lng
	private static synchronized List<String[]> cities() {
		if (cities == null) {
			cities = new ArrayList<String[]>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(GeoCoder.class.getResourceAsStream("/cities.tsv"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					if (!line.startsWith("#") && line.length() > 0)
						cities.add(line.split("\t"));
				}
				in.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return cities;
	}
}
