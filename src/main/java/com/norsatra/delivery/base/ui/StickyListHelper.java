/*
 * Puts a centred hint TextView into a StickyListHeadersListView and registers it as the inner
 * list's empty view; setEmptyHint changes its text.
 */
package com.norsatra.delivery.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norsatra.delivery.base.ui.sticky.StickyListHeadersListView;
import com.norsatra.delivery.util.Util;

/**
 * 给分组列表加上空列表提示
 */
public class StickyListHelper {

	private Context mContext;
	private TextView mHintView;

	public StickyListHelper(Context context) {
		mContext = context;
	}

	public void bindListView(StickyListHeadersListView listView) {
		mHintView = new TextView(mContext);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setTextColor(0xFF999999);
		mHintView.setTextSize(15);
		// Added as a full-size child of the list view's frame, so it covers the list area while
		// shown.
		listView.addView(mHintView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		listView.setEmptyView(mHintView);
	}

	/**
	 * @param hint 提示文字, 为空时用 hintRes
	 */
	public void setEmptyHint(String hint, int hintRes) {
		// bindListView must run first, or mHintView is null here.
		mHintView.setText(Util.isEmpty(hint) ? mContext.getString(hintRes) : hint);
	}
}
