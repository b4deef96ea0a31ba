/*
 * Carries a single MyOrderInfo, named order, on top of BaseResult; it stays null until setOrder
 * runs.
 */
package com.norsatra.delivery.net.response;

import com.norsatra.delivery.response.entitys.MyOrderInfo;

public class TransportResult extends BaseResult {
	private MyOrderInfo order;

	public MyOrderInfo getOrder() {
		return order;
	}

	public void setOrder(MyOrderInfo order) {
		this.order = order;
	}

}
