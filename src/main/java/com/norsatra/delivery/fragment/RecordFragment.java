/*
 * Lists the driver's accepted orders from the local database, filtered by one of three status
 * codes chosen with three tab-like layouts. The field status holds the filter. Every load (tab
 * click, resume, pull-down refresh) reads orderDao.getOrderInfos(status) and hands the list to
 * RecordAdapter. Pull-down results travel through a main-looper Handler to updateUI, which also
 * ends the refresh animation. A bus subscription patches a single order's status in the adapter,
 * and tapping a row opens that order's details.
 */
package com.norsatra.delivery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.adapter.RecordAdapter;
import com.norsatra.delivery.base.ui.EmptyView;
import com.norsatra.delivery.db.AcceptOrderDao;
import com.norsatra.delivery.db.AcceptOrderDaoImpl;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class RecordFragment extends Fragment {
    /**
     * Message code for pull-down results, handled in updateUI.
     */
    private final int DATA_REFRESH = 0x10;
    private final int DATA_MORE = 0x11;
    protected View mRootView;
    private LinearLayout radioLayout1;
    private View radioIv1;
    private LinearLayout radioLayout2;
    private View radioIv2;
    private LinearLayout radioLayout3;
    private View radioIv3;
    private PullToRefreshListView mRefreshListView;
    private EmptyView mEmptyView;
    private RecordAdapter mRecordAdapter;
    private Handler handler;
    private AcceptOrderDao orderDao;
    private int status = 2; // 订单status(2：未完成订单,3：进行中订单,200:已完成订单)

    /**
     * Creates the handler on first use, bound to the activity's main looper, so updateUI always
     * runs on the UI thread. The fragment must be attached the first time this is called.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(getActivity().getMainLooper()) {
                public void handleMessage(Message msg) {
                    updateUI(msg);
                }
            };
        }
        return handler;
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mBundle) {
        mRootView = mInflater.inflate(R.layout.activity_record_fragment, mContainer, false);
        initActionBar();
        initView();
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onResume() {
        // Reloads the current filter on every resume, so the list shows what the database holds
        // now for the chosen tab.
        initData();
        super.onResume();
    }

    private void initActionBar() {
        radioLayout1 = (LinearLayout) mRootView.findViewById(R.id.radio1_layout);
        radioLayout1.setOnClickListener(radioClickListener);
        radioIv1 = mRootView.findViewById(R.id.radio1_iv);

        radioLayout2 = (LinearLayout) mRootView.findViewById(R.id.radio2_layout);
        radioLayout2.setOnClickListener(radioClickListener);
        radioIv2 = mRootView.findViewById(R.id.radio2_iv);

        radioLayout3 = (LinearLayout) mRootView.findViewById(R.id.radio3_layout);
        radioLayout3.setOnClickListener(radioClickListener);
        radioIv3 = mRootView.findViewById(R.id.radio3_iv);
    }

    private View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Three separate ifs, but the layouts are distinct, so at most one branch runs. The
            // chosen indicator is shown and the other two become INVISIBLE, which keeps their
            // layout space.
            if (view == radioLayout1) {
                // 未完成订单
                radioIv1.setVisibility(View.VISIBLE);
                radioIv2.setVisibility(View.INVISIBLE);
                radioIv3.setVisibility(View.INVISIBLE);
                status = 2;
            }
            if (view == radioLayout2) {
                // 进行中订单
                radioIv1.setVisibility(View.INVISIBLE);
                radioIv2.setVisibility(View.VISIBLE);
                radioIv3.setVisibility(View.INVISIBLE);
                status = 3;
            }
            if (view == radioLayout3) {
                // 已完成的订单
                radioIv1.setVisibility(View.INVISIBLE);
                radioIv2.setVisibility(View.INVISIBLE);
                radioIv3.setVisibility(View.VISIBLE);
                status = 200;
            }
            // Any click on these layouts queries the DAO again with the new status and replaces
            // the adapter's list at once, without the refresh animation.
            mRecordAdapter.setOrders(orderDao.getOrderInfos(status));
        }
    };

    private void initData() {
        List<MyOrderInfo> orderInfos = orderDao.getOrderInfos(status);
        // Ends any refresh in progress before the list is replaced.
        mRefreshListView.onRefreshComplete();
        mRecordAdapter.setOrders(orderInfos);
    }

    private void initView() {
        // 初始化Pull
        mRefreshListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.pullToRefreshListView);
        // Only pull-down is enabled, so onPullUpToRefresh is not triggered.
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRecordAdapter = new RecordAdapter(getActivity());
        mRefreshListView.setAdapter(mRecordAdapter);

        mEmptyView = new EmptyView(getActivity());
        mEmptyView.showView("师傅，没找到订单，快快去抢单");
        // This view, with its message, appears whenever the adapter holds no orders.
        mRefreshListView.setEmptyView(mEmptyView);
        mEmptyView.setIconVisibility(false);

        mRefreshListView.setOnItemClickListener(mItemClickListener);

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The query runs inside the callback itself. The result is posted so that
                    // updateUI applies it and ends the refresh on a later pass of the main looper.
                    List<MyOrderInfo> orderInfos = orderDao.getOrderInfos(status);
                    Message msg = new Message();
                    msg.what = DATA_REFRESH;
                    msg.obj = orderInfos;
                    getHandler().sendMessage(msg);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // First fill for the new view; onResume loads again right after, so on first display the
        // list is loaded twice.
        initData();
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            MyOrderInfo curOrderInfo = (MyOrderInfo) parent.getItemAtPosition(position);
            Intent mIntent = new Intent(getActivity(), OrderInfoActivity.class);
            mIntent.putExtra("order", curOrderInfo);
            // Passes the row's MyOrderInfo as the "order" extra, which putExtra accepts only for
            // Serializable or Parcelable types, and starts the details screen with request code 1.
            startActivityForResult(mIntent, 1);
        }
    };

    private void init() {
        orderDao = new AcceptOrderDaoImpl(getActivity());
        // Paired with the unregister call in onDestroy.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onRecordChanged(ChangedEvent event) {
        switch (event.getKey()) {
            // CASE_RECORD updates one row's status in place without requerying the database.
            case ChangedEvent.CASE_RECORD:
                Log.d("Event", "RecordFragment>>OrderId:" + event.getOrderId());
                mRecordAdapter.updateOrderStatus(event.getOrderId(), event.getStatus());
                break;
        }
    }

    /**
     * Update UI
     */
    protected void updateUI(Message msg) {
        List<MyOrderInfo> orders;
        // Only DATA_REFRESH is handled; other message codes are ignored.
        switch (msg.what) {
            case DATA_REFRESH:
                // Stops the pull-to-refresh indicator before swapping in the new list carried in
                // msg.obj.
                mRefreshListView.onRefreshComplete();
                orders = (ArrayList<MyOrderInfo>) msg.obj;
                mRecordAdapter.setOrders(orders);
                break;
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
