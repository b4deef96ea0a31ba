// Stand-in for Tencent XG push's XGPushBaseReceiver (not served by any registry). The stand-in push
// service reaches the app by one broadcast, action ACTION ("com.tencent.android.tpush.action.PUSH_MESSAGE",
// sent to the app's own package); its int extra "type" names the callback and the other extras carry
// its arguments:
//   TYPE_TEXT        "customContent"               -> onTextMessage
//   TYPE_REGISTER    "errorCode", "token"          -> onRegisterResult
//   TYPE_UNREGISTER  "errorCode"                   -> onUnregisterResult
//   TYPE_SET_TAG     "errorCode", "tagName"        -> onSetTagResult
//   TYPE_DELETE_TAG  "errorCode", "tagName"        -> onDeleteTagResult
//   TYPE_SHOWED      "title", "content"            -> onNotifactionShowedResult
//   TYPE_CLICKED     "actionType", "customContent" -> onNotifactionClickedResult
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	public static final int SUCCESS = 0;
	public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_REGISTER = 2;
	public static final int TYPE_UNREGISTER = 3;
	public static final int TYPE_SET_TAG = 4;
	public static final int TYPE_DELETE_TAG = 5;
	public static final int TYPE_SHOWED = 6;
	public static final int TYPE_CLICKED = 7;

	static Intent broadcast(Context context, int type, int errorCode) {
		return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("type", type).putExtra("errorCode", errorCode);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int errorCode = intent.getIntExtra("errorCode", SUCCESS);
		switch (intent.getIntExtra("type", 0)) {
		case TYPE_TEXT:
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("customContent")));
			break;
		case TYPE_REGISTER:
			onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra("token")));
			break;
		case TYPE_UNREGISTER:
			onUnregisterResult(context, errorCode);
			break;
		case TYPE_SET_TAG:
			onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
			break;
		case TYPE_DELETE_TAG:
			onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
			break;
		case TYPE_SHOWED:
			onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra("title"), intent.getStringExtra("content")));
			break;
		case TYPE_CLICKED:
			onNotifactionClickedResult(context,
					new XGPushClickedResult(intent.getIntExtra("actionType", 0), intent.getStringExtra("customContent")));
			break;
		default:
			break;
		}
	}

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);
}
