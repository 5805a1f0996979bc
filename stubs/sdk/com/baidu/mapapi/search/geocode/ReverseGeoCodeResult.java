// Stand-in for the Baidu search SDK's ReverseGeoCodeResult
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		/**
		 * Only city is kept; Baidu's AddressComponent also has province, district and street.
		 */
		public String city;
	}

	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(String city) {
		detail.city = city;
	}

	public AddressComponent getAddressDetail() {
		return detail;
	}
}
