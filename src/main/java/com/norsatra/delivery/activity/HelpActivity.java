/*
 * Shows the help menu and opens the shared web page screen for the chosen entry. Each tap stores a
 * page code in the static Constant.judge and then starts SystemActivity. No "judge" extra is put
 * on the intent, so SystemActivity falls back to that static value.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;

public class HelpActivity extends CommonActivity implements OnClickListener {

	/**
	 * 服务协议
	 */
	private LinearLayout serviceLayout;
	/**
	 * 车型资费
	 */
	private LinearLayout feeLayout;
	/**
	 * 常见问题
	 */
	private LinearLayout questionLayout;
	/**
	 * 抢单流程
	 */
	private LinearLayout bookProcessLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		initActionBar();
		setTitle("使用帮助");
		actionBarMenu.setVisibility(View.GONE);
		
		serviceLayout = (LinearLayout)findViewById(R.id.service_layout);
		serviceLayout.setOnClickListener(this);
		
		feeLayout = (LinearLayout)findViewById(R.id.fee_layout);
		feeLayout.setOnClickListener(this);
		
		questionLayout = (LinearLayout)findViewById(R.id.question_layout);
		questionLayout.setOnClickListener(this);
		
		bookProcessLayout  = (LinearLayout)findViewById(R.id.book_process);
		bookProcessLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == serviceLayout) {
			// Page codes are 2 for the service agreement, 3 for fees and 4 for common questions.
			// Each selects the matching branch in SystemActivity.
			Constant.judge = 2;
			Intent mIntent = new Intent(this,SystemActivity.class);
			startActivity(mIntent);
		} 
		if (v == feeLayout) {
			Constant.judge = 3;
			Intent mIntent = new Intent(this,SystemActivity.class);
			startActivity(mIntent);
		}

		if (v == questionLayout) {
			Constant.judge = 4;
			Intent mIntent = new Intent(this,SystemActivity.class);
			startActivity(mIntent);
		}
		
		if (v == bookProcessLayout) {
			// Code 7 has no branch of its own in SystemActivity, so it reaches the final else
			// there and loads the order-grabbing process page.
			Constant.judge = 7;
			Intent mIntent = new Intent(this,SystemActivity.class);
			startActivity(mIntent);
		}
	}

}
