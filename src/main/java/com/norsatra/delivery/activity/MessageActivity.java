/*
 * Message centre backed by MessageDao. On create it shows the stored messages, then asks the
 * server for newer ones, sending the highest known message id and the last fetch time, both kept
 * in preferences under keys suffixed with the user id. A server reply is saved to the database,
 * and a refresh message on a main-looper Handler then reloads the list from the database. Messages
 * posted on the Otto bus are appended to the adapter directly. Tapping a row opens it by type, and
 * the swipe menu deletes it.
 */
package com.norsatra.delivery.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.adapter.MessageAdapter;
import com.norsatra.delivery.db.MessageDao;
import com.norsatra.delivery.db.MessageDatabase;
import com.norsatra.delivery.base.ui.EmptyView;
import com.norsatra.delivery.data.IMessage;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.response.IMessageResp;
import com.norsatra.delivery.net.response.JSONUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 消息中心
 * 
 */
public class MessageActivity extends CommonActivity implements OnAjaxCallBack {
	MessageAdapter messageAdapter;
	private PreferencesUtil settingsStore;
	private MessageDao messageDao;
	EmptyView emptyView; // 空数据view
	private SwipeMenuListView messageListView;

	private Handler handler;
	/**
	 * Request id for the server call, matched in onCallBack.
	 */
	private final int requestCodeMessages = 529;
	private final int pageSize = 10;
	/**
	 * Message what-code that handleMessage turns into a list reload from the database.
	 */
	private final int refreshWhat = 0x0101;
	/**
	 * Advances when a local load returns at least pageSize (10) rows.
	 */
	private int pageIndex = 1;
	/**
	 * Reset from the database on every local load, raised by bus messages and lowered when unread
	 * messages are opened or removed.
	 */
	private int unreadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		messageDao = new MessageDatabase(this);
		// Registration is paired with unregister in onDestroy so the bus stops calling onIMessage
		// after the activity is gone.
		BusProvider.getInstance().register(this);
		settingsStore = new PreferencesUtil(this);
		initActionBar();

		messageListView = (SwipeMenuListView) findViewById(R.id.msgPullToRefreshListView);
		messageAdapter = new MessageAdapter(this);
		messageListView.setAdapter(messageAdapter);
		messageListView.setPullRefreshEnable(true);

		emptyView = new EmptyView(this);
		emptyView.showView("暂无消息,点击可以刷新");
		emptyView.addToListView(messageListView);
		emptyView.setEmptyViewListener(emptyViewListener);

		messageListView.setMenuCreator(menuCreator);
		messageListView.setOnMenuItemClickListener(menuItemClickListener);
		messageListView.setOnItemClickListener(itemClickListener);
		messageListView.setOnRefreshListener(refreshListener);
		// Local messages are shown first, so the list is filled while the server request is
		// pending.
		this.loadLocalMessages();
		this.requestMessages(false);
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	protected void requestMessages(boolean flag) {
		AjaxParams params = new AjaxParams();
		// Both values default to 0 when never stored, so a first run sends msg_id=0 and time=0.
		int maxId = settingsStore.getInt("MESSAGEMAXID" + UserSession.getUserId(), 0);
		params.put("msg_id", String.valueOf(maxId));
		params.put("time", String.valueOf(settingsStore.getInt("Preferences_MSGTIME" + UserSession.getUserId(), 0)));
		ServerSupport request = new ServerSupport(this, this);
		request.supportRequest(MyConfigeration.URL_MESSAGE, params, requestCodeMessages);
	}

	@Subscribe
	public void onIMessage(IMessage message) {
		// The message is only added to the adapter here, not saved through the DAO. The title
		// shows the adapter's row count.
		messageAdapter.addMessage(message);
		setTitle("消息(" + messageAdapter.getCount() + ")");
		unreadCount++;
	}

	private void loadLocalMessages() {
		if (pageIndex != 1)
			messageAdapter.getCount();
		List<IMessage> items = messageDao.queryMessages();
		int maxId = settingsStore.getInt("MESSAGEMAXID" + UserSession.getUserId(), 0);
		// Seeds the stored max id from the first queried message only when no positive id is
		// stored yet, so later requests do not start from 0.
		if (items.size() > 0 && maxId <= 0) {
			settingsStore.saveInt("MESSAGEMAXID" + UserSession.getUserId(), (int) items.get(0).getMessage_id());
		}
		messageAdapter.setMessages(items);
		if (items.size() >= pageSize) {
			pageIndex++;
		}
		// The title uses the database total here, whereas bus and delete paths use the adapter
		// count.
		setTitle("消息(" + messageDao.getMessageCount() + ")");
		unreadCount = messageDao.getUnreadCount();

	}

	/**
	 * 查看消息详情
	 * 
	 * @param message
	 */
	protected void openMessage(IMessage message) {
		// Status 1 means unread; opening such a message sets it to 0 both in the database and in
		// memory, then redraws the row.
		if (message.getMessage_status() == 1) {
			messageDao.updateStatus((int) message.getMessage_id(), 0);
			message.setMessage_status(0);
			messageAdapter.notifyDataSetChanged();
			unreadCount--;
		}

		// Type 1 opens SystemActivity with the JSON payload. Type 2 treats the payload as an order
		// id for OrderInfoActivity. Any other type is only marked read.
		if (message.getMessage_type() == 1) {
			Intent intent = new Intent(this, SystemActivity.class);
			intent.putExtra("judge", 102);
			intent.putExtra("json", message.getMessage_json());
			startActivity(intent);
		} else if (message.getMessage_type() == 2) {
			Intent intent = new Intent(this, OrderInfoActivity.class);
			intent.putExtra("OrderId", message.getMessage_json());
			startActivity(intent);
		}

	}

