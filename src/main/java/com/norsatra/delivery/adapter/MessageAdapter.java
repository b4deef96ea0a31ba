/*
 * Adapts a list of IMessage to message_item rows. setMessages replaces the list, addMessage puts a
 * message on top and removeMessage drops one, and each of them refreshes the list.
 */
package com.norsatra.delivery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.data.IMessage;
import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Messages newest first: title, time, text and a dot while unread.
 */
public class MessageAdapter extends commonAdapter {

	private List<IMessage> messages = new ArrayList<IMessage>();

	public MessageAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public IMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMessages(List<IMessage> messages) {
		// The list is kept as given and later changed by addMessage and removeMessage, so it must
		// be modifiable and not null.
		this.messages = messages;
		notifyDataSetChanged();
	}

	public void addMessage(IMessage message) {
		messages.add(0, message);
		notifyDataSetChanged();
	}

	public void removeMessage(IMessage message) {
		// remove(Object) drops only the first equal element, and does nothing if there is none.
		messages.remove(message);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, parent, false);
		}
		IMessage message = getItem(position);
		// Status 1 shows the unread dot; INVISIBLE keeps the dot's space. The time field is
		// treated as seconds and multiplied by 1000 for Date.
		convertView.findViewById(R.id.iv_msg_unread)
				.setVisibility(message.getMessage_status() == 1 ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(message.getMessage_title());
		((TextView) convertView.findViewById(R.id.tv_msg_time))
				.setText(Util.formatRecordDate(new Date(message.getMessage_time() * 1000)));
		((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(message.getMessage_content());
		return convertView;
	}
}
