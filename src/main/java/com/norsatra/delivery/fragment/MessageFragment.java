/*
 * Message tab: shows the stored messages and refreshes them from the server. Creating the view
 * wires four actions: swipe-delete, opening a message, pull-to-refresh and empty-view tap, and the
 * last two call requestMessages. The fragment then requests once. onCallBack saves the reply
 * through MessageDatabase, records the highest id and the fetch time in per-user preferences, and
 * reloads the list from the store. onResume also reloads from the store, while bus events add a
 * message to the adapter directly.
 */
package com.norsatra.delivery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fb568.shb.driver.R;
import com.norsatra.delivery.MyConfigeration;
import com.norsatra.delivery.activity.MessageActivity;
import com.norsatra.delivery.activity.OrderInfoActivity;
import com.norsatra.delivery.activity.SystemActivity;
import com.norsatra.delivery.activity.UserSession;
import com.norsatra.delivery.adapter.MessageAdapter;
import com.norsatra.delivery.base.ui.EmptyView;
import com.norsatra.delivery.data.IMessage;
import com.norsatra.delivery.db.MessageDao;
import com.norsatra.delivery.db.MessageDatabase;
import com.norsatra.delivery.net.OnAjaxCallBack;
import com.norsatra.delivery.net.ServerSupport;
import com.norsatra.delivery.net.response.IMessageResp;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.util.PreferencesUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

/**
 * The message tab: the message centre of MessageActivity, on the same request, store and adapter.
 */
public class MessageFragment extends Fragment implements OnAjaxCallBack {
	/**
	 * Passed to ServerSupport as the request key. onCallBack receives it but does not branch on
	 * it.
	 */
	private final int requestCodeMessages = 529;
	private TextView tvMsgCount;
	private SwipeMenuListView messageListView;
	private EmptyView emptyView;
	private MessageAdapter messageAdapter;
	private MessageDao messageDao;
	private PreferencesUtil settingsStore;

	public MessageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageDao = new MessageDatabase(getActivity());
		settingsStore = new PreferencesUtil(getActivity());
		BusProvider.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_message_fragment, container, false);
		tvMsgCount = (TextView) root.findViewById(R.id.tv_msg_count);
		messageListView = (SwipeMenuListView) root.findViewById(R.id.msgPullToRefreshListView);
		messageAdapter = new MessageAdapter(getActivity());
		messageListView.setAdapter(messageAdapter);
		messageListView.setPullRefreshEnable(true);

		emptyView = new EmptyView(getActivity());
		emptyView.showView("暂无消息,点击可以刷新");
		emptyView.addToListView(messageListView);
		emptyView.setEmptyViewListener(new EmptyView.EmptyViewListener() {
			@Override
			public void onEmptyViewClick() {
				requestMessages();
			}
		});

		messageListView.setMenuCreator(new MessageActivity.MessageMenuCreator(getActivity()));
		messageListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				IMessage message = messageAdapter.getItem(position);
				// The adapter row is removed only when the store really deleted a row, so the list
				// matches the database. The count label then follows the adapter.
				if (messageDao.deleteMessage(message.getIm_id())) {
					messageAdapter.removeMessage(message);
				}
				tvMsgCount.setText("消息(" + messageAdapter.getCount() + ")");
				return false;
			}
		});
		messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openMessage((IMessage) parent.getItemAtPosition(position));
			}
		});
		messageListView.setOnRefreshListener(new SwipeMenuListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestMessages();
			}
		});
		// Every view creation starts a server request as well as showing stored rows on resume.
		requestMessages();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadLocalMessages();
	}

	@Override
	public void onDestroy() {
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	private void requestMessages() {
		String userId = UserSession.getUserId();
		AjaxParams params = new AjaxParams();
		// Both values come from per-user keys written in onCallBack: the last highest message id
		// and the last successful fetch time in seconds. Each defaults to 0 before the first
		// success.
		params.put("msg_id", String.valueOf(settingsStore.getInt("MESSAGEMAXID" + userId, 0)));
		params.put("time", String.valueOf(settingsStore.getInt("Preferences_MSGTIME" + userId, 0)));
		new ServerSupport(getActivity(), this).supportRequest(MyConfigeration.URL_MESSAGE, params, requestCodeMessages);
	}

	private void loadLocalMessages() {
		List<IMessage> items = messageDao.queryMessages();
		messageAdapter.setMessages(items);
		// Shows the total stored count, not the unread count.
		tvMsgCount.setText("消息(" + items.size() + ")");
	}

	@Subscribe
	public void onIMessage(IMessage message) {
		// Only the adapter gets the message; nothing here writes it to the store.
		messageAdapter.addMessage(message);
		tvMsgCount.setText("消息(" + messageAdapter.getCount() + ")");
	}

	private void openMessage(IMessage message) {
		// Marks the message read in the store and in memory, then redraws, before any screen
		// opens.
		if (message.getMessage_status() == 1) {
			messageDao.updateStatus((int) message.getMessage_id(), 0);
			message.setMessage_status(0);
			messageAdapter.notifyDataSetChanged();
		}
		Intent intent = null;
		// Type 1 opens SystemActivity with judge 102 and the JSON. Type 2 treats message_json as
		// the order id for OrderInfoActivity. Any other type is only marked read.
		if (message.getMessage_type() == 1) {
			intent = new Intent(getActivity(), SystemActivity.class).putExtra("judge", 102);
			intent.putExtra("json", message.getMessage_json());
		} else if (message.getMessage_type() == 2) {
			intent = new Intent(getActivity(), OrderInfoActivity.class).putExtra("OrderId", message.getMessage_json());
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onCallBack(int code, String content, int key) {
		String userId = UserSession.getUserId();
		if (code == OnAjaxCallBack.SUCCESS) {
			// Saved on every successful HTTP reply before parsing, even when the server status is
			// an error or the body does not parse. Seconds are cast to int.
			settingsStore.saveInt("Preferences_MSGTIME" + userId, (int) (System.currentTimeMillis() / 1000));
			IMessageResp result = JSONUtil.fromJson(content, IMessageResp.class);
			List<IMessage> items = result == null ? null : result.getResults();
			// Three cases. A non-zero server status shows its message. A non-empty list is saved.
			// An empty or unparsable reply stores nothing.
			if (result != null && result.getStatus() != 0) {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			} else if (items != null && items.size() > 0) {
				// The first item's id becomes the new high mark, so the order of the reply decides
				// which id is kept.
				settingsStore.saveInt("MESSAGEMAXID" + userId, (int) items.get(0).getMessage_id());
				// When the list already shows messages, existing rows are kept with their read
				// state. When it is empty, the server rows replace any stored ones.
				messageDao.saveMessages(items, false, messageAdapter.getCount() > 0);
			}
		} else {
			Toast.makeText(getActivity(), R.string.to_server_failed, Toast.LENGTH_SHORT).show();
		}
		// Runs on success and failure alike, so the spinners always stop and the list reloads from
		// the store.
		emptyView.animateStop();
		messageListView.stopRefresh();
		loadLocalMessages();
	}
}
