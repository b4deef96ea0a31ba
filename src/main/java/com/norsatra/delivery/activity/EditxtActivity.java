/*
 * Single-field text editor that returns what was typed. The title and the character limit (default
 * 30) come from the "Title" and "maxlimit" extras, and TextLimitWatcher applies the limit and
 * updates the count view. Tapping the action-bar "完成" button returns the trimmed text as "content"
 * with RESULT_OK. The keyboard is opened shortly after start.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.text.TextLimitWatcher;
import com.norsatra.delivery.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class EditxtActivity extends CommonActivity implements View.OnClickListener {


	private TextView countText;
	EditText contentEdit;
	/**
	 * Replaced in onCreate by the "maxlimit" extra; 30 is kept only when the extra is absent.
	 */
	private int maxLimit = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editxt_layout);
		initActionBar();
		String title = getIntent().getStringExtra("Title");
		maxLimit = getIntent().getIntExtra("maxlimit", 30);
		setTitle(title);
		actionBarMenu.setVisibility(View.VISIBLE);
		actionBarMenu.setOnClickListener(this);
		actionBarMenu.setText("完成");

		countText = (TextView) findViewById(R.id.tv_count);
		contentEdit = (EditText) findViewById(R.id.et_content);

		contentEdit.addTextChangedListener(new TextLimitWatcher(maxLimit, countText, contentEdit));
		// The task fires 100 ms later on the Timer's own thread and posts back through the
		// EditText, so the input-method call runs on the UI thread.
		new Timer().schedule(new ShowKeyboardTask(this), 100);
	}

	@Override
	public void onBackPressed() {
		// Hides the keyboard on every exit path that goes through back, including the finish after
		// "完成".
		hideSoftInput(contentEdit);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == actionBarMenu) {
			String content = contentEdit.getText().toString().trim();
			// Whitespace-only input counts as empty and keeps the screen open with a toast.
			if (Util.isEmpty(content)) {
				showToast("请输入内容!");
			} else {
				Intent data = new Intent();
				data.putExtra("content", content);
				setResult(RESULT_OK, data);
				// The result is set first, then leaving through onBackPressed also hides the
				// keyboard before finishing.
				onBackPressed();
			}
		}
	}

	static class ShowKeyboardTask extends TimerTask {
		private final EditxtActivity activity;

		ShowKeyboardTask(EditxtActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.contentEdit.post(new Runnable() {
				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(activity.contentEdit, 0);
				}
			});
		}
	}
}
