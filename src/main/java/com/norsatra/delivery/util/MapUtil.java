/*
 * Map helpers: a haversine great-circle distance, a pixel distance between two Points, checks for
 * one installed map app package and for an enabled GPS provider, and three formatters that turn a
 * distance in meters into display text with kilometer or meter suffixes. The MLocation overload
 * delegates to the numeric one. Each formatter expects meters, which is what DistanceOfTwoPoints
 * returns.
 */
package com.norsatra.delivery.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.location.LocationManager;
import android.util.Log;

import com.norsatra.delivery.map.MLocation;

import java.text.DecimalFormat;
import java.util.List;

public class MapUtil {
    /**
     * Radius in kilometers; the haversine angle is multiplied by it, and the result is then scaled
     * by 1000 to get meters.
     */
    public static final double EARTH_RADIUS = 6378.13720703125;

    // Great-circle distance in meters between two lat/lng points
    public static int DistanceOfTwoPoints(double lat1, double lng1, double lat2, double lng2) {
        // Haversine: a and b are the latitude and longitude differences in radians, and s =
        // 2·asin(sqrt(sin²(a/2) + cos(lat1)·cos(lat2)·sin²(b/2)))·R in kilometers; one degree of
        // longitude along the equator gives roughly 111320 m.
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)))
                * EARTH_RADIUS;
        // Math.round gives a long number of meters, and going through a string turns it into an
        // int, which can hold any distance on Earth (at most about 2e7 m).
        return Integer.parseInt(Math.round(s * 1000) + "");
    }

    /**
     * Delegates to the numeric version; the int meter result widens to double, so it never has a
     * fraction. Both locations must be non-null.
     */
    public static double DistanceOfTwoPoints(MLocation loca1, MLocation loca2) {
        return DistanceOfTwoPoints(loca1.getLatitude(), loca1.getLongitude(), loca2.getLatitude(), loca2.getLongitude());
    }

    public static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Euclidean distance in the Points' own coordinate units, for example (0,0) to (3,4) gives
     * 5.0.
     */
    public static double getLength(Point point1, Point point2) {
        return Math.sqrt(Math.pow(point1.x - point2.x, 2) + Math.pow(point1.y - point2.y, 2));

    }

    /**
     * Scans every installed package for one fixed package name, skipping entries whose versionName
     * is null, and returns false when nothing matches.
     */
    public static boolean checkGoogleMap(Context context){
        
        boolean isInstallGMap = false;
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for(int i=0;i<packs.size();i++){
            PackageInfo p = packs.get(i);
            if (p.versionName == null) {
                continue;
            }
            String packageName = p.packageName;
            if ("com.google.android.apps.maps".equals(packageName)) {
                isInstallGMap = true;
                break;
            }
        }
        return isInstallGMap;
    }
    /**
     * Reports only whether the GPS provider is enabled, not any other location provider.
     */
    public static boolean isOpenGPS(final Context context){
    	LocationManager locationManager = (LocationManager) context
    	.getSystemService(Context.LOCATION_SERVICE);
    	boolean isOpenGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    	return isOpenGPS;
    }
   	/**
   	 * Above 10000 m it shows rounded whole kilometers; above 1000 m up to 10000 m it shows
   	 * kilometers formatted with "#", so no decimals; otherwise it shows whole meters. For example,
   	 * 12600 gives "13公里", 2400 gives "2公里", 1000 gives "1000米" and 850.4 gives "850米".
   	 */
   	public static String getDistance(double distance) {
   		String str_distance;
   		if (distance> 10000) {
   			String s = String
   					.valueOf(Math.round(distance / 1000));
   			str_distance = new StringBuilder(s).append("公里").toString();
   		} else if (distance> 1000) {
   			DecimalFormat df = new DecimalFormat("#");
   			String s = String.valueOf(df.format(distance/ 1000));
   			str_distance = new StringBuilder(s).append("公里").toString();
   		} else {
   			String s = String.valueOf(Math.round(distance));
   			str_distance = new StringBuilder(s).append("米").toString();
   		}
   		return str_distance;
   	}
/**
 * Buckets a meter distance into coarse "within" text and logs the input and the output. Anything
 * under 500, including negative values, gives "500米内"; from 20000 up the result is "20公里外".
 */
public static String getUserDistance(double distance){
	Log.i("getUserDistance", "distance"+distance);
	String str_distance=null;
	if(distance<500){
		str_distance = new StringBuilder("500").append("米内").toString();
	}else if(distance>=500&&distance<1000){
		// Each step covers (i-1)*100 exclusive to i*100 inclusive, so only i from 6 to 10 can
		// match here; 650 gives "700米内".
		for(int i=1;i<=10;i++){
		if(distance>(i-1)*100&&distance<=i * 100){
			str_distance = new StringBuilder(String.valueOf(i*100)).append("米内").toString();
			break;
		}
	   }
	}else if(distance>=1000&&distance<20000){
		// Rounds up to the next whole kilometer: 1000 gives "1公里内", 1000.5 gives "2公里内" and 19999
		// gives "20公里内".
		for(int i=1;i<21;i++){
		if(distance>(i-1)*1000&&distance<=i * 1000){
			str_distance = new StringBuilder(String.valueOf(i)).append("公里内").toString();
			break;
		}
	   }
	}else{
		str_distance = "20公里外";
	}
	Log.i("getUserDistance", "str_distance"+str_distance);
	return str_distance;
}
/**
 * Uses the same buckets as getUserDistance below 20000 m but logs only the input; from 20000 m up
 * it shows kilometers with pattern "#.0", so 23456 gives "23.5公里".
 */
public static String getMyUserDistance(double distance){
	Log.i("getMyUserDistance", "distance"+distance);
	String str_distance=null;
	if(distance<500){
		str_distance = new StringBuilder("500").append("米内").toString();
	}else if(distance>=500&&distance<1000){
		for(int i=1;i<=10;i++){
		if(distance>(i-1)*100&&distance<=i * 100){
			str_distance = new StringBuilder(String.valueOf(i*100)).append("米内").toString();
			break;
		}
	   }
	}else if(distance>=1000&&distance<20000){
		for(int i=1;i<21;i++){
		if(distance>(i-1)*1000&&distance<=i * 1000){
			str_distance = new StringBuilder(String.valueOf(i)).append("公里内").toString();
			break;
		}
	   }
	}else{
		double num=distance/1000;
		DecimalFormat df = new DecimalFormat("#.0");
		str_distance=new StringBuilder(String.valueOf(df.format(num))).append("公里").toString();
	}
	return str_distance;
}
}
