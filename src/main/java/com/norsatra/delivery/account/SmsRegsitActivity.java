/*
 * Collects a phone number, checks it, and asks the server to send an SMS code to it. When the
 * server accepts, it opens RegisterCheckCodeActivity with that number, and a RESULT_OK from there
 * closes this screen with RESULT_OK as well. The text watcher and the validation in getVerifyCode
 * take turns on the same four views: validation turns them to the error look, and typing turns
 * them back. The phone field is written on each click and read later by the server callback, so it
 * links the request to the next screen.
 */
package com.norsatra.delivery.account;

import com.norsatra.delivery.MyConfigeration;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SmsRegsitActivity extends CommonActivity {

	@ViewInject(id = R.id.iv_clear)
	private ImageView ivClear;
	@ViewInject(id = R.id.btn_verify)
	private Button btnCode;
	@ViewInject(id = R.id.ed_phone)
	private EditText edtPhone;
	@ViewInject(id = R.id.phone_layout)
	private LinearLayout phoneLayout;
	@ViewInject(id = R.id.txt_tipst)
	private TextView txtPhoneError;
	@ViewInject(id = R.id.txt_tipst3)
	private TextView txtPhoneLabel;
	@ViewInject(id = R.id.txt_tipst4)
	private TextView txtPhoneHint;
	
	
	/**
	 * Trimmed number from the last click on either button; mAjaxCallBack forwards this value, so
	 * it must be set before the request is sent.
	 */
	private String phone;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_reg);
		initActionBar();
		initView();
	}
	
	@Override
	public void onBackPressed() {
		hideSoftInput(edtPhone);
		super.onBackPressed();
	}

	private void initView() {
		setTitle("短信验证码登录");
		btnCode.setOnClickListener(mOnClickListener);
		ivClear.setOnClickListener(mOnClickListener);
		edtPhone.addTextChangedListener(mTextWatcher);
	}

	/**
	 * An empty number is checked before the format check, so each input gets exactly one message;
	 * an empty msg means the number is valid.
	 */
	protected void getVerifyCode() {
		phone = edtPhone.getText().toString().trim();
		String msg = "";
		if (Util.isEmpty(phone)) {
			msg = "请输入您的手机号码";
		}else if(!Util.isMobileNO(phone)){
			msg = "请输入正确的手机号码";
		}
		if(!Util.isEmpty(msg)){
			// Error look: red label, red border, and the hint swapped for the error text. Typing
			// any character in mTextWatcher undoes it.
			txtPhoneLabel.setTextColor(Color.RED);
			phoneLayout.setBackgroundResource(R.drawable.redborder_bg);
			txtPhoneHint.setVisibility(View.GONE);
			txtPhoneError.setVisibility(View.VISIBLE);
			txtPhoneError.setText("请输入正确的手机号码");
			txtPhoneError.setText(msg);
		}else{
			this.hideSoftInput(edtPhone);
			// A new ServerSupport is made for each request, but all of them share mAjaxCallBack;
			// key 1 tags this request.
			ServerSupport mSupport = new ServerSupport(this, mAjaxCallBack);
			AjaxParams params  = new AjaxParams();
			params.put("mobile", phone);
			mSupport.supportRequest(MyConfigeration.URL_SMSCODE,params,true,"正在提交,请稍后",1);
		}
	}
	

	
	private  TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty text clears the error state set by getVerifyCode; an empty field shows
			// txtPhoneHint instead.
			if(!Util.isEmpty(s.toString())){
				phoneLayout.setBackgroundResource(R.drawable.grayborder_bg);
				txtPhoneLabel.setTextColor(Color.BLACK);
				txtPhoneError.setVisibility(View.GONE);
				txtPhoneHint.setVisibility(View.GONE);
			}else
				txtPhoneHint.setVisibility(View.VISIBLE);
		}
		
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Listeners are matched by reference, and both checks run on every click.
			if (v == btnCode)
				getVerifyCode();
			if(v == ivClear){
				phone = edtPhone.getText().toString().trim();
				// Clearing an already empty field does nothing; setText("") also triggers
				// mTextWatcher, which shows the hint on its own.
				if(!Util.isEmpty(phone)){
					edtPhone.setText("");
					txtPhoneHint.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	private OnAjaxCallBack mAjaxCallBack = new OnAjaxCallBack() {
		
		public void onCallBack(int status, String response, int key) {
			// Status 1 means the response arrived; BaseResult status 0 means the server accepted
			// the number, and anything else, including unparseable JSON, gives the same failure
			// toast.
			if(status == 1){
				BaseResult result = JSONUtil.fromJson(response, BaseResult.class);
				if(result != null && result.getStatus() == 0){
					Intent mIntent = new Intent(SmsRegsitActivity.this,RegisterCheckCodeActivity.class);
					mIntent.putExtra("user_phone", phone);
					// Request code 10 is the one onActivityResult waits for.
					startActivityForResult(mIntent, 10);
				}else
					showToast("请求失败,请稍后再试!");
			}else
				showToast("请检查网络!");
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other code or result leaves this screen open so the user can retry.
		if(requestCode == 10 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			hideSoftInput(edtPhone);
			finish();
		}
	}
	
}
