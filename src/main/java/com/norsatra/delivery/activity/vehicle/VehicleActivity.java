/*
 * Bare CommonActivity subclass whose onCreate only calls the superclass and sets no layout.
 */
package com.norsatra.delivery.activity.vehicle;

import android.os.Bundle;

import com.norsatra.delivery.activity.CommonActivity;

public class VehicleActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
