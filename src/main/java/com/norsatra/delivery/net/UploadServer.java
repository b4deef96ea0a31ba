/*
 * Posts AjaxParams through FinalHttp and reports each outcome to an OnAjaxCallBack with the
 * caller's key, using the same steps as ServerSupport: connectivity check, token check, then the
 * post. A missing network or token ends the call at once with FAILED, and a missing token also
 * asks TransportService to fetch one. Unlike ServerSupport, it sets no timeout on FinalHttp and
 * overrides onLoading to log transfer progress. The dialog settings live in instance fields and
 * each call overwrites them.
 */
package com.norsatra.delivery.net;

import com.norsatra.delivery.MyConfigeration;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.base.ui.dialog.WaitingDialog;
import com.norsatra.delivery.util.ConnectivityHelper;
import com.norsatra.delivery.util.Util;

import java.lang.ref.WeakReference;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UploadServer {
	private WaitingDialog waitingDialog;
	/**
	 * Held weakly, like the listener below, so a collected listener means results are dropped
	 * without notice; callers keep their own strong reference.
	 */
	private WeakReference<Context> mContext;
	private boolean showWaiting = false;
	private WeakReference<OnAjaxCallBack> mAjaxCallBack;
	private TransportApplication mApplication;
	private String title = "";
	private String toast = "";

	public UploadServer(Context mContext, OnAjaxCallBack mAjaxCallBack) {
		this.mContext = new WeakReference<Context>(mContext);
		this.mAjaxCallBack = new WeakReference<OnAjaxCallBack>(mAjaxCallBack);
		// Cast from the application context, so the app must use TransportApplication as its
		// Application class; the token is read from here.
		mApplication = (TransportApplication) mContext.getApplicationContext();
	}

	/**
	 * Starts TransportService with the acttion_intent_token extra to fetch a token; it does not
	 * wait, so the request that found no token still fails.
	 */
	private void requestToken() {
		if(mContext!=null&& mContext.get()!=null) {
			Intent mIntent = new Intent(mContext.get(), TransportService.class);
			mIntent.putExtra("service_intent", "acttion_intent_token");
			mContext.get().startService(mIntent);
		}
	}

	/**
	 * Called from onStart and acts only when the latest call asked for a dialog; an older dialog
	 * is closed first, and the new one cannot be cancelled until onSuccess or onFailure closes it.
	 */
	private void showProgressDialog() {
		if (showWaiting) {// 需要等待的加载提示
			closeWaitingDialog();
			waitingDialog = new WaitingDialog(mContext.get());
			waitingDialog.setCancelable(false);
			waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {

				}
			});
			// An empty toast leaves WaitingDialog's own default message.
			if (!Util.isEmpty(toast)) {
				waitingDialog.setWaitMessage(toast);
			}
			waitingDialog.show();
		}
	}

	/**
	 * Does nothing if no dialog exists or it is already closed.
	 */
	private void closeWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	/**
	 * isLoading and toast control the waiting dialog, and key comes back unchanged in every
	 * callback. Every URL needs a token here, the token URL included.
	 */
	public void supportRequest(String url, AjaxParams params,boolean isLoading,String dialogTitle,String toast, final int key) {
		showWaiting = isLoading;
		title = dialogTitle;
		this.toast = toast;
		// With a collected context, the connectivity check is skipped and the request proceeds.
		if (mContext != null && mContext.get() != null && !ConnectivityHelper.isConnectivityAvailable(mContext.get())) {// 没有网络就直接返回
			if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null){
				mAjaxCallBack.get().onCallBack(OnAjaxCallBack.FAILED, mContext.get().getResources().getString(R.string.no_network), key);
			}
			return;
		}
		// Reports FAILED with the request_token string and sends nothing; the caller retries once
		// a token has been stored.
		if (Util.isEmpty(mApplication.getToken())) {
			requestToken();// 重新获取Token
			if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null){
				mAjaxCallBack.get().onCallBack(OnAjaxCallBack.FAILED, mContext.get().getResources().getString(R.string.request_token), key);
			}
			return;
		}
		///添加Token
		params.put("token", mApplication.getToken());
		// No timeout is configured, so FinalHttp's default applies; the token is already in the
		// caller's params object at this point.
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showProgressDialog();
			}

			// FinalHttp calls this as data moves and the log shows current over count, e.g.
			// progress:2048/10240 partway through a 10240-byte transfer.
			@Override
			public void onLoading(long count, long current) {
				Log.i("UploadServer", "progress:" + current + "/" + count);
				if (showWaiting&&mContext!=null&&mContext.get()!=null) {

				}
			}

			// Closes the dialog before reporting, so the listener never sees a finished request
			// with its dialog still up.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeWaitingDialog();
				if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null){
					mAjaxCallBack.get().onCallBack(OnAjaxCallBack.FAILED, strMsg, key);
				}
			}

			@Override
			public void onSuccess(Object t) {
				closeWaitingDialog();
				if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null){
					mAjaxCallBack.get().onCallBack(OnAjaxCallBack.SUCCESS, t.toString(), key);
				}
			}
		});

	}
	/**
	 * Falls back to key 999 when the caller does not need to tell requests apart.
	 */
	public void supportRequest(String url, AjaxParams params) {
		supportRequest(url, params,999);
	}
	/**
	 * No dialog here: showWaiting is reset to false, so showProgressDialog in onStart does
	 * nothing.
	 */
	public void supportRequest(String url, AjaxParams params, final int key) {
		showWaiting = false;
		if (mContext != null && mContext.get() != null && !ConnectivityHelper.isConnectivityAvailable(mContext.get())) {// 没有网络就直接返回
			if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null){
				mAjaxCallBack.get().onCallBack(OnAjaxCallBack.FAILED, mContext.get().getResources().getString(R.string.no_network), key);
			}
			return;
		}
		// Only the token URL may go out without a token; any other URL fails with the literal
		// content "Token".
		if (!url.equals(MyConfigeration.URL_TOKEN) && Util.isEmpty(mApplication.getToken())) {
			requestToken();// 重新获取Token
			if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null) {
				mAjaxCallBack.get().onCallBack(OnAjaxCallBack.FAILED, "Token", key);
			}
			return;
		}
		FinalHttp fh = new FinalHttp();
		///添加Token
		params.put("token", mApplication.getToken());
		// Logged under the ServerSupport tag, so these lines mix with that class's output in
		// logcat.
		Log.i("ServerSupport", "token added");
		fh.post(url, params,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				showProgressDialog();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeWaitingDialog();
				if(mAjaxCallBack!=null && mAjaxCallBack.get()!=null){
					mAjaxCallBack.get().onCallBack(OnAjaxCallBack.FAILED, strMsg, key);
				}
			}

			@Override
			public void onSuccess(Object t) {
				closeWaitingDialog();
				if (mAjaxCallBack != null && mAjaxCallBack.get() != null) {
					mAjaxCallBack.get().onCallBack(OnAjaxCallBack.SUCCESS, t.toString(), key);
				}
			}
		});

	}
}
