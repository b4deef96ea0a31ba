/*
 * Gets one location fix per request from a Baidu LocationClient. requestLocation stores the
 * listener, applies options and starts the client; onReceiveLocation stops it on the first
 * callback and reports either an MLocation filled from the result with code 1, or null with code 0
 * when there is no result or no city code. isLocating blocks further requests until a result
 * arrives or stopLocation runs, and after destroy the client is null, so requests do nothing.
 */
package com.norsatra.delivery.map;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MapLocationManager implements BDLocationListener{

	private String Tag = "LocationManagers";
	// 定位的时间间隔,毫秒
	private static final int mintime = 3000;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private LocationClient mLocationClient = null;
	private boolean isLocating = false;
	private LocateListener mListener;

	public interface LocateListener{
		void onLocationChanged(MLocation mLocation,int errorCode);
	}
	
	public MapLocationManager(Context mContext){
		mLocationClient = new LocationClient(mContext);
		mLocationClient.registerLocationListener(this);
	}
	// 设置定位参数
	private void setLocationOption(boolean isGps,boolean isNetWorkFirst) {
		// Options are rebuilt and applied on each request; the 3000 ms scan span rarely matters,
		// since the client is stopped after the first result.
		LocationClientOption option = new LocationClientOption();
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 是否打开GPS
		option.setOpenGps(isGps);
		// 定位模式
		option.setLocationMode(tempMode);
		// Needed because onReceiveLocation copies the address and city from the result.
		option.setIsNeedAddress(true);
		// 设置定位的时间间隔(毫秒),如果小于 1000，则按照 1000 处理， 即按照1秒的时间间隔定位
		option.setScanSpan(mintime);

		mLocationClient.setLocOption(option);
	}
	// 销毁
	public void destroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
			// Unregistered so no further results reach this object after destroy.
			mLocationClient.unRegisterLocationListener(this);
			isLocating = false;
			mLocationClient = null;
		}
	}
	@Override
	public void onReceiveLocation(BDLocation mapLocation) {
		// Stopping first makes each request deliver a single result; another fix needs another
		// requestLocation call.
		stopLocation();
		// A result without a city code is treated the same as a missing result.
		if(mapLocation == null || mapLocation.getCityCode() == null){
			Log.d(Tag, "获取城市信息失败" + (mapLocation == null ? null : mapLocation.getCityCode()));
			if(mListener != null){
				mListener.onLocationChanged(null, 0);
			}
		}else{
			Log.d(Tag, "Baidu定位结果>>>" + mapLocation.toString());
			MLocation mAddress = new MLocation();
			mAddress.setLatitude(mapLocation.getLatitude());
			mAddress.setLongitude(mapLocation.getLongitude());
			mAddress.setAddress(mapLocation.getAddrStr());
			mAddress.setCitycode(mapLocation.getCityCode());
			mAddress.setCity(mapLocation.getCity());
			// The result's radius is stored as the accuracy value.
			mAddress.setAccurate(mapLocation.getRadius());
			
			if(mListener != null){
				mListener.onLocationChanged(mAddress, 1);
			}
		}
	}
	// 定位
	public void requestLocation(LocateListener locateListener) {
		if (mLocationClient!=null && !isLocating) {
			mListener = locateListener;
			// GPS is not opened for these requests.
			setLocationOption(false,true);
			mLocationClient.start();
			isLocating = true;
		}
	}
	/***
	 * 停止定位
	 */
	public void stopLocation(){
		if(mLocationClient != null){
			mLocationClient.stop();
		}
		// Cleared even when the client is null, but requestLocation still refuses to start without
		// a client.
		isLocating = false;
	}
}
