/*
 * Lets the driver enter a real name and identity card number for the vehicle owner and submits
 * them to the server. The form is prefilled from the cached user's vehicle owner and is locked or
 * editable depending on the vehicle's check value. Once the server accepts, the same values are
 * written into the cached user and the screen closes with RESULT_OK.
 */
package com.norsatra.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.BaseResult;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.Owner;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.http.AjaxParams;

public class RealNameActivity extends CommonActivity implements OnAjaxCallBack {

	/**
	 * 真实姓名
	 */
	private EditText etRealName;
	/**
	 * 身份证号
	 */
	private EditText etIdentification;

	/**
	 * Holds the space-stripped value from realNameCheck, which onCallBack later stores as the
	 * owner, so the saved owner matches what was sent.
	 */
	private String name = "";

	private String idcard = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_name);
		initTitle();
	}

	private void initTitle() {
		initActionBar();
		setTitle(R.string.real_name_title);
		actionBarMenu.setText(R.string.real_name_menu);
		actionBarMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				name = etRealName.getText().toString();
				idcard = etIdentification.getText().toString();
				realNameCheck();
			}
		});
		etRealName = (EditText) findViewById(R.id.et_name);
		etIdentification = (EditText) findViewById(R.id.et_identification_card);
		Vehicle mVehicle = mApplication.getMyself().getVehicle();
		Owner owner = mVehicle.getOwner();
		if (owner != null) {
			etRealName.setText(Util.isEmpty(owner.getName()) ? "" : owner
					.getName());
			etIdentification.setText(Util.isEmpty(owner.getIdcard()) ? ""
					: owner.getIdcard());
		}
		// Check values 0 and 2 keep both fields editable and show the submit menu. Values 1 and 3
		// lock the fields and hide it, and any other value leaves the layout defaults.
		switch (mVehicle.getCheck()) {
		case 0:
		case 2:
			actionBarMenu.setVisibility(View.VISIBLE);
			etRealName.setEnabled(true);
			etIdentification.setEnabled(true);
			break;
		case 1:
		case 3:
			actionBarMenu.setVisibility(View.INVISIBLE);
			etRealName.setEnabled(false);
			etIdentification.setEnabled(false);
			break;
		}
	}

	public void realNameCheck() {
		name = etRealName.getText().toString();
		name = name.replace(" ", "");
		if (Util.isEmpty(name)) {
			// 真实名为空
			showToast(R.string.real_name_empty_name);
			return;
		}
		idcard = etIdentification.getText().toString();
		idcard = idcard.replace(" ", "");
		// Spaces are removed first, so a number typed in groups is measured without them. Fewer
		// than 18 remaining characters, such as 17, is rejected, and longer input passes this
		// check.
		if (Util.isEmpty(idcard) || idcard.length() < 18) {
			showToast(R.string.real_name_invalide_idcard);
			return;
		}
		ServerSupport serverSupport = new ServerSupport(this, this);
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("idcard", idcard);
		// The final 0 is the request key; onCallBack does not look at the key.
		serverSupport.supportRequest("https://app.delivery.example/dapi/vehicle/owner", params, true,
				getString(R.string.real_name_wait_msg), 0);
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		// Status 1 means a body to parse as JSON, where a result status of 0 means saved. Status
		// -1 shows the response text as the message, and any other status does nothing.
		if (status == 1) {
			BaseResult result = JSONUtil.fromJson(response, BaseResult.class);
			if (result == null) {
				showToast(R.string.to_server_failed);
			} else {
				switch (result.getStatus()) {
				case 0:
					showToast("保存成功");
					UserInfo myself = mApplication.getMyself();
					Vehicle mVehicle = myself.getVehicle();
					mVehicle.setOwner(new Owner(name, idcard));
					mApplication.setMyself(myself);
					setResult(RESULT_OK);
					finish();
					break;
				default:
					showToast(result.getMessage());
					break;
				}
			}
		} else if (status == -1) {
			showToast(response);
		}
	}

}
