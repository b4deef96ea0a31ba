package com.norsatra.delivery.net.response;

import java.util.List;

/**
 * Invite figures of the signed-in driver: rewards and friend counts of the previous month, this
 * month and in all (texts as the server sends them), the number invited, and the friends.
 */
public class Reference {
	/**
	 * Figures stay as the server's text, so no number format is assumed. rows is null when the
	 * reply has no list.
	 */
	private String prev;
	private String prev_num;
	private String now;
	private String now_num;
	private String count;
	private String count_num;
	private String total;
	private List<ReferenceInfo> rows;

	public String getPrev() {
		return prev;
	}

	public String getPrev_num() {
		return prev_num;
	}

	public String getNow() {
		return now;
	}

	public String getNow_num() {
		return now_num;
	}

	public String getCount() {
		return count;
	}

	public String getCount_num() {
		return count_num;
	}

	public String getTotal() {
		return total;
	}

	public List<ReferenceInfo> getRows() {
		return rows;
	}
}
