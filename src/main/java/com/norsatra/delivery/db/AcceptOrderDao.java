/*
 * Declares storage operations for accepted orders: add one, save a list, load them by a type code
 * or by id, and set one order's status.
 */
package com.norsatra.delivery.db;

import com.norsatra.delivery.response.entitys.MyOrderInfo;

import java.util.List;

public interface AcceptOrderDao {
	
	public boolean addOrderInfo(MyOrderInfo info);
	public List<MyOrderInfo> getOrderInfos(int type);
	public boolean saveOrderInfos(List<MyOrderInfo> info);
	public MyOrderInfo getOrderInfoById(String orderId);
	public boolean updateOrderInfo(String orderId,int state);
}
