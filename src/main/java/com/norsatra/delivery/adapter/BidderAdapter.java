/*
 * Adapts a list of bidders to bidder_item rows, reusing convertView and filling name, award mark,
 * price and time on every bind. The showBiderOnly flag hides price and time.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.response.entitys.Bidder;
import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bidders of one bid: name and award mark, plus price and bid time unless only the
 * bidders are to be shown.
 */
public class BidderAdapter extends commonAdapter {

	private List<Bidder> bidders;
	private boolean showBiderOnly;

	public BidderAdapter(Context mContext, List<Bidder> bidders, boolean showBiderOnly) {
		super(mContext);
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.bidders = bidders == null ? new ArrayList<Bidder>() : bidders;
		this.showBiderOnly = showBiderOnly;
	}

	@Override
	public int getCount() {
		return bidders.size();
	}

	@Override
	public Bidder getItem(int position) {
		return bidders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so views are looked up on each bind, and every field of a reused row
		// is rewritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bidder_item, parent, false);
		}
		Bidder bidder = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_bidder_name)).setText(bidder.getName());
		((TextView) convertView.findViewById(R.id.tv_bidder_selected)).setText(bidder.getSelected());
		TextView priceText = (TextView) convertView.findViewById(R.id.tv_bidder_price);
		TextView timeText = (TextView) convertView.findViewById(R.id.tv_bidder_time);
		// The price gets a yuan suffix, and the time is the raw create_time formatted by
		// Util.formatTime.
		priceText.setText(bidder.getPrice() + "元");
		timeText.setText(Util.formatTime(bidder.getCreate_time()));
		// Visibility is set both ways on every bind, so a reused row does not keep an earlier
		// setting.
		priceText.setVisibility(showBiderOnly ? View.GONE : View.VISIBLE);
		timeText.setVisibility(showBiderOnly ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
