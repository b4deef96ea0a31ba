package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.text.TextLimitWatcher;
import com.norsatra.delivery.util.StringUtil;

import java.util.Timer;

public class EditxtActivity extends CommonActivity implements View.OnClickListener {


	private TextView countText;
	EditText contentEdit;
	private int maxLimit = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editxt_layout);
		initTitleBar();
		String title = getIntent().getStringExtra("Title");
		// Caller-supplied limit; 30 is used when the "maxlimit" extra is absent.
		maxLimit = getIntent().getIntExtra("maxlimit", 30);
		setTitleText(title);
		titleRightButton.setVisibility(View.VISIBLE);
		titleRightButton.setOnClickListener(this);
		titleRightButton.setText("完成");

		countText = (TextView) findViewById(R.id.tv_count);
		contentEdit = (EditText) findViewById(R.id.et_content);

		contentEdit.addTextChangedListener(new TextLimitWatcher(maxLimit, countText, contentEdit));
		// The keyboard is shown after a 100 ms delay from a Timer thread rather than immediately
		// in onCreate.
		new Timer().schedule(new ShowKeyboardTask(this), 100);
	}

	@Override
	public void onBackPressed() {
		hideKeyboard(contentEdit);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == titleRightButton) {
			// Surrounding whitespace is trimmed, so input of only spaces counts as empty and is
			// rejected.
			String content = contentEdit.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				showToast("请输入内容!");
			} else {
				Intent data = new Intent();
				data.putExtra("content", content);
				setResult(RESULT_OK, data);
				// Leaves through onBackPressed so the keyboard is hidden before the result is
				// returned.
				onBackPressed();
			}
		}
	}

}
