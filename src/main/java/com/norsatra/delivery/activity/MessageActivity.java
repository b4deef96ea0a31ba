package com.norsatra.delivery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.ApiUrls;
import com.norsatra.delivery.adapter.MessageAdapter;
import com.norsatra.delivery.db.MessageDao;
import com.norsatra.delivery.db.MessageDatabase;
import com.norsatra.delivery.base.ui.EmptyView;
import com.norsatra.delivery.data.IMessage;
import com.norsatra.delivery.event.BusProvider;
import com.norsatra.delivery.util.PreferenceHelper;
import com.norsatra.delivery.net.ApiRequest;
import com.norsatra.delivery.net.ResponseCallback;
import com.norsatra.delivery.net.response.IMessageResp;
import com.norsatra.delivery.net.response.JSONUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * 消息中心
 * 
 */
public class MessageActivity extends CommonActivity implements ResponseCallback {
	MessageAdapter messageAdapter;
	private PreferenceHelper settingsStore;
	private MessageDao messageDao;
	EmptyView emptyView; // 空数据view
	private SwipeMenuListView messageListView;

	private Handler handler;
	private final int requestCodeMessages = 529;
	private final int pageSize = 10;
	private final int refreshWhat = 0x0101;
	private int pageIndex = 1;
	private int unreadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		messageDao = new MessageDatabase(this);
		BusProvider.getInstance().register(this);
		settingsStore = new PreferenceHelper(this);
		initTitleBar();

		messageListView = (SwipeMenuListView) findViewById(R.id.msgPullToRefreshListView);
		messageAdapter = new MessageAdapter(this);
		messageListView.setAdapter(messageAdapter);
		messageListView.setPullRefreshEnable(true);

		emptyView = new EmptyView(this);
		emptyView.setEmptyText("暂无消息,点击可以刷新", "");
		emptyView.bindListView(messageListView);
		emptyView.setEmptyViewListener(emptyViewListener);

		messageListView.setMenuCreator(menuCreator);
		messageListView.setOnMenuItemClickListener(menuItemClickListener);
		messageListView.setOnItemClickListener(itemClickListener);
		messageListView.setOnRefreshListener(refreshListener);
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
		// Both the max message id and the last fetch time are stored per user id, so switching
		// users does not reuse another user's cursor.
		int mMaxId = settingsStore.getValue("MESSAGEMAXID" + UserSession.getUserId(), 0);
		params.put("msg_id", String.valueOf(mMaxId));
		params.put("time", String.valueOf(settingsStore.getValue("Preferences_MSGTIME" + UserSession.getUserId(), 0)));
		ApiRequest request = new ApiRequest(this, this);
		request.send(ApiUrls.getMessageUrl(this), params, requestCodeMessages);
	}

	@Subscribe
	public void onIMessage(IMessage message) {
		messageAdapter.addMessage(message);
		setTitleText("消息(" + messageAdapter.getCount() + ")");
		unreadCount++;
	}

	private void loadLocalMessages() {
		if (pageIndex != 1)
			messageAdapter.getCount();
		List<IMessage> items = messageDao.queryMessages();
		int mMaxId = settingsStore.getValue("MESSAGEMAXID" + UserSession.getUserId(), 0);
		// The max id is seeded from the first local message only when no id is stored yet, so the
		// first fetch asks only for newer messages.
		if (items.size() > 0 && mMaxId <= 0) {
			settingsStore.putValue("MESSAGEMAXID" + UserSession.getUserId(), (int) items.get(0).getMessage_id());
		}
		messageAdapter.setMessages(items);
		// pageIndex advances only when a full page of 10 was loaded locally.
		if (items.size() >= pageSize) {
			pageIndex++;
		}
		// The title shows the total count stored in the database, while onIMessage and
		// removeMessage use the adapter's count.
		setTitleText("消息(" + messageDao.getMessageCount() + ")");
		unreadCount = messageDao.getUnreadCount();

	}

	/**
	 * 查看消息详情
	 * 
	 * @param message
	 */
	protected void openMessage(IMessage message) {
		// Status 1 means unread: opening marks it read in the database and in memory and lowers
		// the unread count.
		if (message.getMessage_status() == 1) {
			messageDao.updateStatus((int) message.getMessage_id(), 0);
			message.setMessage_status(0);
			messageAdapter.notifyDataSetChanged();
			unreadCount--;
		}

		// Type 1 opens the system message view with the raw JSON; type 2 treats the JSON field as
		// an order id; other types only mark as read.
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
		if (messageDao.deleteMessage(message.getIm_id())) {
			messageAdapter.removeMessage(message);
		}
		// The unread count is lowered even when the database delete fails.
		if (message.getMessage_status() == 1) {
			unreadCount--;
		}
		setTitleText("消息(" + messageAdapter.getCount() + ")");
	}

	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}


	private SwipeMenuCreator menuCreator = new MessageMenuCreator(this);
	
	private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new MessageMenuItemClickListener(this);
	private SwipeMenuListView.b refreshListener = new MessageRefreshListener(this);
	private EmptyView.EmptyViewListener emptyViewListener = new EmptyViewClickListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new MessageItemClickListener(this);

	private Handler getHandler() {
		if (handler == null) {
			// The handler is created lazily on the main looper, so refresh messages posted from
			// response callbacks run on the UI thread.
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
				emptyView.update();
				messageListView.b();
				loadLocalMessages();
				break;
			default:
				break;
		}
	}

	@Override
	public void onResponse(int code, String discription, int requestId) {
		switch (requestId) {
			case requestCodeMessages:
				if (code == 1) {
					// Seconds since the epoch, cast to int to fit the stored preference.
					int timeLong = (int) (System.currentTimeMillis() / 1000);
					settingsStore.putValue("Preferences_MSGTIME" + UserSession.getUserId(), timeLong);
					IMessageResp messageResult = JSONUtil.fromJson(discription, IMessageResp.class);
					if (null != messageResult && messageResult.getStatus() == 0) {
						List<IMessage> items = messageResult.getResults();
						if (items != null && items.size() > 0) {
							// The first returned item is taken as the newest and becomes the
							// cursor for the next request.
							settingsStore.putValue("MESSAGEMAXID" + UserSession.getUserId(), (int) (items.get(0).getMessage_id()));
							boolean first = messageAdapter.getCount() == 0 ? true : false;
							// The third argument is false only when the adapter is empty, so the
							// first batch is saved differently from later batches.
							messageDao.saveMessages(items, false, first ? false : true);
						}
					} else if (null != messageResult) {
						showToast(messageResult.getMessage());
					}
				} else {
					showMessage(R.string.to_server_failed);
				}
				// A refresh runs after every response, success or failure, so the pull-to-refresh
				// indicator is always reset and local data reloaded.
				sendRefreshMessage();
				break;
		}
	}
}
