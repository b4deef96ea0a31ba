/*
 * Lists orders for the driver to take. For each order it shows the load time or instant flag, the
 * price, the route distance, the vehicle type icon and length, the pickup point, the waypoints and
 * the drop-off point, and how far the pickup lies from the driver's current position. The current
 * position is read from the TransportApplication obtained in the constructor. getView delegates to
 * initNormalView, which reuses a TransportViewholder cached in the row tag. Orders pushed one at a
 * time go to the top through addNewOrder, which skips order ids already listed.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.response.entitys.From;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.norsatra.delivery.response.entitys.SimpleVehicle;
import com.norsatra.delivery.util.MapUtil;
import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransportAdapter extends commonAdapter{

	private List<MyOrderInfo> orders = new ArrayList<MyOrderInfo>();
	private TransportApplication mApplication;

	public TransportAdapter(Context mContext) {
		super(mContext);
		// The application context is cast to TransportApplication, so a context from any other
		// application class throws ClassCastException here; the reference is kept for
		// getNowLocation.
		mApplication = (TransportApplication) mContext.getApplicationContext();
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
		return position;
	}

	public void setOrders(List<MyOrderInfo> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}
	public void addOrders(List<MyOrderInfo> newOrders){
		if (orders == null) {
			orders = new ArrayList<MyOrderInfo>();
		}
		orders.addAll(newOrders);
		notifyDataSetChanged();
	}
	
	/**
	 * A linear scan by order id, so each addNewOrder costs time proportional to the list length.
	 */
	private boolean existOrderInfo(String orderId){
		for (MyOrderInfo oneInfo : orders) {
			if (orderId.equals(oneInfo.getOrder_id())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Inserts at index 0 so the newest order appears first; a duplicate id leaves the list
	 * unchanged and requests no redraw.
	 */
	public void addNewOrder(MyOrderInfo order){
		if (orders == null) {
			orders = new ArrayList<MyOrderInfo>();
		}
		if (!existOrderInfo(order.getOrder_id())) {
			orders.add(0,order);
			notifyDataSetChanged();
		}
	}
	public void removeOrder(MyOrderInfo order){
		orders.remove(order);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyOrderInfo item =getItem(position);
		return initNormalView(position,item,convertView,null);
	}
	private View initNormalView(int position, MyOrderInfo item, View convertView,TransportViewholder viewHolder) {
		TransportViewholder viewHolder1;
		// Inflates and looks up the views only for a new row; a recycled row takes its holder from
		// the tag.
		if (convertView == null) {
			viewHolder1 = new TransportViewholder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.transport_item_normal, null);
			viewHolder1.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder1.lyInstant = (TextView) convertView.findViewById(R.id.ly_instant);
			viewHolder1.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder1.tvExtral = (TextView) convertView.findViewById(R.id.tv_extral);
			viewHolder1.ivCarType = (ImageView) convertView.findViewById(R.id.iv_car_type);
			viewHolder1.tvCarType = (TextView) convertView.findViewById(R.id.tv_car_type);
			viewHolder1.tvMinMaxLength = (TextView) convertView.findViewById(R.id.tv_min_max_length);
			viewHolder1.tvFromTitle = (TextView) convertView.findViewById(R.id.tv_from_title);
			viewHolder1.tvFromAddress = (TextView) convertView.findViewById(R.id.tv_from_address);
			viewHolder1.lyCross = (LinearLayout) convertView.findViewById(R.id.ly_cross);
			viewHolder1.tvCross = (TextView) convertView.findViewById(R.id.tv_cross_title);
			viewHolder1.tvToTitle = (TextView) convertView.findViewById(R.id.tv_to_title);
			viewHolder1.tvToAddress = (TextView) convertView.findViewById(R.id.tv_to_address);
			viewHolder1.tvDistanceToMe = (TextView) convertView.findViewById(R.id.tv_distance_to_me);
			viewHolder1.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(viewHolder1);
		}
		else{
			viewHolder1 = (TransportViewholder) convertView.getTag();
		}
		
		String time = item.getLoadtime();
		long dateTime = 0;
		
		// For an instant order ("1") the date view is hidden in favour of the instant flag.
		// Otherwise loadtime is in seconds and is multiplied by 1000 for Date, e.g. "1700000000"
		// gives 1,700,000,000,000 ms. An empty loadtime changes neither view.
		if (!Util.isEmpty(time) && time.equals("1")) {
			viewHolder1.lyInstant.setVisibility(View.VISIBLE);
			viewHolder1.tvDate.setVisibility(View.GONE);
		}
		else if (!Util.isEmpty(time)) {
			viewHolder1.lyInstant.setVisibility(View.GONE);
			viewHolder1.tvDate.setVisibility(View.VISIBLE);
			dateTime = Long.parseLong(time) * 1000;
			viewHolder1.tvDate.setText(Util.formatRecordDate(new Date(dateTime)));
		}
		// apart is a comma-separated pair whose first two parts are parsed as doubles and passed
		// in that order to MLocation, e.g. "30.5,114.3" becomes MLocation(30.5, 114.3). The
		// distance line appears only when both parts are non-empty and the application has a
		// current location; otherwise it is hidden.
		String apart = item.getApart();
		if (Util.isEmpty(apart)) {
			viewHolder1.tvDistanceToMe.setVisibility(View.GONE);
		}
		else{
			String[] titudes = apart.split(",");
			if (titudes.length > 1 && !Util.isEmpty(titudes[0]) && !Util.isEmpty(titudes[1]) && mApplication.getNowLocation() != null) {
				MLocation location = new MLocation(Double.parseDouble(titudes[0]), Double.parseDouble(titudes[1]));
				viewHolder1.tvDistanceToMe.setVisibility(View.VISIBLE);
				viewHolder1.tvDistanceToMe.setText("起点距我"+MapUtil.getDistance(getDistanceFromMe(location)));
			}
			else {
				viewHolder1.tvDistanceToMe.setVisibility(View.GONE);
			}
		}
		// tvExtral is hidden for every row.
		viewHolder1.tvExtral.setVisibility(View.GONE);
		viewHolder1.tvPrice.setText(String.valueOf(item.getCosts()));
		viewHolder1.tvDistance.setText(String.valueOf(item.getDistance())+"公里");
		SimpleVehicle  mVehicle = item.getVehicle();
		if (mVehicle != null) {
			// The icon index is the position of the type name in CAR_TYPE_NAME, so CAR_ICON must
			// list its icons in the same order; an empty or unmatched name gives -1 and falls back
			// to CAR_ICON[1].
			int index = getCarIndexByName(mVehicle.getType_name());
			if (index >-1) {
				loadResourceImage(Constant.CAR_ICON[index], viewHolder1.ivCarType);
			}else{
				loadResourceImage(Constant.CAR_ICON[1], viewHolder1.ivCarType);
			}
			viewHolder1.tvCarType.setText(mVehicle.getType_name());
			// The length is shown only for index 1 and above, so both the first listed type (index
			// 0) and an unknown type (-1) hide it.
			if (index>0) {
				viewHolder1.tvMinMaxLength.setText(mVehicle.getLength());
				viewHolder1.tvMinMaxLength.setVisibility(View.VISIBLE);
			}
			else{
				viewHolder1.tvMinMaxLength.setVisibility(View.GONE);
			}
		}
		else{
			// Without a vehicle, the type text and the length text are both set to 未知.
			viewHolder1.tvCarType.setText("未知");
			viewHolder1.tvMinMaxLength.setText("未知");
		}
		
		
		From mFrom = item.getFrom();
		String address;
		if (mFrom != null) {
			address = mFrom.getAddress();
			viewHolder1.tvFromTitle.setText(Util.isEmpty(mFrom.getTitle())?address:mFrom.getTitle());
			viewHolder1.tvFromAddress.setText(address);
			// The separate address line is shown only when both title and address are non-empty,
			// because with an empty title the address already fills the title view.
			viewHolder1.tvFromAddress.setVisibility(Util.isEmpty(address)||Util.isEmpty(mFrom.getTitle())?View.GONE:View.VISIBLE);
		}
		else{
			viewHolder1.tvFromTitle.setText("");
			viewHolder1.tvFromAddress.setText("");
		}
		
		List<From> mWaypoints = item.getWaypoints();
		if (mWaypoints == null || mWaypoints.size() == 0) {
			viewHolder1.lyCross.setVisibility(View.GONE);
		}
		else{
			viewHolder1.lyCross.setVisibility(View.VISIBLE);
			viewHolder1.tvCross.setText(getTitles(mWaypoints));
		}
		
		From mTo = item.getTo();
		if (mTo != null) {
			address = mTo.getAddress();
			viewHolder1.tvToTitle.setText(Util.isEmpty(mTo.getTitle())?address:mTo.getTitle());
			viewHolder1.tvToAddress.setText(address);
			// Unlike the pickup, the drop-off address line depends only on the address being
			// non-empty, so it can repeat text already used as the title.
			viewHolder1.tvToAddress.setVisibility(Util.isEmpty(address)?View.GONE:View.VISIBLE);
		}
		else{
			viewHolder1.tvToTitle.setText("");
			viewHolder1.tvToAddress.setText("");
		}
		
		
		return convertView;
	}
	
	/**
	 * Returns the first index in CAR_TYPE_NAME equal to carName, or -1 for an empty or unmatched
	 * name.
	 */
	private int getCarIndexByName(String carName){
		if (!Util.isEmpty(carName)) {
			for (int i = 0; i < Constant.CAR_TYPE_NAME.length; i++) {
				if (carName.equals(Constant.CAR_TYPE_NAME[i])) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}
	/**
	 * Joins the titles as RecordAdapter does, with 、 between them after a count prefix, e.g.
	 * waypoints X and Y give "2个途经点：X、Y".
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
	 * Measures from the given point to the application's current location via MapUtil; the caller
	 * has already checked that this location is non-null, and MapUtil.getDistance formats the raw
	 * result for display.
	 */
	private double getDistanceFromMe(final MLocation location){
		return MapUtil.DistanceOfTwoPoints(location, mApplication.getNowLocation());
	}
	/**
	 * Caches one row's child views so a recycled row can be rebound without looking them up again.
	 */
	class TransportViewholder{
		TextView lyInstant;
		TextView tvDate;
		TextView tvPrice;
		TextView tvExtral;
		ImageView ivCarType;
		TextView tvCarType;
		TextView tvMinMaxLength;
		TextView tvFromTitle;
		TextView tvFromAddress;
		LinearLayout lyCross;
		TextView tvCross;
		TextView tvToTitle;
		TextView tvToAddress;
		TextView tvDistanceToMe;
		TextView tvDistance;
	}
}
