/*
 * Shows one server web page, chosen by a numeric page code, with a matching title in a WebView
 * with JavaScript enabled. Links clicked in the page load in the same WebView.
 */
package com.norsatra.delivery.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;

public class SystemActivity extends CommonActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_layout);
		initActionBar();
		initView();
	}
	
	private void initView(){
		actionBarMenu.setVisibility(View.GONE);
		WebView webView = (WebView)findViewById(R.id.wv_html);
		// Each clicked URL is loaded in this view rather than handed to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前WebView中打开
				view.loadUrl(url);
				return false;
			}
		});
   		setImgBackSrc(R.drawable.white_close);
		// A "judge" extra wins when present; otherwise the static value set by the caller, such as
		// HelpActivity, is used. The result is written back to Constant.judge.
		Constant.judge = getIntent().getIntExtra("judge", Constant.judge);
		if (Constant.judge == 1) {
			setTitle("系统通知");
			webView.loadUrl("http://app.delivery.example/dapi/notice");
		}else if (Constant.judge == 2) {
			setTitle("服务协议");
			webView.loadUrl("http://app.delivery.example/dapi/help/service");
		}else if (Constant.judge == 3) {
			setTitle("车型资费");
			webView.loadUrl("http://app.delivery.example/dapi/help/fee");
		}else if (Constant.judge == 4) {
			setTitle("常见问题");
			webView.loadUrl("http://app.delivery.example/dapi/help/question");
		}else if (Constant.judge == 5) {
			setTitle("功能介绍");
			webView.loadUrl("http://app.delivery.example/dapi/help/releasenotes");
		} else if(Constant.judge == 6) {
			setTitle("意见反馈");
			webView.loadUrl("http://app.delivery.example/dapi/feedback");
		} else if(Constant.judge == 8) {
			setTitle("诚信公约");
			webView.loadUrl("http://app.delivery.example/dapi/help/sincerity");
		} else if(Constant.judge == 9) {
			setTitle("投标服务协议");
			webView.loadUrl("http://app.delivery.example/dapi/help/bidservice");
		}else{
			setTitle("抢单流程");
			webView.loadUrl("http://app.delivery.example/dapi/help/qd");
		}
		webView.getSettings().setJavaScriptEnabled(true);
	}
}
