// Stand-in for the Baidu search SDK's GeoCoder (not served by any registry): a reverse geocode gives the city of the
// place service's (PlaceService) place nearest the point, within 50 km, on the main looper; RESULT_NOT_FOUND when
// there is none or the service cannot be reached.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		AjaxParams params = new AjaxParams();
		params.put("location", option.location.latitude + "," + option.location.longitude);
		params.put("radius", "50000");
		params.put("page_size", "1");
		PlaceService.ask(params, new PlaceService.Answer() {
			@Override
			public void onPlaces(List<PoiInfo> places) {
				ReverseGeoCodeResult result = new ReverseGeoCodeResult();
				if (places == null || places.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.addressDetail.city = places.get(0).city;
				}
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
