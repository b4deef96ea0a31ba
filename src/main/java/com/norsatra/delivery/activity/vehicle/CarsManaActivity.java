/*
 * Vehicle list screen. onCreate sets the layout, then calls initData, setupAddButton, loadCars and
 * refreshCars in that order. Only setupAddButton has a body: it titles the action bar and shows a
 * white plus icon whose clicks go to onClick.
 */
package com.norsatra.delivery.activity.vehicle;

import android.os.Bundle;
import android.view.View;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.net.OnAjaxCallBack;

/**
 * 车辆列表
 * 
 */
public class CarsManaActivity extends CommonActivity implements
		View.OnClickListener, OnAjaxCallBack {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carsmana);
		initData();

		setupAddButton();
		loadCars();
		refreshCars();
	}

	private void initData() {
	}

	private void setupAddButton() {
		// The action bar must be initialized before its title and image menu can be set.
		initActionBar();
		setTitle(R.string.car_mana_title);
		actionBarImgMenu.setVisibility(View.VISIBLE);
		actionBarImgMenu.setImageResource(R.drawable.white_plus);
		actionBarImgMenu.setOnClickListener(this);
	}

	private void loadCars() {
	}

	private void refreshCars() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCallBack(int resultCode, String result, int tag) {
	}
}
