package com.norsatra.delivery.db;

import com.norsatra.delivery.data.IMessage;

import java.util.List;

/**
 * Local store of the signed-in user's messages, newest first.
 */
public interface MessageDao {

	public List<IMessage> queryMessages();

	public int getMessageCount();

	public int getUnreadCount();

	/**
	 * @param clear          drop the user's stored messages first
	 * @param keepExisting   a message already stored keeps its row (and read state) instead of being replaced
	 */
	public void saveMessages(List<IMessage> messages, boolean clear, boolean keepExisting);

	/**
	 * messageId is the server id (message_id), not im_id; deleteMessage takes im_id.
	 */
	public void updateStatus(int messageId, int status);

	public boolean deleteMessage(int imId);
}
