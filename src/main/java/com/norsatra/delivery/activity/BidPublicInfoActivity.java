/*
 * Shows the public award notice for one bid. onCreate takes a Bidsinfo from the intent, or only a
 * BidId, and draws whatever it already has. It then asks the server for the full record.
 * onCallBack parses the reply, replaces bidsInfo with the server's version and draws again through
 * showBidInfo(true). showBidInfo reads and writes the shared fields bidsInfo, mobile and
 * pointsLoaded on both passes. Tapping the direction row opens MapRouteActivity with the current
 * bidsInfo.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.callavex.receiver.ReceiverHelper;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.adapter.BidderAdapter;
import com.norsatra.delivery.base.ui.ListLinearLayout;
import com.norsatra.delivery.util.Util;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BiddinginfoResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.Bidsinfo;
import com.norsatra.delivery.response.entitys.From;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BidPublicInfoActivity extends CommonActivity implements View.OnClickListener,
		OnAjaxCallBack {
	private TextView tvBiders;
	private TextView tvCity;
	private TextView tvBidType;
	private LinearLayout lyReason;
	private TextView tvReason;
	private TextView tvSums;
	private TextView tvRoute;
	private TextView tvRouteTimes;
	private TextView tvFrequency;
	private TextView tvFromTitle;
	private TextView tvFromAddress;
	private LinearLayout lyWayPoints;
	private LinearLayout lvDirection;
	/**
	 * One LayoutParams instance (full width, wrap height) is shared by every way-point row added
	 * to lyWayPoints.
	 */
	private LinearLayout.LayoutParams pointParams;

	private TextView tvToTitle;
	private TextView tvToAddress;
	private ListLinearLayout biderLayout;
	private TextView tvCars;
	private TextView tvBidsEtime;
	private TextView tvFromContact;
	private TextView tvToContact;
	private TextView tvFromPhone;
	private TextView tvToPhone;
	/**
	 * The origin's number is written here first and then the destination's, so after a draw it
	 * holds the destination's number whenever a destination exists.
	 */
	private String mobile = "";

	private RelativeLayout rlFromCall;
	private RelativeLayout rlToCall;

	private ImageView ivFrom;
	private ImageView ivTo;

	/**
	 * Holds the intent's object until a successful reply replaces it. It stays null when the
	 * screen was opened with only a BidId and no reply has arrived yet.
	 */
	private Bidsinfo bidsInfo;

	/**
	 * Set once way-point rows have been added, so the second draw does not append the same rows
	 * again. An empty or null list leaves it false, so a later draw that has points can still fill
	 * them.
	 */
	private boolean pointsLoaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent is read before super.onCreate because the base class variant needs the bid
		// id.
		bidsInfo = (Bidsinfo) getIntent().getSerializableExtra("Bidsinfo");

		ReceiverHelper.register(this);
		String bid = null;
		if (bidsInfo != null) {
			super.onCreate(savedInstanceState, bidsInfo.getBidding_id());
		} else {

			// With neither a Bidsinfo nor a non-empty BidId, the plain super.onCreate runs and no
			// load is started further down.
			bid = getIntent().getStringExtra("BidId");
			if (!Util.isEmpty(bid))
				super.onCreate(savedInstanceState, bid);
			else
				super.onCreate(savedInstanceState);
		}

		setContentView(R.layout.activity_bids_public_info);

		pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		initActionBar();

		initViews();

		// This first draw uses the intent data with showBiderOnly false. It does nothing when
		// bidsInfo is null.
		showBidInfo(false);

		// bid was only assigned in the BidId branch, so it is taken from bidsInfo here.
		if (bidsInfo != null)
			bid = bidsInfo.getBidding_id();

		if (!Util.isEmpty(bid)) {
			loadBidInfo(bid);
		}
	}

	private void initViews() {
		tvBiders = (TextView) findViewById(R.id.tv_biders);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvBidType = (TextView) findViewById(R.id.tv_bid_type);
		lyReason = (LinearLayout) findViewById(R.id.ly_reason);
		tvReason = (TextView) findViewById(R.id.tv_reason);
		tvSums = (TextView) findViewById(R.id.tv_sums);
		tvRoute = (TextView) findViewById(R.id.tv_route);
		tvRouteTimes = (TextView) findViewById(R.id.tv_route_times);
		tvFrequency = (TextView) findViewById(R.id.tv_route_hwos);
		tvFromTitle = (TextView) findViewById(R.id.tv_from_title);
		tvFromAddress = (TextView) findViewById(R.id.tv_from_address);
		lyWayPoints = (LinearLayout) findViewById(R.id.ly_way_points);
		lvDirection = (LinearLayout) findViewById(R.id.lv_direction);
		tvToTitle = (TextView) findViewById(R.id.tv_to_title);
		tvToAddress = (TextView) findViewById(R.id.tv_to_address);

		tvFromContact = (TextView) findViewById(R.id.tv_from_contact);
		tvToContact = (TextView) findViewById(R.id.tv_to_contact);
		tvFromPhone = (TextView) findViewById(R.id.tv_from_phone);
		tvToPhone = (TextView) findViewById(R.id.tv_to_phone);
		rlFromCall = (RelativeLayout) findViewById(R.id.rl_from_call);
		rlToCall = (RelativeLayout) findViewById(R.id.rl_to_call);
		ivFrom = (ImageView) findViewById(R.id.iv_from);
		ivTo = (ImageView) findViewById(R.id.iv_to);

		biderLayout = (ListLinearLayout) findViewById(R.id.bider_layout);
		tvCars = (TextView) findViewById(R.id.tv_cars);
		tvBidsEtime = (TextView) findViewById(R.id.tv_bids_etime);

		lvDirection.setOnClickListener(this);
	}

	/**
	 * Copies every field of bidsInfo into the views and does nothing when bidsInfo is null. The
	 * flag is only handed on to BidderAdapter.
	 */
	private void showBidInfo(boolean showBiderOnly) {
		if (bidsInfo != null) {
			setTitle("标书：" + bidsInfo.getBidding_id() + "中标公示");
			tvBiders.setText(bidsInfo.getMember());
			tvCity.setText(bidsInfo.getLines());
			tvBidType.setText(bidsInfo.getType());
			if (!Util.isEmpty(bidsInfo.getSubject())) {
				lyReason.setVisibility(View.VISIBLE);
				tvReason.setText(bidsInfo.getSubject());
			} else {
				lyReason.setVisibility(View.GONE);
			}

			tvSums.setText(bidsInfo.getNum());
			From from = bidsInfo.getFrom();
			if (from != null) {
				String addr = from.getAddress();
				// The title falls back to the address. The address line shows only when both the
				// title and the address are non-empty. For example, an empty title with address
				// "X" shows "X" as the title and hides the address row, so the text is not shown
				// twice.
				tvFromTitle.setText(Util.isEmpty(from.getTitle()) ? addr : from.getTitle());
				tvFromAddress.setText(addr);
				tvFromAddress.setVisibility(Util.isEmpty(addr)
						|| Util.isEmpty(from.getTitle()) ? View.GONE : View.VISIBLE);
			} else {
				rlFromCall.setVisibility(View.GONE);
			}

			if (from != null) {
				mobile = from.getMobile();
				boolean hasMobile = !Util.isEmpty(mobile);
				boolean hasContact = !Util.isEmpty(from.getLinkman());
				// The contact label falls back to the mobile number. The separate phone line shows
				// only when both a contact name and a number exist. The call icon shows whenever a
				// number exists.
				if (hasMobile | hasContact) {
					rlFromCall.setVisibility(View.VISIBLE);
					tvFromContact.setText(Util.isEmpty(from.getLinkman()) ? mobile : from.getLinkman());
					tvFromPhone.setText(mobile);
					tvFromPhone
							.setVisibility(Util.isEmpty(mobile) || Util.isEmpty(from.getLinkman()) ? View.GONE
									: View.VISIBLE);
					ivFrom.setVisibility(Util.isEmpty(mobile) ? View.GONE : View.VISIBLE);
				} else {
					rlFromCall.setVisibility(View.GONE);
				}

			} else {
				rlFromCall.setVisibility(View.GONE);
			}

			List<From> points = bidsInfo.getPoints();
			if (!pointsLoaded) {
				// Rows are added only on the first draw that finds points.
				if (points == null || points.size() <= 0) {
					lyWayPoints.setVisibility(View.GONE);
				} else {
					pointsLoaded = true;
					lyWayPoints.setVisibility(View.VISIBLE);
					for (int i = 0; i < points.size(); i++) {
						View v = createWayPointView(points.get(i));
						// Each view is appended in list order; a null entry is skipped.
						if (v != null)
							this.lyWayPoints.addView(v, pointParams);
					}
				}
			}
			From to = bidsInfo.getTo();
			if (to != null) {
				String addr = to.getAddress();
				tvToTitle.setText(Util.isEmpty(to.getTitle()) ? addr : to.getTitle());
				tvToAddress.setText(addr);
				// Unlike the origin, the destination address stays visible when the title is
				// empty. An empty title with address "X" therefore shows "X" in both views.
				tvToAddress.setVisibility(Util.isEmpty(addr) ? View.GONE : View.VISIBLE);
			} else {
				// When there is no destination, both texts are cleared. The call row is hidden in
				// the block below.
				tvToTitle.setText("");
				tvToAddress.setText("");
			}

			if (to != null) {
				mobile = to.getMobile();
				boolean hasMobile = !Util.isEmpty(mobile);
				boolean hasContact = !Util.isEmpty(to.getLinkman());
				if (hasMobile | hasContact) {
					rlToCall.setVisibility(View.VISIBLE);
					tvToContact.setText(Util.isEmpty(to.getLinkman()) ? mobile : to.getLinkman());
					tvToPhone.setText(mobile);
					tvToPhone
							.setVisibility(Util.isEmpty(mobile) || Util.isEmpty(to.getLinkman()) ? View.GONE
									: View.VISIBLE);
					ivTo.setVisibility(Util.isEmpty(mobile) ? View.GONE : View.VISIBLE);
				} else {
					rlToCall.setVisibility(View.GONE);
				}
			} else {
				rlToCall.setVisibility(View.GONE);
			}

			// A new adapter is built on each draw, so the bidder list reflects the latest bidsInfo
			// and flag.
			BidderAdapter adapter = new BidderAdapter(this, bidsInfo.getBidder(), showBiderOnly);
			biderLayout.setAdapter(adapter);
			tvRoute.setText(bidsInfo.getDistance());
			tvRouteTimes.setText(bidsInfo.getTime_long_duration());
			tvFrequency.setText(bidsInfo.getFrequency());
			tvCars.setText(bidsInfo.getVehicle());
			tvBidsEtime.setText(Util.formatTime(bidsInfo.getClose_time()));
		}
	}

	/**
	 * Returns null for a null point, and the caller skips it. Inflating with a null parent leaves
	 * sizing to the pointParams used in addView.
	 */
	private View createWayPointView(From from) {
		View view = null;
		if (from != null) {
			view = LayoutInflater.from(this).inflate(R.layout.waypoit_item, null);

			TextView tvTitle = (TextView) view.findViewById(R.id.tv_point_title);
			TextView tvAddress = (TextView) view.findViewById(R.id.tv_point_address);
			String title = from.getAddress();
			tvTitle.setText(Util.isEmpty(from.getTitle()) ? title : from.getTitle());
			tvAddress.setText(title);
			tvAddress.setVisibility(Util.isEmpty(title) ? View.GONE : View.VISIBLE);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// lvDirection is the only view given this listener in initViews.
		if (v == lvDirection) {
			Intent intent = new Intent(this, MapRouteActivity.class);
			// Passes whichever Bidsinfo is current, either the intent's or the one loaded from the
			// server.
			intent.putExtra("Bidsinfo", bidsInfo);
			startActivity(intent);
		}
	}

	private void loadBidInfo(String bidId) {
		// This activity is both the context and the callback that receives the reply.
		ServerSupport request = new ServerSupport(this, this);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("bidding_id", bidId);
		ajaxParams.put("public", "1");

		// Request id 1 is the id onCallBack switches on; other ids are ignored there.
		request.supportRequest(MyConfigeration.URL_BIDDING_INFO, ajaxParams, false, "", 1);
	}

	@Override
	public void onCallBack(int statusCode, String response, int id) {
		// A status of -1 is treated as a failed connection and leaves the screen as it is.
		if (statusCode == -1) {
			showToast(R.string.to_server_failed);
		} else {
			switch (id) {
			case 1:
				BiddinginfoResult result = JSONUtil.fromJson(response, BiddinginfoResult.class);

				// A reply that cannot be parsed gets the same failure toast as a failed
				// connection.
				if (result == null) {
					showToast(R.string.to_server_failed);
				} else {
					// Status 0 means the results are used. Any other status shows the server's
					// message instead.
					if (result.getStatus() == 0) {
						// keep the price passed in with the intent if there was one
						int price = bidsInfo != null ? bidsInfo.getPrice() : 0;
						bidsInfo = result.getResults();
						// Only a positive intent price overrides the server's value. For example,
						// an intent price of 500 with a server price of 0 gives 500. With no
						// intent object, price is 0 and the server's value stays.
						if (price > 0) {
							bidsInfo.setPrice(price);
						}
						// The second draw passes true to the adapter. Way points are not added
						// again if the first draw already added them.
						showBidInfo(true);
					} else {
						showToast(result.getMessage());
					}
				}

				break;
			}
		}
	}
}
