/*
 * Adds a square, centred text overlay to the activity's content frame when constructed. Callers
 * change its text and visibility, and dismiss detaches it.
 */
package com.norsatra.delivery.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 屏幕中央的提示框(如字母索引的当前字母), 盖在页面内容之上, 初始不可见
 */
public class LoadingDialog {

	private TextView mTextView;

	public LoadingDialog(Context context) {
		// An 80dp side in pixels, for example 240px at density 3.
		int size = (int) (80 * context.getResources().getDisplayMetrics().density);
		mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextSize(36);
		mTextView.setTextColor(Color.WHITE);
		mTextView.setBackgroundColor(Color.parseColor("#99000000"));
		mTextView.setVisibility(View.INVISIBLE);
		// The context must be an Activity whose content view exists, or the cast or the lookup
		// fails.
		ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		content.addView(mTextView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public void setVisibility(int visibility) {
		mTextView.setVisibility(visibility);
	}

	public void dismiss() {
		// Once detached, the view has no parent, so a second call does nothing.
		ViewGroup parent = (ViewGroup) mTextView.getParent();
		if (parent != null) {
			parent.removeView(mTextView);
		}
	}
}
