/*
 * Shows a pull-to-refresh list of orders fetched page by page from the server. The list is
 * reloaded from page 1 by a one-minute Timer, on every resume and on pull-down, while pull-up asks
 * for the next page. A broadcast receiver inserts single orders pushed in from elsewhere.
 * requestData sends the query through ServerSupport with this fragment as the callback; onCallBack
 * clears the in-flight flag and passes parsed results to dealResult, which replaces or extends the
 * adapter's list. Tapping a row opens the detail screen, and a RESULT_OK reply removes that order;
 * the receiver and timer are created in onCreate and torn down in onDestroy.
 */
package com.norsatra.delivery.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.adapter.TransportAdapter;
import com.norsatra.delivery.base.ui.EmptyView;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.OrderResult;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxParams;

/**
 * 订单列表
 */
public class TransportFragment extends Fragment implements OnAjaxCallBack {

	private PullToRefreshListView mPullToRefreshListView;
	private TransportAdapter mAdapter;
	private EmptyView mEmptyView;

	/**
	 * Auto-refresh period: 1000 * 60 = 60000 ms.
	 */
	private final int query_gap_time = 1000 * 60; // 1 minute

	private final String MODE_RMD = "rmd";
	/**
	 * The row last tapped, kept so onActivityResult knows which order to remove.
	 */
	private MyOrderInfo curOrderInfo = null;
	private String mode = MODE_RMD;
	/**
	 * Next page to request; reset to 1 for full reloads and advanced by dealResult, so after page
	 * 1 loads a pull-up asks for page 2.
	 */
	private int page = 1;
	protected View mRootView;
	
