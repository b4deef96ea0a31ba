// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (not served by any registry): the city a point lies in.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	final AddressComponent addressDetail = new AddressComponent();

	public AddressComponent getAddressDetail() {
		return addressDetail;
	}

	/**
	 * Only the city is filled here; the SDK's component also has province, district and street.
	 */
	public static class AddressComponent {
		public String city;
	}
}
