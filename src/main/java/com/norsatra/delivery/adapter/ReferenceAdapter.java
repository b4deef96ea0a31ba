/*
 * Adapts a list of ReferenceInfo to reference_item rows, showing the mobile and time text as
 * given.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.net.response.ReferenceInfo;

import java.util.List;

/**
 * Rows of invited friends: mobile and registration date.
 */
public class ReferenceAdapter extends commonAdapter {

	/**
	 * Set once and never checked for null, so a null list fails in getCount.
	 */
	private final List<ReferenceInfo> infos;

	public ReferenceAdapter(Context mContext, List<ReferenceInfo> infos) {
		super(mContext);
		this.infos = infos;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public ReferenceInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reference_item, parent, false);
		}
		// Views are looked up on each bind, and both texts are overwritten, so a reused row keeps
		// no old text.
		ReferenceInfo info = infos.get(position);
		((TextView) convertView.findViewById(R.id.tv_ref_mobile)).setText(info.getMobile());
		((TextView) convertView.findViewById(R.id.tv_ref_time)).setText(info.getTime());
		return convertView;
	}
}
