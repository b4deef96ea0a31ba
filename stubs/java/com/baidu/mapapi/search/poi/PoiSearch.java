// Stand-in for the Baidu search SDK's PoiSearch (not served by any registry): a city search asks the place service
// (PlaceService) for the city's places matching the keyword and answers on the main looper, RESULT_NOT_FOUND when
// there are none or the service cannot be reached.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PlaceService;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		AjaxParams params = new AjaxParams();
		params.put("city", option.city);
		params.put("q", option.keyword);
		params.put("page_size", String.valueOf(option.pageCapacity));
		PlaceService.ask(params, new PlaceService.Answer() {
			@Override
			public void onPlaces(List<PoiInfo> places) {
				PoiResult result = new PoiResult();
				if (places == null || places.isEmpty()) {
					result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
				} else {
					result.pois = places;
				}
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
