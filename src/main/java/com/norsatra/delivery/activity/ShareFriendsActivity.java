/*
 * Lists the friends the user invited, with sums and head counts for this period, the previous one
 * and the total. onCreate sets the layout, initializes ShareSDK, wires the inherited share
 * buttons, sends the reference request and then sets up the pull-to-refresh list, where each pull
 * sends the same request again. onCallBack fills the text views and shows either the list or the
 * empty layout.
 */
package com.norsatra.delivery.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.adapter.ReferenceAdapter;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.net.response.Reference;
import com.norsatra.delivery.net.response.ReferenceInfo;
import com.norsatra.delivery.net.response.ReferenceResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ShareFriendsActivity extends ShareActivity implements OnAjaxCallBack{
	
	@ViewInject(id=R.id.tv_thissum)
	private TextView thisSumText;
	@ViewInject(id=R.id.tv_thispeople)
	private TextView thisPeopleText;
	@ViewInject(id=R.id.tv_nextsum)
	private TextView nextSumText;
	@ViewInject(id=R.id.tv_nextpeople)
	private TextView nextPeopleText;
	@ViewInject(id=R.id.tv_maxsum)
	private TextView maxSumText;
	@ViewInject(id=R.id.tv_maxpeople)
	private TextView maxPeopleText;
	
	
	/**
	 * Shown in place of the list when the reply cannot be parsed or holds no rows.
	 */
	@ViewInject(id=R.id.lv_share)
	private LinearLayout shareEmptyLayout;
	
	@ViewInject(id=R.id.lv_transports)
	private PullToRefreshListView friendsList;
	private ReferenceAdapter friendsAdapter;
	
	private List<ReferenceInfo> referenceInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invetor_layout);
		
		initActionBar();
		actionBarMenu.setVisibility(View.GONE);
		setTitle("我邀请到的朋友");
		ShareSDK.initSDK(this);
		initViews();
		// initList repeats the action bar and title setup done just above.
		loadFriends();
		initList();
	}
	
	/**
	 * The request carries no parameters; its reply arrives in onCallBack.
	 */
	final void loadFriends() {
		ServerSupport apiRequest = new ServerSupport(this, this);
		AjaxParams ajaxParams = new AjaxParams();
		apiRequest.supportRequest(MyConfigeration.URL_REFERENCE,
				ajaxParams, false, "", 0);
	}

	private void initList() {
		initActionBar();
		actionBarMenu.setVisibility(View.GONE);
		setTitle("我邀请到的朋友");
		
		referenceInfos = new ArrayList<ReferenceInfo>();
		ColorDrawable divider = new ColorDrawable(getResources().getColor(R.color.line_color));
		friendsList.getRefreshableView().setDivider(divider);
		friendsList.getRefreshableView().setDividerHeight(1);
		friendsList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Only pulling from the top is enabled, and each pull reloads the whole list.
		friendsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadFriends();
			}
		});
	}
	
	/**
	 * The refresh indicator is stopped first so it ends on every outcome. Status -1 means message
	 * is error text; otherwise message is parsed as JSON, and a parsed reply with a nonzero status
	 * changes nothing.
	 */
	@Override
	public void onCallBack(int status, String message, int flag) {
		friendsList.onRefreshComplete();
		
		
		if(status == -1){
			showToast(message);
		}else{
			Log.e(TAG, message);
			ReferenceResult referenceResult = JSONUtil.fromJson(message, ReferenceResult.class);
			if(referenceResult == null){
				showToast(R.string.to_server_failed);
				shareEmptyLayout.setVisibility(View.VISIBLE);
				friendsList.setVisibility(View.GONE);
			}else if(referenceResult != null && referenceResult.getStatus() == 0){
				Reference rf = referenceResult.getResults();
				// The prev values go to the next* views, now to the this* views and count to the
				// max* views.
				nextSumText.setText(rf.getPrev());
				nextPeopleText.setText(rf.getPrev_num());
				thisSumText.setText(rf.getNow());
				thisPeopleText.setText(rf.getNow_num());
				maxSumText.setText(rf.getCount());
				maxPeopleText.setText(rf.getCount_num());
				referenceInfos = rf.getRows();
				
				if(referenceInfos == null || referenceInfos.size() == 0){
					shareEmptyLayout.setVisibility(View.VISIBLE);
					friendsList.setVisibility(View.GONE);
				}else{
					shareEmptyLayout.setVisibility(View.GONE);
					friendsList.setVisibility(View.VISIBLE);
					// A new adapter is built for each reply, replacing whatever the list showed
					// before.
					friendsAdapter = new ReferenceAdapter(this, referenceInfos);
					friendsList.setAdapter(friendsAdapter);
				}
			}
		}
	}
	
}
