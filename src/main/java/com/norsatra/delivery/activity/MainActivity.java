/*
 * Hosts the four bottom tabs of the main screen, each backed by a fragment kept in mFragments at
 * the same index as its tab. onCreate builds the fragments and tab views, then runs initView, then
 * the version check, which needs the preferences helper and tip view that initView creates.
 * Switching tabs hides the current fragment and shows the chosen one rather than replacing it. A
 * receiver registered in onStart forwards order broadcasts to the first tab's fragment.
 */
package com.norsatra.delivery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fb568.shb.dialog.VersionDialog;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.fragment.HomeFragment;
import com.norsatra.delivery.fragment.MessageFragment;
import com.norsatra.delivery.fragment.RecordFragment;
import com.norsatra.delivery.fragment.TransportFragment;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.norsatra.delivery.response.entitys.Version;
import com.norsatra.delivery.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements OnAjaxCallBack {
	/** 各个tab */
	private ImageView[] ivBottom;
	/** 各个tab的标题 */
	private TextView[] tvTitles;

	private TransportApplication mApplication;

	VersionDialog vDialog;

	private ImageView ivHomeTips;

	/** 消息未读提示 */
	private TextView[] tvUnreads;

	/**
	 * List order is tab order: 0 TransportFragment, 1 RecordFragment, 2 MessageFragment, 3
	 * HomeFragment. onTabClicked and the show/hide loop index into this list directly.
	 */
	public List<Fragment> mFragments = new ArrayList<Fragment>();

	private TransportFragment transFragment;

	private HomeFragment homeFragment;

	private MessageFragment msgFragment;
	
	private RecordFragment recordFragment;

	private PreferencesUtil mPreferencesUtil;

	/**
	 * Tab chosen by the latest click. It keeps its old value when a view id matches no case, so
	 * such a click re-applies the previously chosen tab.
	 */
	private int index = 0;

	private int currentTabIndex = 0;

	private MyBroadcastReceiver bReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 去掉title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_layout);
		mApplication = (TransportApplication) getApplication();
		mApplication.getActivityStackManager().pushActivity(this);
		bReceiver = new MyBroadcastReceiver();
		
		initFragment();
		initView();
		showVersion();
	}

	private void showVersion() {
		// A saved version record is shown only when the application flag is set. Its JSON is read
		// from preferences under "Version", and a non-null vDialog prevents a second dialog from
		// being created.
		if (mApplication.isVersionFlag()) {
			String versionString = mPreferencesUtil.getString("Version", "");
			Version version = JSONUtil.fromJson(versionString, Version.class);
			if (version != null) {
				if (vDialog == null) {
					vDialog = new VersionDialog(this);
					vDialog.showVersion(version);
				}
			}
		}
		// The home tip icon follows the application's version state whether or not a dialog was
		// shown.
		showHomeTips(mApplication.isVersion());
	}
	private void initView() {	
		ivHomeTips = (ImageView) findViewById(R.id.unread_tips);
		mPreferencesUtil = new PreferencesUtil(this);
	}

	private void initFragment() {
		// Cleared first so a repeated call does not append a second set of fragments.
		mFragments.clear();
		transFragment = new TransportFragment();
		mFragments.add(transFragment);
		recordFragment = new RecordFragment();
		mFragments.add(recordFragment);
		msgFragment = new MessageFragment();
		mFragments.add(msgFragment);
		homeFragment = new HomeFragment();
		mFragments.add(homeFragment);
		
		// tab
		ivBottom = new ImageView[4];
		ivBottom[0] = (ImageView) findViewById(R.id.iv_orders);
		ivBottom[1] = (ImageView) findViewById(R.id.iv_book_orders);
		ivBottom[2] = (ImageView) findViewById(R.id.iv_messages);
		ivBottom[3] = (ImageView) findViewById(R.id.iv_me);
		tvTitles = new TextView[4];
		tvTitles[0] = (TextView) findViewById(R.id.tv_orders);
		tvTitles[1] = (TextView) findViewById(R.id.tv_book_orders);
		tvTitles[2] = (TextView) findViewById(R.id.tv_messages);
		tvTitles[3] = (TextView) findViewById(R.id.tv_me);
		
		// Only three unread badges exist, for orders, booked orders and messages; the last tab has
		// none.
		tvUnreads = new TextView[3];
		tvUnreads[0] = (TextView) findViewById(R.id.unread_orders);
		tvUnreads[1] = (TextView) findViewById(R.id.unread_book_orders);
		tvUnreads[2] = (TextView) findViewById(R.id.unread_mesages);
		ivBottom[currentTabIndex].setSelected(true);
		tvTitles[currentTabIndex].setTextColor(getResources().getColor(R.color.maincoloe));
		// All four fragments go into the same container at once and all but the current one are
		// hidden, so later tab switches only toggle visibility.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fl_container, transFragment)
				.add(R.id.fl_container, recordFragment)
				.add(R.id.fl_container, msgFragment)
				.add(R.id.fl_container, homeFragment);

		for (int i = 0; i < 4; i++) {
			if (i == currentTabIndex) {
				transaction.show(mFragments.get(i));
			} else {
				transaction.hide(mFragments.get(i));
			}
		}
		transaction.commit();
	}

	/**
	 * tab点击事件
	 * 
	 * @param view 被点击的tab
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.rl_orders:
			index = 0;
			break;
		case R.id.rl_book_orders:
			index = 1;
			break;
		case R.id.rl_messages:
			index = 2;
			break;
		case R.id.rl_me:
			index = 3;
			break;
		}
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			trx.hide(mFragments.get(currentTabIndex));
			// Attaches the fragment if it is not yet added, so the show call below has a fragment
			// in the container.
			if (!mFragments.get(index).isAdded()) {
				trx.add(R.id.fl_container, mFragments.get(index));
			}
			trx.show(mFragments.get(index)).commit();
		}
		// Example: on tab 0, clicking rl_messages sets index to 2, hides fragment 0 and shows
		// fragment 2. Title 0 then turns gray and title 2 takes the main color.
		ivBottom[currentTabIndex].setSelected(false);
		tvTitles[currentTabIndex].setTextColor(getResources().getColor(R.color.gray));
		// 把当前tab设为选中状态
		ivBottom[index].setSelected(true);
		tvTitles[index].setTextColor(getResources().getColor(R.color.maincoloe));
		currentTabIndex = index;
	}

	public void showOrderView(boolean vis, String money) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Constant.ACTTION_ORDERINFO);
		registerReceiver(bReceiver, mIntentFilter);
	}

	@Override
	public void onBackPressed() {
		// Back sends the user to the launcher home screen instead of finishing this activity.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		startActivity(homeIntent);
	}

	public void showHomeTips(boolean flag) {
		if (flag) {
			ivHomeTips.setVisibility(View.VISIBLE);
		} else {
			ivHomeTips.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is swallowed here.
		if (bReceiver != null) {
			try {
				unregisterReceiver(bReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 全局广播 回调
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast type defaults to 0 when the extra is missing, and only type 1 is
			// handled. It passes the serialized MyOrderInfo to the transport tab's refreshUI.
			if (intent != null
					&& intent.getAction().equals(Constant.ACTTION_ORDERINFO)) {
				int type = intent.getIntExtra(Constant.ACTTION_TYPE, 0);
				switch (type) {
				// 收到接单消息		
				case 1:
					MyOrderInfo newOrderInfo = (MyOrderInfo) intent
							.getSerializableExtra("MyOrderInfo");
					transFragment.refreshUI(newOrderInfo);
					break;
				}
			}
		}
	}
}
