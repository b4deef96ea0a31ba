/*
 * Singleton that posts a nearby-place search and hands the parsed reply to one registered
 * listener. Call init before onLocationSearch. destroy clears the listener, so a reply arriving
 * later is dropped.
 */
package com.norsatra.delivery.map;

import com.baidu.mapapi.model.LatLng;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.net.response.JSONUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 周边地点检索: 服务器按距离由近到远返回半径内的地点, 可按关键字过滤
 */
public class CloudSearch {

	public interface OnCloudSearchListener {
		void onCloudSearchResult(CloudSearchResult result, int errorCode);
	}

	private static final int RADIUS = 5000;
	private static CloudSearch instance;
	/**
	 * Shared by every caller of the singleton. A second init replaces the first listener.
	 */
	private OnCloudSearchListener mListener;

	public static synchronized CloudSearch getInstance() {
		if (instance == null) {
			instance = new CloudSearch();
		}
		return instance;
	}

	public void init(OnCloudSearchListener listener) {
		mListener = listener;
	}

	public void onLocationSearch(LatLng latLng, String keyword) {
		AjaxParams params = new AjaxParams();
		// Sent as "latitude,longitude", for example "31.2,121.5".
		params.put("location", latLng.latitude + "," + latLng.longitude);
		params.put("radius", String.valueOf(RADIUS));
		params.put("q", keyword);
		FinalHttp fh = new FinalHttp();
		// The timeout is 8000 ms.
		fh.configTimeout(8000);
		fh.post(MyConfigeration.URL_PLACE, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				CloudSearchResult result = JSONUtil.fromJson(t, CloudSearchResult.class);
				if (mListener != null) {
					// errorCode is -1 when the body does not parse, with result null; otherwise it
					// is the server's status, and 0 means success.
					mListener.onCloudSearchResult(result, result == null ? -1 : result.getStatus());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (mListener != null) {
					// A network failure also reports -1 with a null result, the same as an
					// unreadable reply.
					mListener.onCloudSearchResult(null, -1);
				}
			}
		});
	}

	public void destroy() {
		mListener = null;
	}
}
