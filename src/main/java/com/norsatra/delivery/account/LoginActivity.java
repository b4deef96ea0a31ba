/*
 * Login screen that checks a mobile number and a 6 to 20 character password, then posts them
 * through ServerSupport and handles the reply in onCallBack. On success it stores login state,
 * mobile, password and user info on the application and asks TransportService to register push. It
 * then opens MainActivity and returns RESULT_OK. Links to SMS login and registration are started
 * for result with request code 1, and a RESULT_OK from either closes this screen with RESULT_OK
 * too.
 */
package com.norsatra.delivery.account;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.UserInfoResult;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends CommonActivity implements OnAjaxCallBack
{
	private Button btnSubmit;
	private EditText etAccount;
	private EditText etPassword;
	private ImageView ivClear;
	private CheckBox cbPassword;
	private TextView tvMobileMsg;
	private TextView tvRegister;
	/**
	 * Set on each submit click and read again in onCallBack, so the values stored are exactly the
	 * ones that were sent.
	 */
	private String phone = "";
	private String password = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitle();
		initView();
	}

	private void initTitle()
	{
		initActionBar();
		setTitle(R.string.login_title);
		// With no stored mobile, the back arrow is hidden and the title gets left padding of 16dp
		// in pixels instead; at density 2.0 that is (int)(32 + 0.5) = 32 px, where the +0.5f
		// rounds rather than truncates.
		if (Util.isEmpty(mApplication.getMobile())) {
			actionBarBack.setVisibility(View.GONE);
			float scale = getApplication().getResources().getDisplayMetrics().density;
			actionBarTitle.setPadding((int) (16 * scale + 0.5f), 0, 0, 0);
		}
		actionBarMenu.setVisibility(View.GONE);
	}

	private void initView()
	{
		etAccount = (EditText) findViewById(R.id.et_mobile);
		etPassword = (EditText) findViewById(R.id.et_password);
		ivClear = (ImageView) findViewById(R.id.iv_clear_mobile);
		cbPassword = (CheckBox) findViewById(R.id.cb_password);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		tvMobileMsg = (TextView) findViewById(R.id.tv_mobile_sms);
		tvRegister = (TextView) findViewById(R.id.btn_register);

		cbPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked)
				{
					etPassword.setTransformationMethod(HideReturnsTransformationMethod
					        .getInstance());
				} 
				else
				{
					etPassword.setTransformationMethod(PasswordTransformationMethod
					        .getInstance());
				}
				// After the display mode changes, the cursor is put after the last character so
				// typing continues at the end.
				Editable editable = etPassword.getText();
				Selection.setSelection(editable, editable.length());
			}
		});

		ivClear.setOnClickListener(mClickListener);
		btnSubmit.setOnClickListener(mClickListener);
		tvMobileMsg.setOnClickListener(mClickListener);
		tvRegister.setOnClickListener(mClickListener);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The process is killed only when the ChangeAccount extra is true; if the extra is absent
		// it defaults to false and back behaves normally. super.onBackPressed runs first.
		boolean killApp = getIntent().getBooleanExtra("ChangeAccount", false);
		if (killApp) {
			ActivityManager activityMgr= (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			activityMgr.killBackgroundProcesses(this.getPackageName());
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// One listener serves four views and tells them apart by reference comparison.
			if (v == ivClear)
			{
				etAccount.setText("");
			} 
			else if (v == btnSubmit)
			{
				// Spaces are stripped before the mobile check, e.g. "123 456" becomes "123456".
				phone = etAccount.getText().toString().replace(" ", "");
				password = etPassword.getText().toString();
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
						login(phone,password);
					}
					else
					{
						showToast(R.string.register_toast_illegal_password);
					}
					
				}
			}
			else if(v == tvMobileMsg)
			{
				// Both alternate flows use request code 1, the only code onActivityResult acts on.
				launchForResult(SmsRegsitActivity.class, 1);
			}
			else if(v == tvRegister)
			{
				launchForResult(RegisterMobileActivity.class, 1);
			}
		}
	};

	private void login(String phone, String password) {
		ServerSupport support = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("mobile", phone);
		params.put("password", password);
		support.supportRequest(
				"https://app.delivery.example/dapi/login",
				params,
				true, "", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a sub-flow is passed on to this screen's caller and this screen closes.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		// Status 1 means a reply body to parse, and -1 carries a message shown as is; any other
		// status does nothing.
		if (status == 1) {
			UserInfoResult result = JSONUtil.fromJson(response, UserInfoResult.class);
			if (result == null) {
				showToast(R.string.to_server_failed);
			} else if (result.getStatus() == 0) {
				mApplication.setLogin(true);
				mApplication.setMobile(phone);
				mApplication.setPassword(password);

				mApplication.setMyself(result.getResults());
				// 启动推送 并且注册
				Intent mIntent = new Intent(this,TransportService.class);
				// The extra tells TransportService which action to run, here push registration.
				mIntent.putExtra(Constant.SERVICE_INTENT, Constant.INTENT_XGREGIST);
				startService(mIntent);
				// MainActivity is launched before finishing so the user lands there, and RESULT_OK
				// lets a caller waiting for a result close as well.
				launch(MainActivity.class);
				setResult(RESULT_OK);
				finish();
			} else {
				mApplication.setPassword("");
				showToast(result.getMessage());
			}

		} else if (status == -1) {
			showToast(response);
		}
	}
}
