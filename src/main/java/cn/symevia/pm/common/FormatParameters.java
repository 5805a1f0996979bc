package cn.symevia.pm.common;

import java.util.Hashtable;
import java.util.Map;

public class FormatParameters {

	/**
	 * The band 0-5 of a PM2.5 value: [0,50) is 0, [50,100) is 1, ... and 250 and more is 5, so a
	 * value shown as a whole number (cut, not rounded) falls in the band the number reads.
	 */
	public static int getIndexByPmValue(float value) {
		// NaN fails every comparison and falls to band 5; negative values fall in band 0.
		if (value < 50) {
			return 0;
		} else if (value < 100) {
			return 1;
		} else if (value < 150) {
			return 2;
		} else if (value < 200) {
			return 3;
		} else if (value < 250) {
			return 4;
		}
		return 5;
	}

	/**
	 * The pairs as k=v joined by &; values as given.
	 */
	public static String getParametersToString(Hashtable<String, String> table) {
		// Hashtable iteration order is unspecified, so the order of the pairs may differ; keys and
		// values are not URL-encoded.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : table.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
