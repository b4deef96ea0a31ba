/*
 * Post-registration screen that shows the stored mobile and offers two choices. One goes straight
 * to MainActivity. The other opens AddAndCheckActivity with isFromRegistSuc set and moves on to
 * MainActivity once it returns RESULT_OK. Back also opens MainActivity before this screen closes.
 */
package com.norsatra.delivery.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.MainActivity;

public class RegisterSucActivity extends CommonActivity
{
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_suc);
		initView();
	}
	
	private void initView()
	{
		TextView tvPhone=(TextView) findViewById(R.id.register_suc_moble);
		tvPhone.setText(mApplication.getMobile());
		findViewById(R.id.register_suc_see_book).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				launch(MainActivity.class);
				finish();
			}
		});
		findViewById(R.id.register_suc_add_info).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent mIntent=new Intent(RegisterSucActivity.this,AddAndCheckActivity.class);
				mIntent.putExtra("isFromRegistSuc", true);
				launchForResult(mIntent, 1);
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// MainActivity is launched before super.onBackPressed finishes this screen, so leaving by
		// back lands there.
		launch(MainActivity.class);
		super.onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 1 moves on; any other result leaves the user on this
		// screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			launch(MainActivity.class);
			finish();
		}
	}
}
