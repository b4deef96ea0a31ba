/*
 * Password-setting screen that shows the stored mobile in a hint and checks that both trimmed
 * entries match and are 6 to 20 characters. It then posts them to the recover endpoint. A success
 * reply stores the new password on the application and leaves through onBackPressed, which opens
 * MainActivity. Views are bound through ViewInject annotations instead of findViewById.
 */
package com.norsatra.delivery.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.activity.CommonActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class PasswordActivity extends CommonActivity implements OnAjaxCallBack
{

	@ViewInject(id = R.id.et_password1)
	private EditText etPassword1;
	@ViewInject(id = R.id.et_password2)
	private EditText etPassword2;
	@ViewInject(id = R.id.btn_submit)
	private Button btnSubmit;
	@ViewInject(id = R.id.register_mobile)
	private TextView txtMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		initActionBar();
		setTitle("设置送货宝密码");
		String message = getString(R.string.register_sms_hint);
		// register_sms_hint is a format string, and the stored mobile fills its placeholder.
		message = String.format(message, mApplication.getMobile());
		txtMobile.setText(message);
		btnSubmit.setOnClickListener(mClickListener);
	}
	@Override
	public void onBackPressed() {
		// Every exit by back, including the one after a successful submit, opens MainActivity.
		super.onBackPressed();
		launch(MainActivity.class);
	}
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			setPassword();
		}
	};
	protected void setPassword()
	{
		String pwd1 = etPassword1.getText().toString().trim();
		String pwd2 = etPassword2.getText().toString().trim();
		// Entries are trimmed first, so leading and trailing spaces do not count toward the 6 to
		// 20 limit, and an empty entry fails too.
		if (Util.isEmpty(pwd1)||pwd1.length()<6||pwd1.length()>20)
		{
			showToast(R.string.register_toast_illegal_password);
		} else
		{
			// Both sides are trimmed before comparing, so "abc123 " and "abc123" count as equal.
			if (!pwd1.equals(pwd2))
			{
				showToast("两次输入的密码不一致!");
			} else
			{
				 ServerSupport mSupport = new ServerSupport(this, this);
				 AjaxParams params = new AjaxParams();
				 params.put("password", pwd1);
				 params.put("repassword", pwd2);
				 mSupport.supportRequest("https://app.delivery.example/dapi/recover", params, true,
				 "正在提交,请稍后",1);
			}
		}
	}
	@Override
	public void onCallBack(int status, String response, int key)
	{
		// Any status other than 1 shows the generic server-failure toast.
		if (status == 1)
		{
			BaseResult result=JSONUtil.fromJson(response, BaseResult.class);
			// Only server status 0 counts as success; a parsed failure reply shows the server's
			// message.
			if(result!=null&&result.getStatus()==0)
			{
				String password=etPassword1.getText().toString().trim();
				mApplication.setPassword(password);
				onBackPressed();
			}else if(result!=null)
			{
				showToast(result.getMessage());
			}
		}
		else
		{
			showToast(R.string.to_server_failed);
		}
	}

}