	/**
	 * 删除消息
	 * 
	 * @param message
	 */
	protected void removeMessage(IMessage message) {
		// The row leaves the adapter only when the database delete reports success.
		if (messageDao.deleteMessage(message.getIm_id())) {
			messageAdapter.removeMessage(message);
		}
		if (message.getMessage_status() == 1) {
			unreadCount--;
		}
		setTitle("消息(" + messageAdapter.getCount() + ")");
	}

	private int dpToPx(int dp) {
		// Example: 90 dp on a density-2.0 screen gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}


	private SwipeMenuCreator menuCreator = new MessageMenuCreator(this);
	
	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new MessageMenuItemClickListener(this);
	private SwipeMenuListView.OnRefreshListener refreshListener = new MessageRefreshListener(this);
	private EmptyView.EmptyViewListener emptyViewListener = new EmptyViewClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

	/**
	 * Created lazily on the main looper, so handleMessage runs on the UI thread whatever thread
	 * the server callback used.
	 */
	private Handler getHandler() {
		if (handler == null) {
			handler = new MessageHandler(this, getMainLooper());
		}
		return handler;
	}

	private void sendRefreshMessage() {
		Message message = new Message();
		message.what = refreshWhat;
		getHandler().sendMessage(message);
	}

	protected void handleMessage(Message msg) {
		switch (msg.what) {
			case refreshWhat:
				// Stops both refresh animations before reloading, whether the request succeeded or
				// failed.
				emptyView.animateStop();
				messageListView.stopRefresh();
				loadLocalMessages();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCallBack(int code, String response, int requestId) {
		switch (requestId) {
			case requestCodeMessages:
				// Code 1 means the request went through. The fetch time is saved, in whole
				// seconds, before the body is even checked.
				if (code == 1) {
					int timeLong = (int) (System.currentTimeMillis() / 1000);
					settingsStore.saveInt("Preferences_MSGTIME" + UserSession.getUserId(), timeLong);
					IMessageResp messageResult = JSONUtil.fromJson(response, IMessageResp.class);
					// Status 0 is success; any other status shows the server's message.
					if (null != messageResult && messageResult.getStatus() == 0) {
						List<IMessage> items = messageResult.getResults();
						if (items != null && items.size() > 0) {
							// The first returned message's id becomes the new max id. saveMessages
							// gets, as its last argument, whether the adapter already had rows.
							settingsStore.saveInt("MESSAGEMAXID" + UserSession.getUserId(), (int) (items.get(0).getMessage_id()));
							boolean first = messageAdapter.getCount() == 0;
							messageDao.saveMessages(items, false, !first);
						}
					} else if (null != messageResult) {
						showToast(messageResult.getMessage());
					}
				} else {
					showToast(R.string.to_server_failed);
				}
				// Sent on every path, so the pull-to-refresh spinner always stops and the list is
				// reloaded from the database.
				sendRefreshMessage();
				break;
		}
	}

	/** The delete button of a row's swipe menu. */
	public static class MessageMenuCreator implements SwipeMenuCreator {
		private final Context context;

		public MessageMenuCreator(Context context) {
			this.context = context;
		}

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem deleteItem = new SwipeMenuItem(context);
			// The button is painted Color.rgb(0xF9, 0x3F, 0x25) and is 90 dp wide, converted with
			// the screen density.
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
			deleteItem.setWidth((int) (90 * context.getResources().getDisplayMetrics().density));
			deleteItem.setTitle("删除");
			deleteItem.setTitleColor(Color.WHITE);
			menu.addMenuItem(deleteItem);
		}
	}

	static class MessageMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
		private final MessageActivity activity;

		MessageMenuItemClickListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			activity.removeMessage(activity.messageAdapter.getItem(position));
			// In this swipe-menu library, returning false closes the menu after the delete.
			return false;
		}
	}

	static class MessageRefreshListener implements SwipeMenuListView.OnRefreshListener {
		private final MessageActivity activity;

		MessageRefreshListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// Only starts the server request; the reload happens when onCallBack posts the refresh
			// message.
			activity.requestMessages(true);
		}
	}

	static class EmptyViewClickListener implements EmptyView.EmptyViewListener {
		private final MessageActivity activity;

		EmptyViewClickListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onEmptyViewClick() {
			// Lets the empty placeholder retry the same server request.
			activity.requestMessages(false);
		}
	}

	static class MessageItemClickListener implements AdapterView.OnItemClickListener {
		private final MessageActivity activity;

		MessageItemClickListener(MessageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.openMessage((IMessage) parent.getItemAtPosition(position));
		}
	}

	static class MessageHandler extends Handler {
		private final MessageActivity activity;

		MessageHandler(MessageActivity activity, Looper looper) {
			super(looper);
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Forwards to the activity so the switch on what stays in one place.
			activity.handleMessage(msg);
		}
	}
}
