/*
 * Shows one delivery order to a driver and lets the driver act on it from the detail screen.
 * onCreate takes the order from the "order" extra, or initData looks it up in the local order
 * store by the "OrderId" extra. initView binds the widgets, and initData fills them and calls
 * showOrderView, which switches buttons and status text by the order's status code. Button taps
 * send grab, ignore or status-change requests through ServerSupport, each tagged with a KEY_
 * constant. onCallBack routes each reply by that tag, updates orderInfo and the local store, and
 * redraws with showOrderView. Navigation hands the route to an installed Baidu or Gaode map app
 * after converting coordinates with getGcjFrom.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.dialog.MMAlert;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.base.ui.dialog.MessageTipDialog;
import com.norsatra.delivery.db.AcceptOrderDao;
import com.norsatra.delivery.db.AcceptOrderDaoImpl;
import com.norsatra.delivery.map.MLocation;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.OrderStatusResult;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.From;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.norsatra.delivery.response.entitys.SimpleVehicle;
import com.norsatra.delivery.util.MapUtil;
import com.norsatra.delivery.util.Util;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 订单详情.
 */
public class OrderInfoActivity extends CommonActivity implements View.OnClickListener, OnAjaxCallBack{
	
	/**
	 * Request tags passed to ServerSupport and received back as keyCode in onCallBack, which
	 * switches on them; they must stay distinct so each reply reaches its own handler.
	 */
	private final int KEY_IGNORE_ORDER = 0x00000010;
	private final int KEY_BOOK_ORDER = 0x00000011;
	private final int KEY_BOOK_STATUS = 0x00000012;
	private final int KEY_QUERY_STATUS = 0x00000013;
	
	/**
	 * Order being shown; null until onCreate or initData finds it, and changed in place by
	 * onCallBack as the server reports status changes.
	 */
	private MyOrderInfo orderInfo = null;
	private AcceptOrderDao orderDao = null;
	
	private LinearLayout lyNormal;
	private TextView tvDate;
	private TextView tvAmPm;
	private TextView tvClock;
	private TextView lyInstant;//即刻
	private TextView tvStatus;
	
	private TextView tvDistance;//距离
	private TextView tvPriceTitle;
	private TextView tvPrice;//费用

	private TextView tvFromTitle;
	private TextView tvFromAddr;
	
	private TextView tvDistanceToMe;
	private LinearLayout lyWayPoints;
	
	private TextView tvToTitle;
	private TextView tvToAddr;
	private TextView tvService;
	private TextView tvRemark;
	private TextView txtToll;
	
	private LinearLayout lyCall;
	private LinearLayout lyMakeCall;
	private TextView tvGoodsOwner;

	private TextView tvCarType;
	private TextView tvCarNeed;
	
	private Button btnIgnoreOrder;//忽略订单
	private Button btnBookOrder;//抢单
	
	private LinearLayout orderLayout;
	private Button btnStart;
	private Button btnEnd;
	private Button btnQuit;
	private LinearLayout directionLayout;//方向
	private LinearLayout lyNavigation;
	
