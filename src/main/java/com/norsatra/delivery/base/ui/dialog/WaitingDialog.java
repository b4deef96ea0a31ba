/*
 * Builds in code a dialog with no title, holding a spinner and a message line whose default text
 * stays until setWaitMessage replaces it.
 */
package com.norsatra.delivery.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载等待对话框：进度圈和一行提示文字
 */
public class WaitingDialog extends Dialog {
	private TextView tvMessage;

	public WaitingDialog(Context context) {
		super(context);
		// This must come before setContentView, as window features have to be requested before
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels, for example 48px at density 3, used for the outer padding and the gap
		// before the text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		tvMessage = new TextView(context);
		tvMessage.setPadding(padding, 0, 0, 0);
		tvMessage.setText("请稍候…");
		layout.addView(tvMessage);
		setContentView(layout);
	}

	public void setWaitMessage(String message) {
		tvMessage.setText(message);
	}
}
