// Stand-in for the Baidu search SDK's OnGetGeoCoderResultListener (not served by any registry): the reverse answer
// only, the app asks for nothing else.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
