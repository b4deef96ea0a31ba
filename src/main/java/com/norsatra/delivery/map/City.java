/*
 * Serializable city record: name, centre coordinates and pinyin with its upper-case first letter.
 * A hot-city group instead carries a list of city names.
 */
package com.norsatra.delivery.map;

import java.io.Serializable;
import java.util.List;

/**
 * 城市: 名称、中心点和拼音; 热门城市组只带热门城市名
 */
public class City implements Serializable {
	private String name;
	private double latitude;
	private double longitude;
	private String pinyin;
	private String pinyinHeader;
	private List<String> hotCityNames;

	public City() {
	}

	/**
	 * pinyin must be non-null and non-empty, or substring throws. Example: "beijing" gives the
	 * header "B".
	 */
	public City(String name, double latitude, double longitude, String pinyin) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.pinyin = pinyin;
		this.pinyinHeader = pinyin.substring(0, 1).toUpperCase();
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getPinyinHeader() {
		return pinyinHeader;
	}

	/**
	 * Lets a group entry set its own header, since the no-argument constructor leaves it null.
	 */
	public void setPinyinHeader(String pinyinHeader) {
		this.pinyinHeader = pinyinHeader;
	}

	public List<String> getHotCityNames() {
		return hotCityNames;
	}

	public void setHotCityNames(List<String> hotCityNames) {
		this.hotCityNames = hotCityNames;
	}
}
