package com.norsatra.delivery.db;

import com.norsatra.delivery.response.entitys.MyOrderInfo;

import java.util.List;

/**
 * Local store for accepted delivery orders, keyed by order id and scoped to the signed-in mobile
 * number.
 */
public interface AcceptOdrerDao {
	
	public boolean addOrderInfo(MyOrderInfo info);
	public List<MyOrderInfo> getOderInfos(int type);
	public boolean saveOrderInfos(List<MyOrderInfo> info);
	public MyOrderInfo getOderInfobyId(String OrderId);
	public boolean updateOrderInfo(String OrderId,int state);
}
