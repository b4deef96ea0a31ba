/*
 * Holds one message-centre entry, built either from a stored row or by JSON parsing through the
 * no-argument constructor. MessageDatabase writes every field to a row and reads it back into the
 * full constructor. Only the read status can change after construction: MessageFragment sets it to
 * 0 once the message is opened.
 */
package com.norsatra.delivery.data;

/**
 * A message of the message centre: im_id is the row of the local store, message_id the server's id;
 * status 1 is unread.
 */
public class IMessage {
	private int im_id;
	private long message_id;
	private int message_type;
	private int message_status;
	private String message_title;
	private String message_content;
	private String message_json;
	private long message_time;

	public IMessage() {
	}

	public IMessage(int im_id, long message_id, int message_type, int message_status, String message_title,
			String message_content, String message_json, long message_time) {
		this.im_id = im_id;
		this.message_id = message_id;
		this.message_type = message_type;
		this.message_status = message_status;
		this.message_title = message_title;
		this.message_content = message_content;
		this.message_json = message_json;
		this.message_time = message_time;
	}

	public int getIm_id() {
		return im_id;
	}

	public long getMessage_id() {
		return message_id;
	}

	public int getMessage_type() {
		return message_type;
	}

	public int getMessage_status() {
		return message_status;
	}

	/**
	 * The only setter. The caller must also update the store, or the next reload restores the
	 * stored status.
	 */
	public void setMessage_status(int message_status) {
		this.message_status = message_status;
	}

	public String getMessage_title() {
		return message_title;
	}

	public String getMessage_content() {
		return message_content;
	}

	public String getMessage_json() {
		return message_json;
	}

	public long getMessage_time() {
		return message_time;
	}
}