	/**
	 * Shared full-width, wrap-height params reused for every waypoint row added to lyWayPoints.
	 */
	private LinearLayout.LayoutParams layoutParams ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The super.onCreate variant depends on which order id is available: the serialized order
		// first, then the OrderId string extra, else none.
		orderInfo = (MyOrderInfo)getIntent().getSerializableExtra("order");
		if (orderInfo != null) {
			super.onCreate(savedInstanceState, orderInfo.getOrder_id());
		}else {
			String orderId = getIntent().getStringExtra("OrderId");
			if (!Util.isEmpty(orderId)) {
				super.onCreate(savedInstanceState, orderId);
			}else {
				super.onCreate(savedInstanceState);
			}
		}
		setContentView(R.layout.activity_order_info);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		orderDao = new AcceptOrderDaoImpl(this);
		initTitle();
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		// Registration is paired with unregister in onPause, so the bus holds this activity only
		// while it is in the foreground.
		BusProvider.getInstance().register(this);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		BusProvider.getInstance().unregister(this);
		super.onPause();
	}
	
	/**
	 * Null when no order could be loaded.
	 */
	public String getOrderId() {
		return orderInfo != null ? orderInfo.getOrder_id() : null;
	}
	
	private void initTitle(){
		initActionBar();
		
		actionBarMenu.setVisibility(View.GONE);
		actionBarImgMenu.setVisibility(View.GONE);
	}
	
	private void initView(){
		lyNormal = (LinearLayout) findViewById(R.id.ly_normal);
		tvDate = (TextView) findViewById(R.id.tv_date);
		tvAmPm = (TextView) findViewById(R.id.tv_ampm);
		tvClock = (TextView) findViewById(R.id.tv_clock);
		
		lyInstant = (TextView) findViewById(R.id.ly_instant);
		// Hidden until initData finds the load time is the instant marker "1".
		lyInstant.setVisibility(View.GONE);
		
		tvStatus = (TextView) findViewById(R.id.tv_status);
		tvDistance = (TextView) findViewById(R.id.tv_distance);
		
		tvPriceTitle = (TextView) findViewById(R.id.tv_price_title);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		
		tvFromTitle = (TextView) findViewById(R.id.tv_from_title);
		tvFromAddr = (TextView) findViewById(R.id.tv_from_address);
		
		tvDistanceToMe = (TextView) findViewById(R.id.tv__distance_to_me);
		lyWayPoints = (LinearLayout) findViewById(R.id.ly_way_points);
		
		tvToTitle = (TextView) findViewById(R.id.tv_to_title);
		tvToAddr = (TextView) findViewById(R.id.tv_to_address);
		
		tvService = (TextView) findViewById(R.id.tv_service);
		tvRemark = (TextView) findViewById(R.id.tv_remark);
		txtToll = (TextView) findViewById(R.id.txt_toll);
		
		lyCall = (LinearLayout) findViewById(R.id.ly_call);
		lyMakeCall = (LinearLayout) findViewById(R.id.ly_make_call);
		
		tvGoodsOwner = (TextView) findViewById(R.id.tv_goods_owner);
		
		// Hidden by default; initData shows it for statuses other than 2 and 150.
		lyCall.setVisibility(View.GONE);
		
		tvCarType = (TextView) findViewById(R.id.tv_car_address);
		tvCarNeed = (TextView) findViewById(R.id.tv_car_need);

		btnIgnoreOrder = (Button) findViewById(R.id.btn_ignore_order);
		btnBookOrder = (Button) findViewById(R.id.ly_order);
		
		orderLayout = (LinearLayout) findViewById(R.id.ly_order2);
		btnStart = (Button) findViewById(R.id.btn_start);
		btnEnd = (Button) findViewById(R.id.btn_end);
		btnQuit = (Button) findViewById(R.id.btn_quit);
		
		directionLayout = (LinearLayout) findViewById(R.id.lv_direction);
		lyNavigation = (LinearLayout) findViewById(R.id.lv_navigation);
		
		btnStart.setOnClickListener(this);
		btnEnd.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		
		lyMakeCall.setOnClickListener(this);
		
		btnIgnoreOrder.setOnClickListener(this);
		btnBookOrder.setOnClickListener(this);
		
		directionLayout.setOnClickListener(this);
		lyNavigation.setOnClickListener(this);
	}
	
	private void initData(){
		
		// Fallback for launches that pass only an id: the order is read from the local store, so
		// it must have been saved there earlier, for example by a successful grab in onCallBack.
		if (orderInfo == null) {
			String orderId = getIntent().getStringExtra("OrderId");
			if (!Util.isEmpty(orderId)) {
				orderInfo = orderDao.getOrderInfoById(orderId);
			}
		}
		
		// Without an order nothing below can run; the views keep their layout defaults and the
		// screen stays open.
		if (orderInfo == null) {
			showToast("读取订单失败");
			return;
		}
		
		setTitle(getResources().getString(R.string.order_title)+orderInfo.getOrder_id());

		String loadTime = orderInfo.getLoadtime();
		// A load time of "1" marks an instant order; any other non-empty value is parsed as epoch
		// seconds, so a non-numeric value makes Long.parseLong throw.
		if (!Util.isEmpty(loadTime) && loadTime.equals("1")) {
			lyInstant.setVisibility(View.VISIBLE);
			lyNormal.setVisibility(View.GONE);
		}else if (!Util.isEmpty(loadTime)) {
			lyInstant.setVisibility(View.GONE);
			lyNormal.setVisibility(View.VISIBLE);
			
			Date date = new Date(Long.parseLong(loadTime) * 1000L);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar months are zero-based, so January (0) is shown as 1.
			int month = calendar.get(Calendar.MONTH) + 1;
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			// HOUR is the 12-hour value (0 to 11) used for the clock text, while HOUR_OF_DAY feeds
			// the AM/PM label; for 15:30 these give 3 and 15.
			int hourOfDay = calendar.get(Calendar.HOUR);
			int minute = calendar.get(Calendar.MINUTE);
			tvDate.setText(month+"月"+dayOfMonth+"日 "+Util.getDayOfWeek(dayOfWeek));
			tvAmPm.setText(Util.getAmPmTxt(calendar.get(Calendar.HOUR_OF_DAY)));
			tvClock.setText(Util.getClockTime(hourOfDay, minute));
		}
		
		
		tvPrice.setText(String.valueOf(orderInfo.getCosts()));
		tvDistance.setText(orderInfo.getDistance()+"公里");
		if (orderInfo.getToll() > 0) {
			txtToll.setVisibility(View.VISIBLE);
			txtToll.setText("(含高速费"+orderInfo.getToll()+")");
		}else {
			txtToll.setVisibility(View.GONE);
		}
		
		//始发地
		From mFrom = orderInfo.getFrom();
		if (mFrom != null) {
			String address = mFrom.getAddress();
			tvFromTitle.setText(Util.isEmpty(mFrom.getTitle()) ? address : mFrom.getTitle());
			tvFromAddr.setText(address);
			
			// The address line appears only when both title and address exist; with no title the
			// address already fills the title line, so it is not shown twice.
			tvFromAddr.setVisibility(Util.isEmpty(address) || Util.isEmpty(mFrom.getTitle()) ? View.GONE
					: View.VISIBLE);
		}else {
			tvFromTitle.setText("");
			tvFromAddr.setText("");
		}
		//起点距我的距离
		String apart = orderInfo.getApart();
		if (Util.isEmpty(apart)) {
			tvDistanceToMe.setVisibility(View.GONE);
		}else {
			// apart holds two comma-separated coordinates, passed to MLocation in that order. The
			// distance line appears only when both parts are non-empty and the app has a current
			// location.
			String[] latLng = apart.split(",");
			if (latLng.length > 1 && !Util.isEmpty(latLng[0]) && !Util.isEmpty(latLng[1])) {
				//地图定位不为空时才显示起点离我的距离.
				if (mApplication.getNowLocation() != null) {
					MLocation location = new MLocation(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
					tvDistanceToMe.setVisibility(View.VISIBLE);
					tvDistanceToMe.setText("起点距我"+MapUtil.getDistance(getDistanceFromMe(location)));
				}else {
					tvDistanceToMe.setVisibility(View.GONE);
				}
			}else {
				tvDistanceToMe.setVisibility(View.GONE);
			}
		}
		
		//路径点
		List<From> mWaypoints = orderInfo.getWaypoints();
		if (mWaypoints != null && mWaypoints.size() > 0) {
			lyWayPoints.setVisibility(View.VISIBLE);
			// Rows are appended without clearing, which holds because initData runs once from
			// onCreate; null waypoints produce no row.
			for (int i = 0; i < mWaypoints.size(); i++) {
				View wayPointView = wayPointView(mWaypoints.get(i));
				if (wayPointView != null) {
					lyWayPoints.addView(wayPointView, layoutParams);
				}
			}
		}else {
			lyWayPoints.setVisibility(View.GONE);
		}
		
		//终点
		From mTo = orderInfo.getTo();
		if (mTo != null) {
			String address = mTo.getAddress();
			tvToTitle.setText(Util.isEmpty(mTo.getTitle()) ? address : mTo.getTitle());
			tvToAddr.setText(address);
			tvToAddr.setVisibility(Util.isEmpty(address) ? View.GONE : View.VISIBLE);
		}else {
			tvToTitle.setText("");
			tvToAddr.setText("");
		}
		
		//服务
		if (!Util.isEmpty(orderInfo.getService())) {
			tvService.setText(orderInfo.getService());
		}
		
		//备注
		if (!Util.isEmpty(orderInfo.getRemark())) {
			tvRemark.setText(orderInfo.getRemark());
		}else {
			// An empty remark shows the placeholder right-aligned in grey instead of leaving the
			// field blank.
			tvRemark.setText("无");
			tvRemark.setGravity(Gravity.RIGHT);
			tvRemark.setTextColor(Color.parseColor("#aaaaaa"));
		}
		
		if (!Util.isEmpty(orderInfo.getName())) {
			tvGoodsOwner.setText(orderInfo.getName());
		}
		
		SimpleVehicle mVehicle = orderInfo.getVehicle();
		if (mVehicle != null) {
			StringBuffer carinfo = new StringBuffer();
			carinfo.append(mVehicle.getType_name());
			carinfo.append(" ");
			// For lengths 4.2 and 6.8 this appends "4.2-6.8米" after the type name and a space.
			carinfo.append(mVehicle.getMinLength()+"-"+mVehicle.getMaxLength()+"米");
			tvCarType.setText(carinfo.toString());
			
			if (Util.isEmpty(mVehicle.getOthers())) {
				tvCarNeed.setText("无");
				tvCarNeed.setTextColor(Color.parseColor("#aaaaaa"));
			}else {
				tvCarNeed.setText(mVehicle.getOthers());
			}
		}
		int status = orderInfo.getStatus();
		// The owner contact row stays hidden while the order is open for grabbing (2) or given up
		// (150); showOrderView may hide it again for status 0.
		if (status != 2 && status != 150) {
			lyCall.setVisibility(View.VISIBLE);
		}
		showOrderView();
		
		// For statuses 3 and 102 the stored status may be stale, so the server is asked for the
		// current one; the reply arrives under KEY_QUERY_STATUS.
		if (status == 3 || status == 102) {
			queryOrderStatus();
		}
	}
	
	/**
	 * 向服务器发送获取状态的请求.
	 */
	private void queryOrderStatus(){
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderInfo.getOrder_id());
		support.supportRequest("http://app.shipper.example/dapi/order/info", params, true, "",KEY_QUERY_STATUS);
	}
	
	/**
	 * Maps the status to the controls: 2 shows the grab and ignore buttons and keeps the price
	 * title; 3 enables start and quit; 102 hides that panel and shows the end button; 200, 150 and
	 * 0 set final texts. Any other status leaves the widgets as they were but still reveals
	 * tvStatus with whatever text it already holds.
	 */
	private void showOrderView(){
		boolean showStatus = true;
		if (orderInfo.getStatus() == 2) {
			btnBookOrder.setVisibility(View.VISIBLE);
			btnIgnoreOrder.setVisibility(View.VISIBLE);
			showStatus = false;
		}else if (orderInfo.getStatus() == 3) {//已接单
			btnBookOrder.setVisibility(View.GONE);
			btnIgnoreOrder.setVisibility(View.GONE);
			orderLayout.setVisibility(View.VISIBLE);
			btnStart.setEnabled(true);
			btnQuit.setEnabled(true);
			lyCall.setVisibility(View.VISIBLE);
			tvStatus.setText("已接单");
		}else if (orderInfo.getStatus() == 150){//已放弃
			orderLayout.setVisibility(View.GONE);
			lyCall.setVisibility(View.GONE);
			tvStatus.setText("已放弃");
		}else if (orderInfo.getStatus() == 102) {//已开始
			orderLayout.setVisibility(View.GONE);
			tvStatus.setText("运送中");
			btnEnd.setVisibility(View.VISIBLE);
		}else if (orderInfo.getStatus() == 200) {//已结束
			btnEnd.setVisibility(View.GONE);
			tvStatus.setText("已完成");
		}else if (orderInfo.getStatus() == 0) {//已取消
			orderLayout.setVisibility(View.GONE);
			lyCall.setVisibility(View.GONE);
			tvStatus.setText("已取消");
		}
		
		if (showStatus) {//显示订单状态文字 
			tvStatus.setVisibility(View.VISIBLE);
			tvPriceTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Distance between the given point and the app's current location; callers must first check
	 * that getNowLocation is non-null, as initData does.
	 */
	private double getDistanceFromMe(MLocation location){
		return MapUtil.DistanceOfTwoPoints(location, mApplication.getNowLocation());
	}
	
	private View wayPointView(From waypoint){
		View view = null;
		if (waypoint != null) {
			// Inflated without a parent so the caller can add it with layoutParams; the title
			// falls back to the address and the address line hides when empty, as for the
			// destination.
			view = LayoutInflater.from(this).inflate(R.layout.waypoit_item, null);
				final TextView tvPointTitle = (TextView) view.findViewById(R.id.tv_point_title);
				final TextView tvPointAddr = (TextView) view.findViewById(R.id.tv_point_address);
				String address = waypoint.getAddress();
				tvPointTitle.setText(Util.isEmpty(waypoint.getTitle()) ? address : waypoint.getTitle());
				tvPointAddr.setText(address);
				tvPointAddr.setVisibility(Util.isEmpty(address) ? View.GONE : View.VISIBLE);
				
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// Start, end and quit send the target status codes 102, 200 and 150 through statusOrder;
		// quitting asks for confirmation first.
		if (v == lyMakeCall) {
			makeCall();
		}else if (v == btnIgnoreOrder) {
			ignoreOrder();
		}else if (v == btnBookOrder) {
			bookOrder();
		}else if (v == btnStart) {
			statusOrder(102);
		}else if (v == btnEnd) {
			statusOrder(200);
		}else if (v == btnQuit) {
			MessageTipDialog logoutDialog = new MessageTipDialog(this);
			logoutDialog.showDialog("是否放弃订单?", "是", "否", new MessageTipDialog.DialogMsgCallback(){
				@Override
				public void buttonResult(boolean isSubmit) {
					if (isSubmit) {
						statusOrder(150);
					}
				}
			});
		}else if (v == directionLayout) {
			Intent mIntent = new Intent(this, MapRouteActivity.class);
			mIntent.putExtra("order", orderInfo);
			startActivity(mIntent);
		}else if (v == lyNavigation) {
			navigateMap();
		}
	}
	
	/**
	 * 导航.
	 */
	private void navigateMap(){
		// With both map apps present the driver picks one from a list where index 0 is Baidu and 1
		// is Gaode; with only one present it is launched directly.
		boolean baiduInstall = isInstalled("com.baidu.BaiduMap");
		boolean gaodeInstall = isInstalled("com.autonavi.minimap");
		if (baiduInstall && gaodeInstall) {
			String[] items = new String[]{"百度地图","高德地图"};
			MMAlert.showAlert(this, "地图导航", items, null, new MMAlert.OnAlertSelectId() {
				@Override
				public void onClick(int whichButton) {
					if (whichButton == 0) {
						navigateBaidu();
					}
					if (whichButton == 1) {
						navigateGaode();
					}
				}
			});
		}else if (baiduInstall) {//只有百度地图
			navigateBaidu();
		}else if (gaodeInstall) {//只有高德地图
			navigateGaode();
		}else {
			showToast("请安装百度地图或者高德地图!");
		}
	}
	
	public static double pi = 3.14159265358979324;
	/**
	 * Applies an offset and a small rotation to the stored coordinates to get the point both
	 * navigation calls send, labelled gcj02 in the Baidu request. Trace: lat 0.006 and lng 0.0065
	 * give x = y = 0, so z = 0 and the result is (0, 0) whatever theta is.
	 */
	private From getGcjFrom(double bd_lat,double bd_lng){
		double x = bd_lng-0.0065, y = bd_lat-0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * pi); 
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * pi);
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new From(gg_lat, gg_lng);
	}
	/**
	 * 百度地图
	 */
	private void navigateBaidu(){
		// Expects both from and to to be set with coordinates; names are URI-encoded so spaces or
		// '|' in an address cannot break the origin and destination fields.
		From startGcjFrom = getGcjFrom(orderInfo.getFrom().getLat(), orderInfo.getFrom().getLng());
		String origin = "origin=" + "latlng:"+ startGcjFrom.getLatLng() +"|name:"+Uri.encode(orderInfo.getFrom().getAddress());
		From endGcjFrom = getGcjFrom(orderInfo.getTo().getLat(), orderInfo.getTo().getLng());
		String destination = "&destination=" + "latlng:" + endGcjFrom.getLatLng() +"|name:"+Uri.encode(orderInfo.getTo().getAddress());
		Intent intent = null;
		try {
			// Intent.getIntent parses the intent: URI, including the package that pins the request
			// to the Baidu app; a malformed string only prints a stack trace, and nothing opens.
			intent = Intent.getIntent("intent://map/direction?"+origin+destination+"&mode=driving&coord_type=gcj02&src=songhuobao#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	private void navigateGaode(){
		From startGcjFrom = getGcjFrom(orderInfo.getFrom().getLat(), orderInfo.getFrom().getLng());
		String origin = "&slat="+startGcjFrom.getLat()+"&slon="+startGcjFrom.getLng()+"&sname="+Uri.encode(orderInfo.getFrom().getAddress());
		From endGcjFrom = getGcjFrom(orderInfo.getTo().getLat(), orderInfo.getTo().getLng());
		String destination = "&dlat="+endGcjFrom.getLat()+"&dlon="+endGcjFrom.getLng()+"&dname="+Uri.encode(orderInfo.getTo().getAddress());
		// Uses the converted latitude and longitude separately, unlike the Baidu path, which uses
		// getLatLng; the intent is pinned to the Gaode package.
		Uri uri = Uri.parse("androidamap://route?sourceApplication=songhuobao"+origin+destination+"&dev=0&m=0&t=2&showType=1");
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		intent.setPackage("com.autonavi.minimap");
		startActivity(intent);
	}
	
	private boolean isInstalled(String packageName){
		// Treats a package as installed when its data directory exists, without asking the package
		// manager.
		return new File("/data/data/"+packageName).exists();
	}
	
	/**
	 * 忽略订单
	 */
	private void ignoreOrder(){
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderInfo.getOrder_id());
		// The reply is handled under KEY_IGNORE_ORDER, where success closes this screen with
		// RESULT_OK.
		support.supportRequest("http://app.shipper.example/dapi/order/lgnore", params, true, "",KEY_IGNORE_ORDER);
	}
	/**
	 * 抢订单.
	 */
	private void bookOrder(){
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderInfo.getOrder_id());
		support.supportRequest("http://app.shipper.example/dapi/order/grab", params, true, "",KEY_BOOK_ORDER);
	}
	
	
	/**
	 * 运送状态.
	 * @param status
	 */
	private void statusOrder(int status){
		// Sends the requested status, but onCallBack applies whatever status the server returns
		// rather than the value sent here.
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderInfo.getOrder_id());
		params.put("status", String.valueOf(status));
		support.supportRequest("http://app.shipper.example/dapi/order/status", params, true, "",KEY_BOOK_STATUS);
	}
	/**
	 * 拨打货主电话.
	 */
	private void makeCall() {
		String number = orderInfo.getMobile();
		// Nothing happens when the number is empty or fails the mobile format check; ACTION_CALL
		// dials directly, which Android allows only with the call permission.
		if (!Util.isEmpty(number) && Util.isMobileNO(number)) {
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));
			startActivity(intent);
		}
	}

	@Override
	public void onCallBack(int type, String msg,int keyCode) {
		// type -1 marks a transport failure; other values carry the response body in msg, which is
		// decoded according to the request tag.
		if (type == -1) {
			showToast(R.string.to_server_failed);
		}else {
			switch (keyCode) {
			case KEY_IGNORE_ORDER:
				BaseResult baseResult = JSONUtil.fromJson(msg, BaseResult.class);
				if (baseResult == null) {
					showToast(R.string.to_server_failed);
				}else {
					if (baseResult.getStatus() == 0) {
						setResult(RESULT_OK);
						finish();
					}else {
						showToast(baseResult.getMessage() == null ? getString(R.string.to_server_failed) : baseResult.getMessage());
					}
				}
				break;
			case KEY_BOOK_ORDER:
				OrderStatusResult statusResult = JSONUtil.fromJson(msg, OrderStatusResult.class);
				if (statusResult == null) {
					showToast(R.string.to_server_failed);
				}else {
					if (statusResult.getStatus() == 0) {
						// A successful grab moves the order to status 3 locally and fills the
						// owner's name and phone from the reply. It then saves the order to the
						// local store so later launches by OrderId can find it; the screen stays
						// open with RESULT_OK set.
						orderInfo.setStatus(3);
						orderInfo.setMobile(statusResult.getResults().getMobile());
						orderInfo.setName(statusResult.getResults().getName());
						tvGoodsOwner.setText(orderInfo.getName());
						orderDao.addOrderInfo(orderInfo);//把订单加入到本地数据内.
						showOrderView();
						showToast("恭喜，抢单成功");
						setResult(RESULT_OK);
					}else if (statusResult.getStatus() == 10) {
						new MessageTipDialog(OrderInfoActivity.this)
						.showDialog(true, "抢单失败，"+statusResult.getMessage(), "确定", true, new MessageTipDialog.DialogMsgCallback() {

									@Override
									public void buttonResult(boolean isSubmit) {
										
									}
								});
					}else if (statusResult.getStatus() == 11) {
						toCheck("你尚未添加车辆或车辆信息不完整，现在就去继续完善车辆信息吗？");
					}else if (statusResult.getStatus() == 12) {
						toCheck("你的车辆尚未通过认证审核，现在就去认证审核车辆吗？");
					}else {
						showToast(statusResult.getMessage() == null ? getString(R.string.to_server_failed) : statusResult.getMessage());
					}
				}
				break;
				
			case KEY_BOOK_STATUS:
				OrderStatusResult statusResult2 = JSONUtil.fromJson(msg, OrderStatusResult.class);
				if (statusResult2 == null) {
					showToast(R.string.to_server_failed);
				}else {
					if (statusResult2.getStatus() == 0) {
						// The status comes from the reply, and the local store is updated before
						// redrawing, so other readers of the store see the same value.
						orderInfo.setStatus(statusResult2.getResults().getStatus());
						if (orderInfo.getStatus() == 200) {
							showToast("订单已完成");
						}else if(orderInfo.getStatus() == 102){
							showToast("订单已开始");
						}else if (orderInfo.getStatus() == 150) {
							showToast("订单已放弃");
						}else if (orderInfo.getStatus() == 0) {
							showToast("订单已取消");
						}
						orderDao.updateOrderInfo(orderInfo.getOrder_id(), orderInfo.getStatus());
						showOrderView();
					}else {
						showToast(statusResult2.getMessage() == null ? getString(R.string.to_server_failed) : statusResult2.getMessage());
					}
				}
				break;
				
			case KEY_QUERY_STATUS:
				// This background refresh acts only on type 1 and ignores server errors. When the
				// status has changed, it updates the store and posts a ChangedEvent so bus
				// subscribers can refresh their record of this order.
				if (type == 1) {
					OrderStatusResult mResult = JSONUtil.fromJson(msg, OrderStatusResult.class);
					if (mResult != null && mResult.getStatus() == 0) {
						int oldStatus = orderInfo.getStatus();
						int newStatus = mResult.getResults().getStatus();
						if (newStatus != oldStatus) {
							if (newStatus == 200) {
								showToast("订单已完成");
							}else if(newStatus == 102){
								showToast("订单已开始");
							}else if (newStatus == 150) {
								showToast("订单已放弃");
							}else if (newStatus == 0) {
								showToast("订单已取消");
							}
							orderInfo.setStatus(newStatus);
							orderDao.updateOrderInfo(orderInfo.getOrder_id(), newStatus);
							BusProvider.getInstance().post(new ChangedEvent(ChangedEvent.CASE_RECORD, orderInfo.getOrder_id(), newStatus));
							showOrderView();
						}
					}
				}
				break;
			}
			
		}
	}
	
	
	/**
	 * On confirm, opens AddAndCheckActivity and finishes this screen; cancel only closes the
	 * dialog.
	 */
	private void toCheck(String content){
		MessageTipDialog dialog = new MessageTipDialog(this);
		dialog.showDialog("抢单失败", content, "确定", "取消", new MessageTipDialog.DialogMsgCallback(){
			@Override
			public void buttonResult(boolean isSubmit) {
				if (isSubmit) {
					startActivity(new Intent(OrderInfoActivity.this, AddAndCheckActivity.class));
					OrderInfoActivity.this.finish();
				}
			}
		});
	}
}
