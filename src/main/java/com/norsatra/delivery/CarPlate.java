/*
 * Supplies the two-part choices for a licence-plate picker: the province-level abbreviations used
 * as the first character and, for each of them, the letters A to Z.
 */
package com.norsatra.delivery;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌
 */
public class CarPlate {

	public String[] city;
	public String[] areaLetters;

	private List<String[]> areas = new ArrayList<String[]>();

	public CarPlate() {
		city = new String[]{"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖", "鲁", "新", "苏" ,"浙" ,"赣", "鄂"
				,"桂" ,"甘" ,"晋" ,"蒙" ,"陕" ,"吉" ,"闽" ,"贵" ,"粤" ,"川" ,"青" ,"藏" ,"琼","宁"};
		areaLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
				"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
		// One entry is added per city, so areas.size() equals city.length (31). Every entry is the
		// same areaLetters array instance, so a change to one shows up in all of them.
		for (int i = 0; i < city.length; i++) {
			this.areas.add(areaLetters);
		}
	}

	public String[] getCity() {
		return this.city;
	}

	public List<String[]> getAreas() {
		return this.areas;
	}
	
}
