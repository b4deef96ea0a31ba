/*
 * Shows the app's version label and an update-hint icon, and routes taps on its rows to other
 * screens, a phone call or an update check. Tapping the update row sends the current version to
 * the server through ServerSupport with request key 3. The reply comes back in onCallBack, which
 * parses it, records the outcome in two application flags, and then either opens a VersionDialog
 * or shows a toast. The intro, feedback and policy rows all open SystemActivity and differ only in
 * the value written to the static Constant.judge just before launch.
 */
package com.norsatra.delivery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fb568.shb.dialog.VersionDialog;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.VersionResult;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.Version;
import com.norsatra.delivery.util.Util;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class AboutActivity extends CommonActivity implements View.OnClickListener, OnAjaxCallBack {

	private LinearLayout feedbackLayout, introLayout, updateLayout;
	private TextView txtVersion;
	@ViewInject(id = R.id.version_tips)
	private ImageView ivTips;
	private LinearLayout callLayout;
	private TextView txtPolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		initActionBar();
		setTitle("关于送货宝");
		actionBarMenu.setVisibility(View.GONE);

		updateLayout = (LinearLayout) findViewById(R.id.service_layout);
		updateLayout.setOnClickListener(this);
		introLayout = (LinearLayout) findViewById(R.id.intr_layout);
		introLayout.setOnClickListener(this);
		feedbackLayout = (LinearLayout) findViewById(R.id.question_layout);
		feedbackLayout.setOnClickListener(this);
		
		txtPolicy =  (TextView) findViewById(R.id.tv_policy);
		txtPolicy.setOnClickListener(this);
		
		txtVersion = (TextView) findViewById(R.id.tv_version);
		ivTips= (ImageView) findViewById(R.id.version_tips);

		callLayout = (LinearLayout) findViewById(R.id.call_layout);
		callLayout.setOnClickListener(this);

		initData();
	}

	/**
	 * If Util.getVersion throws, version stays an empty string, so the label still shows its fixed
	 * prefix.
	 */
	private void initData() {

		String version = "";
		try {
			VersionResult versionResult = Util.getVersion(this);
			version = versionResult.getIllustrate();
		} catch (Exception e) {
			e.printStackTrace();
		}

		txtVersion.setText("车主版 " + version);

		// The hint icon reflects the flag that onCallBack sets through setVersion after an earlier
		// check.
		if (mApplication.isVersion()) {
			ivTips.setVisibility(View.VISIBLE);
		} else {
			ivTips.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		// These are independent ifs rather than else-if, but a clicked view can match only one of
		// them, so exactly one branch runs per tap.
		if (v == updateLayout) {
			checkVersion();
		}
		if (v == introLayout) {
			Constant.judge = 5;
			Intent intent = new Intent(this, SystemActivity.class);
			startActivity(intent);
		}
		if (v == feedbackLayout) {
			Constant.judge = 6;
			Intent intent = new Intent(this, SystemActivity.class);
			startActivity(intent);
		}
		if(v == txtPolicy){
			Constant.judge = 2;
			Intent intent = new Intent(this, SystemActivity.class);
			startActivity(intent);
		}
		if (v == callLayout) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MyConfigeration.CALLMOBILE));
			startActivity(intent);
		}

	}

	/**
	 * 检查更新
	 */
	private void checkVersion() {
		AjaxParams params = new AjaxParams();
		try {
			// If reading the version throws here, no request is sent and only the stack trace is
			// printed.
			params.put("v", Util.getVersion(this).getIllustrate());
			ServerSupport mSupport = new ServerSupport(this, this);
			mSupport.supportRequest("http://app.delivery.example/dapi/update", params, true, "正在检查版本...", 3);
			Log.d("Token", "checkVersion.supportRequest>>>>>>>");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCallBack(int status, String response, int key) {
		// A status of -1 carries message text in response, which is shown as is.
		if (status == -1) {
			showToast(response);
			return;
		}
		VersionResult nResult = JSONUtil.fromJson(response, VersionResult.class);
		// Only a parsed result with status 0 counts as an update being available. A null parse or
		// any other status falls through to the "already latest" toast and clears both flags.
		if (nResult != null && nResult.getStatus() == 0) {
			BusProvider.getInstance().post(new ChangedEvent(ChangedEvent.CASE_VERSION));
			mApplication.setVersionFlag(true);
			mApplication.setVersion(true);
			showVersionUpdate(nResult.getResults());
		} else {
			showToast("当前版本已经是最新！");
			mApplication.setVersionFlag(false);
			mApplication.setVersion(false);
		}
	}

	VersionDialog vDialog;

	/**
	 * The dialog is created lazily on the first non-null version and then reused. With a null
	 * version and no dialog yet, nothing is shown. Once the dialog exists, showVersion is called
	 * even if version is null.
	 */
	private void showVersionUpdate(Version version) {
		if (null != version && null == vDialog) {

			vDialog = new VersionDialog(this);

		}
		if (vDialog != null) {
			vDialog.showVersion(version);
		}

	}

}
