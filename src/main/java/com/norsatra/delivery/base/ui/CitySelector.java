/*
 * Declares only the callback that receives a chosen City.
 */
package com.norsatra.delivery.base.ui;

import com.norsatra.delivery.map.City;

/**
 * 城市选择
 */
public class CitySelector {

	public interface CitySelectListener {
		void onCitySelected(City city);
	}
}
