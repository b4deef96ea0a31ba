// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry). The stand-in
// LocationClient reports one fix per start() whatever the settings, so they are accepted and not kept.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setCoorType(String coorType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
