package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

/**
 * One bid placed on a Bidsinfo: who bid, the price, when (unix seconds) and the award mark.
 */
public class Bidder implements Serializable {
	private String name;
	private int price;
	/**
	 * Util.formatTime(String) turns this into a date and leaves non-numeric text as it is.
	 */
	private String create_time;
	private String selected;

	public String getName() {
		return name;
	}

	public int getPrice() {
		return price;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getSelected() {
		return selected;
	}
}
