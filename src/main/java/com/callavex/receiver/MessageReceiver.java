/*
 * Receives push callbacks from the Tencent push SDK and turns order and verification messages into
 * notifications, local broadcasts and event-bus posts. The register, unregister, tag and click
 * callbacks only log, apart from bus registration. Text messages are parsed as JSON and passed to
 * handleMessage, which dispatches on the "action" field. New and booked orders go to the two
 * broadcast helpers. Cancellations update the local order database. Verification results update
 * the application's stored user. Every alert goes through notification(), which draws ids from the
 * shared static counter.
 */
package com.callavex.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.MainActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.db.AcceptOrderDao;
import com.norsatra.delivery.db.AcceptOrderDaoImpl;
import com.norsatra.delivery.headsup.HeadsUp;
import com.norsatra.delivery.headsup.HeadsUpManager;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.MyOrderInfo;
import com.norsatra.delivery.response.entitys.UserInfo;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	/**
	 * These values are compared against the payload's "action" field in handleMessage; any other
	 * action is ignored.
	 */
	private final String ACTION_NEWORDER = "newOrder";
	private final String ACTION_BOOKORDER = "bookOrder";
	private final String ACTION_CANCELORDER = "cancelOrder";
	private final String ACTION_GRABORDER = "grabOrder";
	private final String ACTION_CHECKV = "checkV";
	public static final String LogTag = "TPushReceiver";
	/**
	 * Notification id, raised after each notify so a new alert does not replace the last one; shared
	 * by every receiver instance, as the system makes a new one for each broadcast.
	 */
	private static int notificationId = 1;
	/**
	 * Display modes for notification(): SHOW_BOTH attaches a custom view, SHOW_ONLY_STATUS_BAR
	 * activates the status bar, and any other value does neither.
	 */
	private final int SHOW_ONLY_STATUS_BAR = 0;
	private final int SHOW_FLOAT = 1;
	private final int SHOW_BOTH = 2;

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context != null) {
			String text = "";
			if (errorCode == XGPushBaseReceiver.SUCCESS) {
				text = "\"" + tagName + "\"删除成功";
			} else {
				text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
			}
			Log.d(LogTag, text);
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context != null && message != null) {
			String text = "";
			if (message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {
				// 通知在通知栏被点击啦。。。。。
				text = "通知被打开 :" + message;
			} else if (message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
				// 通知被清除啦。。。。
				text = "通知被清除 :" + message;
			}
			// 获取自定义key-value
			String customContent = message.getCustomContent();
			// The empty check keeps an empty string away from the JSONObject constructor, which
			// would throw on it.
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("key")) {
						String value = obj.getString("key");
						Log.d(LogTag, "get custom value:" + value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			Log.d(LogTag, text);
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		Log.d(LogTag, "您有1条新消息, " + "通知被展示 ， " + notifiShowedRlt.toString());
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		String text = "";
		if (context != null && message != null) {
			if (errorCode == XGPushBaseReceiver.SUCCESS) {
				String token = message.getToken();
				// This receiver joins the event bus only when registration succeeds.
				// onUnregisterResult leaves the bus whatever its error code is.
				BusProvider.getInstance().register(this);
				text = message + "注册成功" + ">>Token:" + token;
			} else {
				text = message + "注册失败，错误码：" + errorCode;
			}
			Log.d(LogTag, text);
		}
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context != null) {
			String text = "";
			if (errorCode == XGPushBaseReceiver.SUCCESS) {
				text = "\"" + tagName + "\"设置成功";
			} else {
				text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
			}
			Log.d(LogTag, text);
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Unlike the other callbacks, this one does not check context or message for null before
		// using them.
		String customContent = message.getCustomContent();
		Log.d(LogTag, "customContent>>" + customContent);
		// 获取自定义key-value
		if (!Util.isEmpty(customContent)) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// Payloads that are not valid JSON, or that lack the fields handleMessage needs,
				// are dropped without any log entry.
				handleMessage(obj, context);

			} catch (JSONException e) {
			}

		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context != null) {
			// The bus unregistration runs for both success and failure codes, but only when
			// context is non-null.
			BusProvider.getInstance().unregister(this);
			String text = "";
			if (errorCode == XGPushBaseReceiver.SUCCESS) {
				text = "反注册成功";
			} else {
				text = "反注册失败" + errorCode;
			}
			Log.d(LogTag, text);
		}
	}

	private void notification(Context context, Intent mIntent, String title, String content) {
		// This overload defaults to the status-bar-only mode.
		notification(context, mIntent, title, content, SHOW_ONLY_STATUS_BAR);
	}

	private void notification(Context context, Intent mIntent, String title, String content, int type) {

		// The request code is a fixed 11, and FLAG_UPDATE_CURRENT is set. Android matches pending
		// intents by request code and intent identity but not by extras, so a later alert for the
		// same activity replaces the extras behind earlier alerts still shown.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 11, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 获得头像消息类
		HeadsUpManager manager = HeadsUpManager.getInstant(context.getApplicationContext());
		// 建立视图,内容
		HeadsUp.Builder builder = new HeadsUp.Builder(context);
		// Sound and lights use the system defaults, and auto-cancel removes the alert once it is
		// tapped.
		builder.setContentTitle(title).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).setSmallIcon(R.drawable.ic_launcher).setContentIntent(pendingIntent)
				.setAutoCancel(true).setContentText(content);

		HeadsUp headsUp = builder.buildHeadUp();

		if (type == SHOW_BOTH) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The custom layout shows the title, the content and the time of display as HH:mm. The
			// time is when the alert is built, not when the message was sent.
			View view = inflater.inflate(R.layout.notification, null);
			TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
			TextView timeTV = (TextView) view.findViewById(R.id.timeTV);
			TextView messageTV = (TextView) view.findViewById(R.id.messageTV);
			titleTV.setText(title);
			messageTV.setText(content);
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			timeTV.setText(sdf.format(new Date()));
			headsUp.setCustomView(view);

		} else if (type == SHOW_ONLY_STATUS_BAR) {
			headsUp.setActivateStatusBar(true);
		}

		// The post-increment uses the current id and then raises it: the first alert gets 1, the
		// next gets 2.
		manager.notify(notificationId++, headsUp);
	}

	private void handleMessage(JSONObject obj, Context context) throws JSONException {
		// A message is acted on only when "action" and "status" are present, status reads as "0"
		// and "results" is present. getString coerces values, so a numeric 0 also passes.
		if (!obj.isNull("action") && !obj.isNull("status")) {
			String status = obj.getString("status");
			if ("0".equals(status)) {
				String action = obj.getString("action");
				if (!obj.isNull("results")) {
					if (ACTION_NEWORDER.equals(action)) {
						String results = obj.getString("results");
						// When the results cannot be turned into an order, fromJson yields null
						// here and the message is skipped.
						MyOrderInfo newOrderInfo = JSONUtil.fromJson(results, MyOrderInfo.class);
						if (newOrderInfo != null) {
							sendOrderInfoBroadCast(newOrderInfo, context);
						}
					} else if (ACTION_BOOKORDER.equals(action)) {
						String results = obj.getString("results");
						MyOrderInfo newOrderInfo = JSONUtil.fromJson(results, MyOrderInfo.class);
						if (newOrderInfo != null) {
							bookOrderBroadCast(newOrderInfo, context);
						}
					} else if (ACTION_CANCELORDER.equals(action)) {
						String results = obj.getString("results");
						MyOrderInfo order = JSONUtil.fromJson(results, MyOrderInfo.class);

						if (order != null) {
							// 取消订单在本地数据库中将订单取消
							AcceptOrderDao orderDao = new AcceptOrderDaoImpl(context);
							// The value 0 written to the local order record is the same value sent
							// in the ChangedEvent below. That event is posted only after the
							// database update and the notification.
							orderDao.updateOrderInfo(order.getOrder_id(), 0);

							Intent mIntent = new Intent(context, OrderInfoActivity.class);
							mIntent.putExtra("OrderId", order.getOrder_id());
							this.notification(context, mIntent, "订单提醒", "订单：" + order.getOrder_id() + "已被货主取消");
							BusProvider.getInstance().post(new ChangedEvent(ChangedEvent.CASE_RECORD, order.getOrder_id(), 0));
						}
					} else if (ACTION_CHECKV.equals(action)) {
						String results = obj.getString("results");
						CheckNotice notice = JSONUtil.fromJson(results, CheckNotice.class);

						if (notice != null) {
							// account
							TransportApplication mApplication = (TransportApplication) context.getApplicationContext();
							UserInfo mInfo = mApplication.getMyself();
							mInfo.getVehicle().setCheck(notice.getCheck());
							mApplication.setMyself(mInfo);

							// Only check values 3 and 2 raise an alert and post CASE_CHECK. Any
							// other value updates the stored user silently.
							if (notice.getCheck() == 3) {

								Intent mIntent = new Intent(context, MainActivity.class);
								mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								this.notification(context, mIntent, "认证消息", "您提交的实名及车辆认证信息已经审核通过，赶紧去抢单吧!",
										SHOW_BOTH);
								BusProvider.getInstance().post(new ChangedEvent(ChangedEvent.CASE_CHECK, "", 0));
							} else if (notice.getCheck() == 2) {
								Intent mIntent = new Intent(context, AddAndCheckActivity.class);
								PreferencesUtil mPreferencesUtil=new PreferencesUtil(context);
								// The rejection message is saved under the check-warning
								// preference key before the alert, so it survives after the
								// notification is dismissed.
								mPreferencesUtil.saveString(Constant.Preferences_CHECKWARN, notice.getMessage());
								this.notification(context, mIntent, "系统消息", notice.getMessage(), SHOW_ONLY_STATUS_BAR);
								BusProvider.getInstance().post(new ChangedEvent(ChangedEvent.CASE_CHECK, "", 0));
							}
						}
					}
				}
			}
		}
	}

	private void sendOrderInfoBroadCast(MyOrderInfo newOrderInfo, Context context) {

		Intent mIntent = new Intent(context, OrderInfoActivity.class);
		mIntent.putExtra("order", newOrderInfo);
		this.notification(context, mIntent, "新订单提醒", "师傅，快去抢新订单啊", SHOW_BOTH);
		Intent intent = new Intent(Constant.ACTTION_ORDERINFO);
		// setPackage limits the broadcast to receivers in this app. ACTTION_TYPE 1 and the
		// "MyOrderInfo" extra carry the order.
		intent.setPackage(context.getPackageName());
		intent.putExtra(Constant.ACTTION_TYPE, 1);
		intent.putExtra("MyOrderInfo", newOrderInfo);

		context.sendBroadcast(intent);

	}

	private void bookOrderBroadCast(MyOrderInfo newOrderInfo, Context context) {

		Intent mIntent = new Intent(context, OrderInfoActivity.class);
		mIntent.putExtra("order", newOrderInfo);
		this.notification(context, mIntent, "抢单成功", "订单：抢单成功", SHOW_ONLY_STATUS_BAR);
		// This broadcast has the same action, type 1 and extras as a new order. Listeners cannot
		// tell a booked order from a new one by these fields; only the alert text and mode differ.
		Intent intent = new Intent(Constant.ACTTION_ORDERINFO);
		intent.setPackage(context.getPackageName());
		intent.putExtra(Constant.ACTTION_TYPE, 1);
		intent.putExtra("MyOrderInfo", newOrderInfo);

		context.sendBroadcast(intent);
	}

}
