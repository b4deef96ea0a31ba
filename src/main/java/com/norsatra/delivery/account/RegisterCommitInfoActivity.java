/*
 * Shows the verification layout, keeps the phone and password passed in as extras, and titles the
 * action bar with the verification string with the menu hidden.
 */
package com.norsatra.delivery.account;

import android.os.Bundle;
import android.view.View;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.CommonActivity;

public class RegisterCommitInfoActivity extends CommonActivity
{
	private String phone = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_verification);
		// getStringExtra returns null for a missing key, so either field can be null if the
		// starter omits it.
		phone = getIntent().getStringExtra("user_phone");
        password = getIntent().getStringExtra("user_password");
		initTitle();
		initView();
	}

	private void initTitle()
	{
		initActionBar();
		setTitle(R.string.register_verification_title);
		actionBarMenu.setVisibility(View.GONE);
	}

	private void initView()
	{
	}
}
