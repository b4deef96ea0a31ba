/*
 * Backs a list of a driver's order records. It keeps a list of MyOrderInfo, exposes it to the
 * ListView through getCount and getItem, and binds each entry into a recycled row whose views are
 * cached in a RecordViewholder stored as the row's tag. Callers replace, append, edit or remove
 * entries through the public methods, and each method that changes the list calls
 * notifyDataSetChanged so the list redraws. Tapping a row's call area dials that order's mobile
 * number through the context held by commonAdapter.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.response.entitys.From;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends commonAdapter{

	/**
	 * Starts empty so getCount returns 0 before any data arrives; setOrders replaces this
	 * reference with the caller's own list rather than copying it, so later changes the caller
	 * makes to that list show up here too.
	 */
	private List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();

	public RecordAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public MyOrderInfo getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id belongs to a slot, not to an order, and
		// shifts when entries are inserted or removed.
		return position;
	}

	public void setOrders(List<MyOrderInfo> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}
	public void addOrders(List<MyOrderInfo> newOrders){
		// Recreates the list when setOrders was given null, so appending still works after that.
		if (orders == null) {
			orders = new ArrayList<MyOrderInfo>();
		}
		orders.addAll(newOrders);
		notifyDataSetChanged();
	}
	
	public void addOrder(MyOrderInfo order){
		if (orders == null) {
			orders = new ArrayList<MyOrderInfo>();
		}
		orders.add(order);
		notifyDataSetChanged();
	}

	/**
	 * Finds the first entry whose order id equals orderId, sets its status, redraws and stops;
	 * when no entry matches, nothing changes and no redraw is requested.
	 */
	public void updateOrderStatus(String orderId,int status){
		for (final MyOrderInfo orderInfo : orders) {
			if (orderId.equals(orderInfo.getOrder_id())) {
				orderInfo.setStatus(status);
				notifyDataSetChanged();
				break;
			}
		}
	}
	public void removeOrder(MyOrderInfo order){
		orders.remove(order);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyOrderInfo orderInfo = getItem(position);
		RecordViewholder mHolder;
		// A fresh row is inflated and its child views looked up once; a recycled row reuses the
		// holder saved in its tag, which avoids repeating the findViewById calls.
		if (convertView == null) {
			mHolder = new RecordViewholder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.record_item_normal, null);
			mHolder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
			mHolder.tvInstantCar = (TextView) convertView.findViewById(R.id.ly_instant);
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			mHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			mHolder.tvFromTitle = (TextView) convertView.findViewById(R.id.tv_from_title);
			mHolder.tvCrossTitle = (TextView) convertView.findViewById(R.id.tv_cross_title);
			mHolder.tvToTitle = (TextView) convertView.findViewById(R.id.tv_to_title);
			mHolder.lyCross = (LinearLayout) convertView.findViewById(R.id.ly_cross);
			mHolder.lyCall = (LinearLayout) convertView.findViewById(R.id.ly_call);
			mHolder.tvGoodsOwner = (TextView) convertView.findViewById(R.id.tv_goods_owner);
			convertView.setTag(mHolder);
		}
		else{
			mHolder = (RecordViewholder) convertView.getTag();
		}
		
		String time = orderInfo.getLoadtime();
		long dateTime =0;
		// A loadtime of "1" marks an instant order: the flag is shown and the date comes from
		// getTime() in seconds. Any other non-empty value is read as seconds too, e.g.
		// "1700000000" becomes 1,700,000,000,000 ms. An empty loadtime leaves dateTime at 0, so
		// the formatted date is the epoch start.
		if (!Util.isEmpty(time) && time.equals("1")) {
			mHolder.tvInstantCar.setVisibility(View.VISIBLE);
			dateTime = orderInfo.getTime() *1000L;
		}
		else if (!Util.isEmpty(time)) {
			mHolder.tvInstantCar.setVisibility(View.GONE);
			dateTime = Long.parseLong(time) *1000;
		}
		mHolder.tvDate.setText(Util.formatRecordDate(new Date(dateTime)));
		mHolder.tvPrice.setText(String.valueOf(orderInfo.getCosts()));
		mHolder.tvDistance.setText(String.valueOf(orderInfo.getDistance())+"公里");
		// Status codes 3, 102, 150, 200 and 0 each map to a fixed label; any other code clears the
		// text so a recycled row never keeps the previous order's label.
		if (orderInfo.getStatus() == 3) {
			mHolder.tvOrderStatus.setText("已接单");
		}
		else if (orderInfo.getStatus() == 102) {
			mHolder.tvOrderStatus.setText("运送中");
		}
		else if (orderInfo.getStatus() == 150) {
			mHolder.tvOrderStatus.setText("已放弃");
		}
		else if (orderInfo.getStatus() == 200) {
			mHolder.tvOrderStatus.setText("已完成");
		}
		else if (orderInfo.getStatus() == 0) {
			mHolder.tvOrderStatus.setText("货主已取消");
		}
		else{
			mHolder.tvOrderStatus.setText("");
		}
		From mFrom = orderInfo.getFrom();
		if (mFrom != null) {
			// The title is preferred, falling back to the address when the title is empty.
			mHolder.tvFromTitle.setText(Util.isEmpty(mFrom.getTitle())?mFrom.getAddress():mFrom.getTitle());
		}
		else{
			mHolder.tvFromTitle.setText("");
		}
		
		List<From> mWaypoints = orderInfo.getWaypoints();
		// The waypoint row is hidden when the list is null or empty; otherwise it shows the joined
		// summary built by getTitles.
		if (mWaypoints == null || mWaypoints.size() == 0) {
			mHolder.lyCross.setVisibility(View.GONE);
		}
		else{
			mHolder.lyCross.setVisibility(View.VISIBLE);
			mHolder.tvCrossTitle.setText(getTitles(mWaypoints));
		}
		
		From mTo = orderInfo.getTo();
		if (mTo != null) {
			mHolder.tvToTitle.setText(Util.isEmpty(mTo.getTitle())?mTo.getAddress():mTo.getTitle());
		}
		else{
			mHolder.tvToTitle.setText("");
		}
		// The owner name view is hidden when the name is empty and shown with the name otherwise.
		if (Util.isEmpty(orderInfo.getName())) {
			mHolder.tvGoodsOwner.setVisibility(View.GONE);
		}
		else{
			mHolder.tvGoodsOwner.setText(orderInfo.getName());
			mHolder.tvGoodsOwner.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on every bind because rows are recycled; it captures this row's
		// orderInfo, so a tap dials the number of the order now shown rather than a previous one.
		mHolder.lyCall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				makeCall(orderInfo.getMobile());
			}
		});
		return convertView;
	}
	/**
	 * Joins the waypoint titles with 、 and prefixes the count, e.g. titles A, B, C give
	 * "3个途经点：A、B、C"; the only caller passes a non-empty list.
	 */
	private String getTitles(List<From> mWaypoints){
		String titles ="";
		int len = mWaypoints.size();
		for (int i = 0; i < len; i++) {
			From point = mWaypoints.get(i);
			titles+=point.getTitle();
			if (i<len-1) {
				titles+="、";
			}
		}
		titles = len+"个途经点："+titles;
		return titles;
	}
	/**
	 * Calls only when the number is non-empty and passes Util.isMobileNO; ACTION_CALL dials
	 * directly rather than opening the dialer, which requires the CALL_PHONE permission.
	 */
	private void makeCall(String  mobile){
		if (!Util.isEmpty(mobile) && Util.isMobileNO(mobile)) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
			mContext.startActivity(intent);
		}
	}
	/**
	 * Caches one row's child views so getView can rebind a recycled row without looking them up
	 * again.
	 */
	class RecordViewholder{

		TextView tvOrderStatus;
		TextView tvInstantCar;
		TextView tvDate;
		TextView tvPrice;
		TextView tvDistance;
		TextView tvFromTitle;
		TextView tvCrossTitle;
		TextView tvToTitle;
		LinearLayout lyCross;
		LinearLayout lyCall;
		TextView tvGoodsOwner;
		
	}
}
