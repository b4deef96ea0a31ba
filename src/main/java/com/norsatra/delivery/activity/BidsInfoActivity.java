/*
 * Displays one bid in full and lets the driver submit a price for it. onCreate takes the bid from
 * a serialized "Bidsinfo" extra or, failing that, looks it up in the local DAO by a "BidId" extra.
 * It fills the views from that record and, whenever an id is known, also asks the server for fresh
 * details. Both replies return through onCallBack. A successful refresh replaces bidsInfo and
 * re-runs fillData, while a successful submission stores the entered price and switches the button
 * through updateStatus. bidsInfo is the state every display method reads, and the result extra
 * "flag" is 1 after a successful bid or 2 after the server answers status 7.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.callavex.receiver.ReceiverHelper;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.db.BidsInfoDao;
import com.norsatra.delivery.db.BidsInfoDaoImpl;
import com.norsatra.delivery.base.ui.dialog.BidDialog;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.BiddinginfoResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.Bidsinfo;
import com.norsatra.delivery.response.entitys.From;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * Shows one bid (tender) in detail and lets the driver place a price on it. It answers both its
 * own network calls through onCallBack: request code 0 is bid submission and 1 is the detail
 * refresh.
 */
public class BidsInfoActivity extends CommonActivity implements
		View.OnClickListener, OnAjaxCallBack {
	private TextView biddersText;	
	private TextView cityText;
	private TextView bidTypeText;
	private LinearLayout reasonLayout;
	private TextView reasonText;
	private LinearLayout sumsLayout;
	private TextView sumsText;
	private LinearLayout priceLayout;
	private LinearLayout bidInfoLayout;
	private TextView priceText;
	private TextView biddingTypeText;
	private TextView biddingTimeText;	
	private TextView routeText;
	private TextView goodRemarksText;
	private TextView routeTimesText;
	private TextView frequencyText;
	private TextView bidTimesText;
	private TextView routeRemarksText;
	private TextView collectionText;
	private TextView fromTitleText;
	private TextView fromAddressText;
	private LinearLayout wayPointsLayout;
	private LinearLayout.LayoutParams itemLayoutParams;
	private TextView toTitleText;
	private TextView toAddressText;
	private TextView fromContactText;
	private TextView toContactText;
	private TextView fromPhoneText;
	private TextView toPhoneText;
	private RelativeLayout fromCallLayout;
	private RelativeLayout toCallLayout;
	private ImageView fromImage;
	private ImageView toImage;
	private TextView isBackText;
	private TextView isBidText;
	private TextView payForText;
	private TextView carsText;
	private TextView needText;
	private TextView portText;
	private TextView followText;
	private TextView needRemarkText;
	private TextView carryText;
	private TextView cooliesText;
	private TextView loadingText;
	private TextView unloadingText;
	private TextView loadTimeText;
	private TextView unloadTimeText;
	private TextView carryRemarkText;
	private TextView otherRemarkText;
	private TextView bidsStartTimeText;
	private TextView bidsEndTimeText;
	private LinearLayout sincerityLayout;
	private LinearLayout serviceLayout;
	private TextView bidNameText;
	private TextView bidPhoneText;
	private LinearLayout directionLayout;
	private Button orderButton;
	
	/**
	 * Scratch holder that fillData overwrites, first with the origin's mobile and then with the
	 * destination's, so it ends up holding the destination's value whenever a destination exists.
	 */
	private String mobile="";
	private Bidsinfo bidsInfo;
	/**
	 * Set only by a successful submission; onBackPressed reads it to decide whether to return flag
	 * 1.
	 */
	private boolean bidSucceeded=false;	
	/**
	 * Id used for the refresh request and for deleting the local record on status 7; it comes from
	 * the "BidId" extra, or from bidsInfo when that is present.
	 */
	private String bidId;
	private BidsInfoDao bidsInfoDao;
	/**
	 * Stops waypoint rows being appended twice, since fillData runs in onCreate and again after
	 * every successful refresh. Once true, later refreshes keep the first set of rows even if the
	 * point list changed.
	 */
	private boolean pointsAdded=false;
	/**
	 * Holds the parsed price until the reply arrives, so it is written into bidsInfo only on
	 * success.
	 */
	private int pendingPrice; 
	/**
	 * Created lazily on the first tap and reused after that.
	 */
	private BidDialog bidDialog;
	/**
	 * The dialog hands the price back as text; submitBid parses it.
	 */
	BidDialog.BidDialogListener bidDialogListener=new BidDialog.BidDialogListener() {
		@Override
		public void onConfirmWithPrice(String price) {
			submitBid(price);			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The serialized object extra takes priority over the "BidId" extra.
		bidsInfo=(Bidsinfo)getIntent().getSerializableExtra("Bidsinfo");
		ReceiverHelper.register(this);
		bidsInfoDao=new BidsInfoDaoImpl(this);
		if(bidsInfo!=null){
			// The base class is told the bid id before the layout is set, so it is bound from the
			// start.
			super.onCreate(savedInstanceState, bidsInfo.getBidding_id());
		}else{
			// With no object extra, only the id is passed and the object comes from the local DAO.
			// If that lookup yields null, fillData shows nothing and the screen depends on the
			// refresh reply to fill in.
			bidId=getIntent().getStringExtra("BidId");
			if(!Util.isEmpty(bidId)){
				super.onCreate(savedInstanceState, bidId);
				bidsInfo=bidsInfoDao.findById(bidId);
			}else{
				// Neither extra present: no id is bound and no refresh is requested, so the views
				// stay empty.
				super.onCreate(savedInstanceState);
			}
		}
		
		setContentView(R.layout.activity_bids_info);
		// One shared set of params for every waypoint row: full width, and height wrapping the
		// row's content.
		itemLayoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		initActionBar();
		// The action-bar menu text serves as the bidder-count label set in fillData and
		// onCallBack.
		actionBarMenu.setVisibility(View.VISIBLE);
		findViews();
		fillData();	
		// When the record came from the object extra, bidId is still null at this point, so it is
		// copied here for the refresh and the status 7 delete.
		if(bidsInfo!=null){
			bidId=bidsInfo.getBidding_id();
		}
		if(!Util.isEmpty(bidId)){
			loadBidInfo(bidId);
		}
	}
	
	/**
	 * Reads only bidsInfo, not bidId, so it returns null whenever bidsInfo is null, including when
	 * a "BidId" extra was given but the local lookup found nothing.
	 */
	@Override
	public String getBiddingId() {
		if(bidsInfo!=null){
			return bidsInfo.getBidding_id();
		}
		return null;
	}
	
	/**
	 * Must run after setContentView. It caches every view and wires the phone text, both info
	 * layouts, the order button and the direction layout to onClick.
	 */
	private void findViews() {
		biddersText = (TextView) findViewById(R.id.tv_biders);		
		cityText = (TextView) findViewById(R.id.tv_city);
		bidTypeText = (TextView) findViewById(R.id.tv_bid_type);
		reasonLayout = (LinearLayout) findViewById(R.id.ly_reason);
		reasonText = (TextView) findViewById(R.id.tv_reason);
		sumsLayout = (LinearLayout) findViewById(R.id.ly_sums);
		sumsText = (TextView) findViewById(R.id.tv_sums);
		priceLayout= (LinearLayout)findViewById(R.id.ly_price);
		bidInfoLayout=(LinearLayout)findViewById(R.id.ly_bidinfo);
		priceText = (TextView) findViewById(R.id.tv_price);
		biddingTypeText=(TextView)findViewById(R.id.tv_bidingtype);
		biddingTimeText=(TextView)findViewById(R.id.tv_bidingtime);		
	
		// 线路信息
		routeText = (TextView) findViewById(R.id.tv_route);
		goodRemarksText = (TextView) findViewById(R.id.tv_good_remarks);
		routeTimesText = (TextView) findViewById(R.id.tv_route_times);
		frequencyText = (TextView) findViewById(R.id.tv_route_hwos);
		bidTimesText = (TextView) findViewById(R.id.tv_bid_times);
		routeRemarksText = (TextView) findViewById(R.id.tv_route_remarks);
		collectionText = (TextView) findViewById(R.id.tv_collection);
		fromTitleText = (TextView) findViewById(R.id.tv_from_title);
		fromAddressText = (TextView) findViewById(R.id.tv_from_address);
		wayPointsLayout = (LinearLayout) findViewById(R.id.ly_way_points);
		directionLayout = (LinearLayout) findViewById(R.id.lv_direction);
		toTitleText = (TextView) findViewById(R.id.tv_to_title);
		toAddressText = (TextView) findViewById(R.id.tv_to_address);
		fromContactText = (TextView) findViewById(R.id.tv_from_contact);
		toContactText = (TextView) findViewById(R.id.tv_to_contact);
		fromPhoneText = (TextView) findViewById(R.id.tv_from_phone);
		toPhoneText = (TextView) findViewById(R.id.tv_to_phone);
		fromCallLayout = (RelativeLayout) findViewById(R.id.rl_from_call);
		toCallLayout = (RelativeLayout) findViewById(R.id.rl_to_call);
		fromImage = (ImageView) findViewById(R.id.iv_from);
		toImage = (ImageView) findViewById(R.id.iv_to);
		isBackText = (TextView) findViewById(R.id.tv_isback);
		isBidText = (TextView) findViewById(R.id.tv_isbid);

		// 其他信息
		payForText = (TextView) findViewById(R.id.tv_payfor);
		carsText = (TextView) findViewById(R.id.tv_cars);
		needText = (TextView) findViewById(R.id.tv_need);
		portText = (TextView) findViewById(R.id.tv_port);
		followText = (TextView) findViewById(R.id.tv_follow);
		needRemarkText = (TextView) findViewById(R.id.tv_needremark);
		carryText = (TextView) findViewById(R.id.tv_carry);
		cooliesText = (TextView) findViewById(R.id.tv_coolie);
		loadingText = (TextView) findViewById(R.id.tv_loading);
		unloadingText = (TextView) findViewById(R.id.tv_unloading);
		loadTimeText = (TextView) findViewById(R.id.tv_load_time);
		unloadTimeText = (TextView) findViewById(R.id.tv_unload_time);
		carryRemarkText = (TextView) findViewById(R.id.tv_carryremark);
		otherRemarkText = (TextView) findViewById(R.id.tv_otherremark);
		bidsStartTimeText = (TextView) findViewById(R.id.tv_bids_stime);
		bidsEndTimeText = (TextView) findViewById(R.id.tv_bids_etime);

		bidNameText=(TextView)this.findViewById(R.id.txt_bid_name);
		bidPhoneText=(TextView)this.findViewById(R.id.txt_bid_phone);
		bidPhoneText.setOnClickListener(this);
		sincerityLayout=(LinearLayout)this.findViewById(R.id.sincerity);
		serviceLayout=(LinearLayout)this.findViewById(R.id.service);
		sincerityLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		orderButton=(Button)this.findViewById(R.id.btn_order);
		orderButton.setOnClickListener(this);
		directionLayout.setOnClickListener(this);		
	}

	
	@Override
	public void onBackPressed(){
		// A result is set here only after a successful bid; otherwise this method leaves the
		// activity result untouched.
		if(bidSucceeded){
			Intent data=new Intent();
			data.putExtra("flag", 1);
			setResult(RESULT_OK, data);
		}	
		super.onBackPressed();
	}

	/**
	 * Does nothing while bidsInfo is null. It runs again after each successful refresh, and
	 * because most fields are simply overwritten, a later call replaces the earlier values.
	 */
	private void fillData() {
		if (bidsInfo != null) {
			setTitle("标书："+bidsInfo.getBidding_id());			
			biddersText.setText(bidsInfo.getMember());
			cityText.setText(bidsInfo.getLines());
			bidTypeText.setText(bidsInfo.getType());
			
			if(!Util.isEmpty(bidsInfo.getSubject())){
				reasonLayout.setVisibility(View.VISIBLE);
				reasonText.setText(bidsInfo.getSubject());
			}else{
				reasonLayout.setVisibility(View.GONE);
			}
			bidNameText.setText(bidsInfo.getManager());
			bidPhoneText.setText(bidsInfo.getManager_tel());
			sumsText.setText(bidsInfo.getNum());
			// Example: a bid_num of "3" shows 有3人已投标; an empty count clears the label.
			if(!Util.isEmpty(bidsInfo.getBid_num())){
				actionBarMenu.setText("有"+bidsInfo.getBid_num()+"人已投标");
			}else{
				actionBarMenu.setText("");
			}
			

			From from=bidsInfo.getFrom();
			if(from!=null){
				String contentStr=from.getAddress();
				// The title falls back to the address, and the separate address line is then
				// hidden so the same text is not shown twice. Example: empty title, address "X"
				// gives the title "X" with the address row GONE.
				fromTitleText.setText(Util.isEmpty(from.getTitle())?contentStr:from.getTitle());
				fromAddressText.setText(contentStr);
				fromAddressText.setVisibility(Util.isEmpty(contentStr)||Util.isEmpty(from.getTitle())?View.GONE:View.VISIBLE);
			}else{
				fromCallLayout.setVisibility(View.GONE);
			}			
			if(from!=null){
				mobile=from.getMobile();
				// The call row appears when there is a mobile or a contact name. The name falls
				// back to the mobile, the phone line is hidden when that fallback is used or there
				// is no mobile, and the call icon shows only when a mobile exists.
				if(!Util.isEmpty(mobile)|!Util.isEmpty(from.getLinkman())){
					fromCallLayout.setVisibility(View.VISIBLE);
					fromContactText.setText(Util.isEmpty(from.getLinkman())?mobile:from.getLinkman());
					fromPhoneText.setText(mobile);
					fromPhoneText.setVisibility(Util.isEmpty(mobile)||Util.isEmpty(from.getLinkman())?View.GONE:View.VISIBLE);
					fromImage.setVisibility(Util.isEmpty(mobile)?View.GONE:View.VISIBLE);
				}else{
					fromCallLayout.setVisibility(View.GONE);
				}
			}else{
				fromCallLayout.setVisibility(View.GONE);
			}		

			List<From> points = bidsInfo.getPoints();// 途经点列表
			// Rows are added only by the first call that finds a non-empty list; points are
			// skipped when createPointView returns null.
			if (!pointsAdded) {
				if (points != null && points.size() > 0) {
					pointsAdded = true;
					wayPointsLayout.setVisibility(View.VISIBLE);
					for (int i = 0; i < points.size(); i++) {
						View pointView = createPointView(points.get(i));
						if (pointView != null) {
							// Each point is appended, so points appear in list order.
							wayPointsLayout.addView(pointView,
									itemLayoutParams);
						}
					}
				} else {
					// Reached only while no rows have been added yet, so rows that are already
					// shown are never hidden.
					wayPointsLayout.setVisibility(View.GONE);
				}
			}

			From to=bidsInfo.getTo();
			if(to!=null){
				String contentStr=to.getAddress();
				toTitleText.setText(Util.isEmpty(to.getTitle())?contentStr:to.getTitle());
				toAddressText.setText(contentStr);
				// Unlike the origin, the address line depends only on the address being non-empty,
				// whatever the title holds.
				toAddressText.setVisibility(Util.isEmpty(contentStr)?View.GONE:View.VISIBLE);
			}else{
				// With no destination, the title and address are cleared, but their views keep
				// whatever visibility they already had.
				toTitleText.setText("");
				toAddressText.setText("");
			}			
			if(to!=null){
				mobile=to.getMobile();
				if(!Util.isEmpty(mobile)|!Util.isEmpty(to.getLinkman())){
					toCallLayout.setVisibility(View.VISIBLE);
					toContactText.setText(Util.isEmpty(to.getLinkman())?mobile:to.getLinkman());
					toPhoneText.setText(mobile);
					toPhoneText.setVisibility(Util.isEmpty(mobile)||Util.isEmpty(to.getLinkman())?View.GONE:View.VISIBLE);
					toImage.setVisibility(Util.isEmpty(mobile)?View.GONE:View.VISIBLE);
				}else{
					toCallLayout.setVisibility(View.GONE);
				}
			}else{
				toCallLayout.setVisibility(View.GONE);
			}			
			routeText.setText(bidsInfo.getDistance());
			routeTimesText.setText(bidsInfo.getTime_long_duration());
			frequencyText.setText(bidsInfo.getFrequency());
			bidTimesText.setText(bidsInfo.getUse_time());
			routeRemarksText.setText(bidsInfo.getLoading_time());
			collectionText.setText(bidsInfo.getCollection());
			isBackText.setText(bidsInfo.getRound());
			isBidText.setText(bidsInfo.getBill_remark());

			if(!Util.isEmpty(bidsInfo.getCargo())){
				goodRemarksText.setText(bidsInfo.getCargo());
			}else{
				// Empty cargo shows the 暂无 placeholder instead of a blank.
				goodRemarksText.setText("暂无");
			}
			payForText.setText(bidsInfo.getPay());
			carsText.setText(bidsInfo.getVehicle());
			needText.setText(bidsInfo.getService());
			portText.setText(bidsInfo.getWagon());
			followText.setText(bidsInfo.getFollow());
			needRemarkText.setText(bidsInfo.getWork_remark());

			carryText.setText(bidsInfo.getCarry_driver());
			cooliesText.setText(bidsInfo.getPorter());
			loadingText.setText(bidsInfo.getCarry_loading());
			unloadingText.setText(bidsInfo.getCarry_unloading());
			loadTimeText.setText(bidsInfo.getTime_long_load());
			unloadTimeText.setText(bidsInfo.getTime_long_unload());
			carryRemarkText.setText(bidsInfo.getCarry_remark());

			if(Util.isEmpty(bidsInfo.getContent())){
				otherRemarkText.setText("无");
			}else{
				otherRemarkText.setText(bidsInfo.getContent());
			}
			bidsStartTimeText.setText(Util.formatTime(bidsInfo.getClose_time()));
			bidsEndTimeText.setText(Util.formatTime(bidsInfo.getBid_time()));

			// The status is passed separately so that onCallBack can force a new status without
			// changing bidsInfo.
			updateStatus(bidsInfo.getStatus());
		}
	}
	
	/**
	 * Refreshes only the bid-result area and the order button. Status 10 is the only value that
	 * can leave the button enabled, and only when the server sent no button text. Any other status
	 * disables it, showing the server text or 已投标.
	 */
	private void updateStatus(int status){
		// The price row appears only for a positive price, either from the record or the one just
		// submitted.
		if(bidsInfo.getPrice()<=0){
			bidInfoLayout.setVisibility(View.GONE);
		}else{
			bidInfoLayout.setVisibility(View.VISIBLE);
			priceText.setText(String.valueOf(bidsInfo.getPrice()));
		}
		// Label precedence: the first bidder's selected text, then the bid's own selected text,
		// then its status text.
		if((bidsInfo.getBidder()!=null)&&(bidsInfo.getBidder().size()>0)&&!Util.isEmpty(bidsInfo.getBidder().get(0).getSelected())){
			biddingTypeText.setText(bidsInfo.getBidder().get(0).getSelected());
		}else if(!Util.isEmpty(bidsInfo.getSelected())){
			biddingTypeText.setText(bidsInfo.getSelected());
		}else{
			biddingTypeText.setText(bidsInfo.getStatus_text());
		}		
		
		String bidTime="";
		// Time precedence: the first bidder's create time, formatted; then createTime, used as is;
		// then the current time.
		if((bidsInfo.getBidder()!=null)&&(bidsInfo.getBidder().size()>0)&&!Util.isEmpty(bidsInfo.getBidder().get(0).getCreate_time()+"")){
			bidTime=Util.formatTime(bidsInfo.getBidder().get(0).getCreate_time());
		}else if(!Util.isEmpty(bidsInfo.getCreateTime())){
			bidTime=bidsInfo.getCreateTime();
		}else{
			// The last fallback is the current time, so bidTime is empty only if getNowTime
			// returns an empty string.
			bidTime=Util.getNowTime();
		}
		if(!Util.isEmpty(bidTime)){
			biddingTimeText.setText(bidTime);
		}else{
			biddingTimeText.setText("未投标");
		}
		if(status==10){
			if(!Util.isEmpty(bidsInfo.getBtn_text())){
				orderButton.setText(bidsInfo.getBtn_text());
				orderButton.setEnabled(false);
			}else{
				orderButton.setText("我要投标");
				orderButton.setEnabled(true);				
			}
		}else{			
			if(!Util.isEmpty(bidsInfo.getBtn_text())){
				orderButton.setText(bidsInfo.getBtn_text());
			}else{
				orderButton.setText("已投标");
			}
			orderButton.setEnabled(false);			
		}		
	}

	/**
	 * Returns null for a null point, which fillData skips. The row is inflated with no parent, so
	 * the caller supplies the layout params when adding it.
	 */
	private View createPointView(From point) {
		View layout = null;
		if (point != null) {
			layout = LayoutInflater.from(BidsInfoActivity.this).inflate(
					R.layout.waypoit_item, null);
			TextView titleText = (TextView) layout
					.findViewById(R.id.tv_point_title);
			TextView addressText = (TextView) layout
					.findViewById(R.id.tv_point_address);
			String contentStr = point.getAddress();
			titleText.setText(Util.isEmpty(point.getTitle())?contentStr:point.getTitle());
			addressText.setText(contentStr);
			addressText.setVisibility(Util.isEmpty(contentStr)?View.GONE:View.VISIBLE);
		}
		return layout;
	}

	private void showBidDialog() {
		if(bidDialog==null){
			bidDialog=new BidDialog(this);
		}
		// Set on every show, so the reused dialog keeps numeric input, which matches submitBid's
		// Integer.parseInt of the entered text.
		bidDialog.setInputType(InputType.TYPE_CLASS_NUMBER);
		bidDialog.show(bidDialogListener);
	}

	@Override
	public void onClick(View v) {
		// Separate ifs rather than else-if; each compares against a different cached view, so one
		// tap runs one branch.
		if (v == directionLayout) {
			Intent intent=new Intent(this, MapRouteActivity.class);
			intent.putExtra("Bidsinfo", bidsInfo);			
			startActivity(intent);
		}
		if(v==orderButton){
			showBidDialog();	
		}
		if(v==sincerityLayout){
			Intent intent=new Intent(this,SystemActivity.class);
			// SystemActivity receives judge 8 from the sincerity entry and 9 from the service
			// entry.
			intent.putExtra("judge",8);
			startActivity(intent);
		}
		if(v==serviceLayout){
			Intent intent=new Intent(this,SystemActivity.class);
			intent.putExtra("judge",9);
			startActivity(intent);
		}
		if(v==bidPhoneText){
			// Dials the manager number, the same one shown in bidPhoneText.
			callPhone(bidsInfo.getManager_tel());
		}
	}
	
	
	private void callPhone(String phone){
		// The number must be non-empty and pass isMobileNO. Otherwise the tap does nothing.
		if((!Util.isEmpty(phone))&&Util.isMobileNO(phone)){
			// ACTION_CALL places the call directly instead of opening the dialer, and Android
			// requires the CALL_PHONE permission for it.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}
	}

	/**
	 * Parses before building the request. Empty text, or a value beyond int range such as
	 * "99999999999", throws NumberFormatException, and then no request is sent.
	 */
	final void submitBid(String price) {
		pendingPrice=Integer.parseInt(price);
		ServerSupport request = new ServerSupport(BidsInfoActivity.this, this);
		AjaxParams params = new AjaxParams();
		params.put("bidding_id", bidsInfo.getBidding_id());
		// The server receives the entered string as typed, not the parsed int.
		params.put("price", price);		
		// Shows a blocking progress message. Request code 0 sends the reply to the submission
		// branch of onCallBack.
		request.supportRequest(MyConfigeration.URL_BIDDING_SUBMIT, params, true, "正在投标，请稍后...", 0);
	}
	
	private void loadBidInfo(String bidId) {
		ServerSupport request = new ServerSupport(BidsInfoActivity.this, this);
		AjaxParams params = new AjaxParams();
		params.put("bidding_id", bidId);
		// Runs with no progress message, and request code 1 routes the reply to the detail branch
		// of onCallBack.
		request.supportRequest(MyConfigeration.URL_BIDDING_INFO, params, false, "", 1);
	}
	
	@Override
	public void onCallBack(int code, String response, int requestCode) {
		// A code of -1 gets the same failure toast for either request.
		if (code == -1) {
			showToast(R.string.to_server_failed);
		} else {
			if (requestCode == 0) {
				BaseResult result = JSONUtil.fromJson(response, BaseResult.class);
				if (result == null) {
					showToast(R.string.to_server_failed);
				} else {
					if (result.getStatus() == 0) {
						bidSucceeded = true;						
						showToast("恭喜您投标成功!");
						// an empty bid count means nobody has bid yet
						int bidCount = Util.isEmpty(bidsInfo.getBid_num()) ? 0 : Integer.parseInt(bidsInfo.getBid_num());
						// Example: a bid_num of "3" becomes the label 有4人已投标; the count stored in
						// bidsInfo itself is left unchanged.
						actionBarMenu.setText("有"+(bidCount+1)+"人已投标");
						// The price is stored and saved before updateStatus runs, so the price row
						// becomes visible with the submitted value.
						bidsInfo.setPrice(pendingPrice);
						bidsInfoDao.save(bidsInfo);
						// 20 is passed so the button takes the non-10 path and ends up disabled.
						updateStatus(20);
					} else {
						showToast(result.getMessage());
					}
				}
			}else if(requestCode == 1){
				BiddinginfoResult result=JSONUtil.fromJson(response, BiddinginfoResult.class);
				if(result==null){
					showToast(R.string.to_server_failed);
				} else if (result.getStatus() == 0) {
					// The server record replaces bidsInfo wholesale, so a positive local price,
					// such as one just submitted, is carried over. When the local price is zero or
					// less, the server's price is kept.
					int tempPrice=bidsInfo!=null?bidsInfo.getPrice():0;
					bidsInfo=result.getResults();
					if(tempPrice>0)
						bidsInfo.setPrice(tempPrice);
					// Only the status is written back to the DAO here; the full record is saved
					// only after a successful submission.
					bidsInfoDao.updateStatus(bidsInfo.getBidding_id(), bidsInfo.getStatus());
					fillData();					
				} else if(result.getStatus()==7){
					showToast(result.getMessage());
					bidsInfoDao.delete(bidId);
					Intent data=new Intent();
					data.putExtra("flag", 2);
					setResult(RESULT_OK, data);
					finish();
				}else {
					showToast(result.getMessage());
				}
			}
		}
	}

}