	private TransportApplication mApplication;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.activity_transport_fragment, container,
				false);
		initView();
		
		return mRootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init calls getActivity(), so the fragment must already be attached when onCreate runs.
		init();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Takes the order from the "MyOrderInfo" extra and inserts it through the adapter; an intent
	 * without that extra adds nothing.
	 */
	public void dealOrderinfo(Intent intent) {
		
		MyOrderInfo newOrderInfo = (MyOrderInfo) intent.getSerializableExtra("MyOrderInfo");
		if (newOrderInfo != null) {
			mAdapter.addNewOrder(newOrderInfo);
		}
		
		try {
			int actionType = intent.getIntExtra("ACTTION_TYPE", 0);
			if (actionType == 1 && newOrderInfo != null ) {
				mAdapter.addNewOrder(newOrderInfo);
			}
		} catch (Exception e) {}
	}

	private void init() {
		mApplication = (TransportApplication) getActivity().getApplication();
		mReceiver = new OrderinfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTTION_ORDERINFO");
		// Registered on the host activity, so onDestroy must unregister it from the same activity.
		getActivity().registerReceiver(mReceiver, filter);
		
		initAutoOrderTask();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading page 1 on resume also refreshes the list after returning from the detail
		// screen.
		page = 1;
		requestData(false);
	}

	/**
	 * Cancels both task and timer; once orderTask is null a second call does nothing.
	 */
	private void stoptask() {
		if (orderTask != null) {
			orderTask.cancel();
			orderTimer.cancel();
			orderTask = null;
		}
	}

	private Timer orderTimer;
	private TimerTask orderTask;

	private OrderinfoReceiver mReceiver;

	private void initAutoOrderTask() {
		orderTask = new TimerTask() {

			@Override
			public void run() {
				// The task runs on the timer thread, so it only posts the reload to the UI thread,
				// where views and page may be touched.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						page = 1;
						requestData(false);
					}
				});
			}
		};

		orderTimer = new Timer();

		// Delay 0 fires the first reload at once, then every query_gap_time ms.
		orderTimer.schedule(orderTask, 0, query_gap_time);
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) mRootView
				.findViewById(R.id.lv_transport);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new TransportAdapter(getActivity());
		mPullToRefreshListView.setAdapter(mAdapter);

		mEmptyView = new EmptyView(getActivity());
		mPullToRefreshListView.setEmptyView(mEmptyView);

		mPullToRefreshListView.setOnItemClickListener(mItemClickListener);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						page = 1;
						requestData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						requestData(true);
					}
				});
		mPullToRefreshListView.setRefreshing();
	}

	/**
	 * True while a request is in flight; set in requestData and cleared in onCallBack, so the
	 * timer, resume and pulls never have two requests open at once.
	 */
	private boolean flagRequestData = false;

	private void requestData(boolean isPull) {
		// A trigger during a running request sends nothing, but a pull gesture is still ended so
		// its indicator stops.
		if (flagRequestData) {
			if (isPull) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshListView.onRefreshComplete();
					}
				});
			}
			return;
		}

		ServerSupport support = new ServerSupport(getActivity(), this);
		AjaxParams params = new AjaxParams();
		params.put("mode", mode);
		// Location is sent only when the application holds a current one.
		if (mApplication.getNowLocation() != null) {
			params.put("location", mApplication.getNowLocation().toResString());
		}
		params.put("regions", "广州,佛山,东莞");
		params.put("page", String.valueOf(page));
		// Set before sending so triggers arriving before the callback are dropped.
		flagRequestData = true;
		support.supportRequest("http://app.delivery.example/dapi/order/receive", params, false, "", 0);
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			curOrderInfo = (MyOrderInfo) parent.getItemAtPosition(position);
			Intent mIntent = new Intent(getActivity(), OrderInfoActivity.class);

			mIntent.putExtra("order", curOrderInfo);

			startActivityForResult(mIntent, 1);
		}
	};

	@Override
	public void onCallBack(int statusCode, String content, int requestTag) {

		// Cleared on every status code, so one finished request never blocks the next.
		flagRequestData = false;

		mPullToRefreshListView.onRefreshComplete();

		if (statusCode == OnAjaxCallBack.SUCCESS) {
			OrderResult result = JSONUtil.fromJson(content, OrderResult.class);
			// Null means the content did not parse as OrderResult; status 0 is success, and any
			// other status shows the server's message.
			if (result == null) {
				showToast(R.string.to_server_failed);
			} else if (result.getStatus() == 0) {
				dealResult(result);
			} else {
				showToast(result.getMessage());
			}
		} else if (statusCode == OnAjaxCallBack.FAILED) {
			showToast(content);
		}
	}

	private void dealResult(OrderResult myResult) {
		List<MyOrderInfo> myOrderList = myResult.getResults();
		// Only an empty first page clears the list and shows the empty view; on later pages a null
		// list changes nothing and an empty one is appended and still advances page.
		if (page == 1 && (myOrderList == null || myOrderList.size() == 0)) {
			mEmptyView.showView("没有单可接哦！");
			mAdapter.setOrders(new ArrayList<MyOrderInfo>());

			return;
		}

		if (myOrderList != null) {
			if (page > 1) {
				mAdapter.addOrders(myOrderList);
			} else {

				mAdapter.setOrders(myOrderList);
			}
			// Example: page 1 is set, page becomes 2; a pull-up requests page 2, which is appended
			// and makes page 3.
			page++;
		}
	}

	/**
	 * 刷新界面数据，将定单信息放到顶端
	 */

	public void refreshUI(MyOrderInfo order) {
		if (mAdapter != null) {
			mAdapter.addNewOrder(order);
		}
		// Scrolls to the first row so the inserted order is in view.
		mPullToRefreshListView.getRefreshableView().setSelection(0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 matches the one used when the detail screen is started from a row click.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			mAdapter.removeOrder(curOrderInfo);
		}
	}

	private void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}

	private void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		
		// Both this and stoptask call into the activity, so this runs before super.onDestroy while
		// the fragment is still attached.
		getActivity().unregisterReceiver(mReceiver);
		stoptask();
		super.onDestroy();
	}

	private class OrderinfoReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("ACTTION_ORDERINFO".equals(intent.getAction())) {
				dealOrderinfo(intent);
			}
		}
	}

}
