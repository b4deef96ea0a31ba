/*
 * Launch screen: it starts TransportService, then runs a LaunchTask that asks the activity stack
 * manager whether a LaunchActivity was recorded before. If none was, it opens SplashActivity; if
 * one was, it opens MainActivity. The activity finishes itself once the task's onPostExecute runs.
 */
package com.norsatra.delivery.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.ActivityStackManager;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.activity.MainActivity;

// 启动页面
public class LaunchActivity extends Activity
{
	protected boolean mIsOtherShare = false;
	private TransportApplication mApplication;
	private ActivityStackManager mStackManager;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// The cast requires the manifest to declare TransportApplication as the application class,
		// otherwise this line throws ClassCastException.
		mApplication = (TransportApplication) getApplication();
		mStackManager = mApplication.getActivityStackManager();
		Intent service = new Intent(this,TransportService.class);
		// The service is started before routing, so it runs whichever screen comes next.
		startService(service);
		new LaunchTask().execute();
	}

	private class LaunchTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
        protected Boolean doInBackground(Void... params)
		{
			Intent intent = new Intent();// 意图
			ActivityStackManager.ActivityItem activityItem = mStackManager.activityShowed(LaunchActivity.class);
			// A null activity on the returned item selects the first-open path to SplashActivity;
			// any recorded activity selects the MainActivity path.
			if( activityItem.getActivity() == null){
				// 第一次打开--启动一个引导的页面
				intent.setClass(LaunchActivity.this, SplashActivity.class);
				// 将当前Activity压入栈，准备销毁
				mStackManager.pushActivity(LaunchActivity.this);
				startActivity(intent);
			}else{
				// Removes the earlier LaunchActivity record before this instance is pushed below;
				// the value returned by currentActivity() is discarded.
				mStackManager.popActivity(LaunchActivity.class);
				mStackManager.currentActivity();
				// 第二次打开—启动主页
				intent.setClass(LaunchActivity.this,MainActivity.class);
				
				mStackManager.pushActivity(LaunchActivity.this);
				// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a
				// new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				
			}
			// The result is always true, and onPostExecute does not branch on it.
			return true;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// 销毁当前的Activity
			finish();
		}
	}
}
