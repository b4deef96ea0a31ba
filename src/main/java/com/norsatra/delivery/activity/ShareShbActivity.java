/*
 * Invitation screen that sets share_layout, initializes ShareSDK and wires the inherited share
 * buttons through initViews. It requests the reference data once to show the total number of
 * invited friends. Tapping the invite row toggles the WeChat share button.
 */
package com.norsatra.delivery.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.ReferenceResult;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ShareShbActivity extends ShareActivity implements OnAjaxCallBack {

	@ViewInject(id = R.id.invite_layout)
	LinearLayout inviteLayout;

	@ViewInject(id = R.id.txt_rencounts)
	private TextView friendCountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		initActionBar();

		ShareSDK.initSDK(this);

		actionBarMenu.setVisibility(View.GONE);
		setTitle("邀请朋友");

		inviteLayout.setOnClickListener(inviteClickListener);

		initViews();
		loadInviteCount();
	}

	private void loadInviteCount() {
		ServerSupport apiRequest = new ServerSupport(this, this);
		AjaxParams ajaxParams = new AjaxParams();
		apiRequest.supportRequest(MyConfigeration.URL_REFERENCE, ajaxParams,
				0);
	}

	/**
	 * isShown is also false when an ancestor is hidden, in which case a tap makes the button
	 * VISIBLE.
	 */
	private View.OnClickListener inviteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!wechatShareLayout.isShown()){
				wechatShareLayout.setVisibility(View.VISIBLE);
			}else{
				wechatShareLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Status -1 shows message as error text; otherwise it is parsed as JSON, a failed parse shows
	 * the server-failure toast, and only status 0 sets the total.
	 */
	@Override
	public void onCallBack(int status, String message, int flag) {
		if (status == -1) {
			showToast(message);
		} else {
			Log.d(TAG, message);
			ReferenceResult referenceResult = JSONUtil.fromJson(message,
					ReferenceResult.class);
			if (referenceResult == null) {
				showToast(R.string.to_server_failed);
			} else if (referenceResult != null
					&& referenceResult.getStatus() == 0) {
				friendCountText.setText(referenceResult.getResults().getTotal());
			}
		}
	}

}
