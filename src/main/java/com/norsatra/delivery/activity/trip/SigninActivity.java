/*
 * Screen whose onCreate only runs the inherited CommonActivity setup and adds nothing of its own.
 */
package com.norsatra.delivery.activity.trip;

import android.os.Bundle;

import com.norsatra.delivery.activity.CommonActivity;

public class SigninActivity extends CommonActivity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
}
