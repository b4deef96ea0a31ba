/*
 * Startup screen. It stores the display size in the application, registers itself as the login
 * listener, and starts TransportService with the login action. The service's report arrives in
 * onLoging. Statuses -1, 5 and 10 go straight to WelcomActivity. Status 0 with a stored mobile and
 * password sends a login request, and onCallBack then opens MainActivity on success or
 * WelcomActivity otherwise.
 */
package com.norsatra.delivery.account;

import com.norsatra.delivery.MyConfigeration;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UserInfoResult;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.http.AjaxParams;

public class SplashActivity extends CommonActivity implements OnLogingLintener, OnAjaxCallBack {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		Point outSize = new Point();
		getWindowManager().getDefaultDisplay().getSize(outSize);
		mApplication.setScreenWidth(outSize.x);
		mApplication.setScreenHeight(outSize.y);
		// The listener is registered before the service starts, so an early report can still reach
		// it; each handled status clears it again.
		mApplication.setmLogingLintener(this);
		final Intent service = new Intent(this, TransportService.class);
		service.putExtra(Constant.SERVICE_INTENT, Constant.ACTTION_LOGIN);
		startService(service);
	}
	
	/**
	 * Replays the mobile and password saved in mApplication instead of asking the user.
	 */
	private void login() {
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("mobile", mApplication.getMobile());
		params.put("password", mApplication.getPassword());
		mApplication.getLogger().info("登录进行>>>URL_LOGIN=");
		support.supportRequest(MyConfigeration.URL_LOGIN, params);
	}
	
	@Override
	public void onLoging(int status, String message) {
		// Any status other than -1, 0, 5 or 10 keeps the listener registered and the splash open,
		// waiting for a later report.
		switch (status) {
		case -1:
		case 5:
		case 10:
			mApplication.setmLogingLintener(null);
			launch(WelcomActivity.class);
			finish();
			break;
		case 0:
			mApplication.setmLogingLintener(null);
			// Status 0 without both saved credentials cannot log in, so it falls back to the
			// manual login screen.
			if(Util.isEmpty(mApplication.getMobile()) || Util.isEmpty(mApplication.getPassword())){
				Log.d(TAG, "获取token失败！"+mApplication.getToken());
				launch(WelcomActivity.class);
				finish();
				return;
			}
			login();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		// Statuses other than 1 and -1 are ignored, which leaves the splash showing.
		if (status == 1) { // 请求成功
			UserInfoResult result = JSONUtil.fromJson(response, UserInfoResult.class);
			mApplication.getLogger().info("登录失败！response="+response);
			if (result == null) {
				showToast(R.string.to_server_failed);
				launch(WelcomActivity.class);
				finish();
			}else if(result.getStatus() == 0){
				// The user is stored before the service is asked to register, so the service can
				// read it.
				mApplication.setLogin(true);
				mApplication.setMyself(result.getResults());
				Intent mIntent = new Intent(this,TransportService.class);
				mIntent.putExtra(Constant.SERVICE_INTENT, Constant.INTENT_XGREGIST);
				startService(mIntent);
				launch(MainActivity.class);
				finish();
			}else {
				Log.d(TAG, "登录失败！response status ="+result.getStatus());
				launch(WelcomActivity.class);
				finish();
			}
		}else if(status == -1){
			showToast(response);
			launch(WelcomActivity.class);
			finish();
		}
	}
}
