/*
 * First registration step: it checks the phone and a 6 to 20 character password and posts them to
 * the SMS endpoint. On a success reply it opens RegisterCheckCodeActivity for result, passing both
 * values as extras. Below the form, the service agreement is shown as a tappable link. When the
 * code step returns RESULT_OK, this screen finishes with RESULT_OK for its own caller.
 */
package com.norsatra.delivery.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.http.AjaxParams;

public class RegisterMobileActivity extends CommonActivity implements OnAjaxCallBack
{
	private EditText etPhone;
	private EditText etPassword;
	private CheckBox cbPassword;
	private TextView tvProtocol;
	private Button btnSubmit;
	/**
	 * Set on submit so onCallBack forwards exactly the values that were sent to the server.
	 */
	private String phone = "";
	private String password = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_mobile);
		initTitle();
		initView();
	}

	private void initTitle()
	{
		initActionBar();
		setTitle(R.string.register_title);
		actionBarMenu.setVisibility(View.GONE);
	}

	private void initView()
	{
		etPhone = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		cbPassword = (CheckBox) findViewById(R.id.cb_password);
		btnSubmit = (Button) findViewById(R.id.btn_register);
		tvProtocol = (TextView) findViewById(R.id.tv_protocol);

		cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					etPassword
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					etPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				// After the toggle, the cursor is moved to the end so typing continues after the
				// last character.
				Editable editable = etPassword.getText();
				Selection.setSelection(editable, editable.length());
			}
		});

		btnSubmit.setOnClickListener(mOnClickListener);
		// The hint is followed by an HTML anchor; Html.fromHtml turns it into a link span, and
		// LinkMovementMethod is what makes that span respond to taps.
		String txtProtocol = getString(R.string.register_hint);
		txtProtocol += "<a href=\"http://app.delivery.example/dapi/agreement\" style=\"color:#596d96\">"
				+ getString(R.string.register_service) + "</a>";
		tvProtocol.setText(Html.fromHtml(txtProtocol));
		tvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnSubmit) {
				// Spaces are stripped before the mobile check, e.g. "123 456" becomes "123456".
				phone = etPhone.getText().toString().replace(" ", "");
				if(!Util.isMobileNO(phone))
				{
					showToast(R.string.register_toast_illegal_phone);
				}
				else{
					password=etPassword.getText().toString();
					// Both bounds are inclusive: 6 and 20 characters pass, while 5 and 21 show the
					// password toast.
					if(password.length()>=6&&password.length()<=20)
					{
						register(phone,password);
					}
					else
					{
						showToast(R.string.register_toast_illegal_password);
					}
					
				}
			}


		}
	};

	private void register(String mobile, String password) {
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("mobile", mobile);
		params.put("password", password);
		support.supportRequest("https://app.delivery.example/dapi/sms", params, true,
				getString(R.string.register_waiting_msg), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {

		// Only -1 is treated as an error message; every other status is parsed as a server reply.
		if (status == -1) {
			showToast(response);
		} else {
			BaseResult bResult = JSONUtil.fromJson(response, BaseResult.class);
			if (bResult == null) {
				showToast(R.string.to_server_failed);
			} else {
				// The server's message is shown on success and on failure alike.
				showToast(bResult.getMessage());
				// Only status 0 moves on; the password extra makes the next screen use the
				// registration check and store the password.
				if (bResult != null && bResult.getStatus() == 0) {
					Intent mIntent = new Intent(this,
							RegisterCheckCodeActivity.class);
					mIntent.putExtra("user_phone", phone);
					mIntent.putExtra("user_password", password);
					// Request code 1 matches the check in onActivityResult.
					startActivityForResult(mIntent, 1);
				}
			}
		}

	}
}
