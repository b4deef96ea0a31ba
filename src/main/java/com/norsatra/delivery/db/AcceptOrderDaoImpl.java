/*
 * Stores accepted orders in the accept_order table, turning each MyOrderInfo into one row with
 * getContentValues and back with toOrderInfo. Waypoints are kept separately through a WaypointDao
 * built on the same DataBaseAdapter. Each public method opens its own adapter, works inside
 * try/finally and closes it through close, so no connection outlives a call. Rows are tagged with
 * the application's current mobile number, and the list read filters on it. Errors end as false,
 * null or a partial list rather than being thrown, except from open(), which sits outside each
 * try.
 */
package com.norsatra.delivery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.response.entitys.From;
import com.norsatra.delivery.response.entitys.MyOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class AcceptOrderDaoImpl implements AcceptOrderDao {
	
	private Context mContext;
	private TransportApplication mApplication;
	
	public AcceptOrderDaoImpl(Context mContext) {
		this.mContext = mContext;
		// Kept so getContentValues and getOrderInfos can read the current mobile number.
		mApplication=(TransportApplication)mContext.getApplicationContext();
	}

	@Override
	public boolean addOrderInfo(MyOrderInfo info) {
		
		boolean code=true;
		DataBaseAdapter dbAdapter=new DataBaseAdapter(mContext);
		WaypointDao wayDao=new WaypointDaoImpl(dbAdapter);
		try {
			dbAdapter.open();
			// An existing order keeps its row: its waypoints are deleted and then rewritten, so an
			// empty list leaves it with none, and the row is updated in place.
			if(isExist(info.getOrder_id(), dbAdapter)){				
				wayDao.deleteWaypoint(info.getOrder_id());
				if(info.getWaypoints()!=null&&info.getWaypoints().size()>0){
					wayDao.saveWaypoint(info.getOrder_id(), info.getWaypoints());
				}
				code=dbAdapter.updateData("accept_order", getContentValues(info), "order_id", new String[]{info.getOrder_id()});
			}else{
				// For a new order the waypoints are written before the row is inserted, and only
				// the insert result decides the return value.
				if(info.getWaypoints()!=null&&info.getWaypoints().size()>0){
					wayDao.saveWaypoint(info.getOrder_id(), info.getWaypoints());
				}
				// A positive result from insertData counts as success.
				if(dbAdapter.insertData("accept_order", getContentValues(info))>0){
					code=true;
				}else{
					code=false;
				}
			}
		} catch (Exception e) {
			code=false;
		}finally{
			close(dbAdapter, null);
		}
		return code;
	}

	/**
	 * Maps the cursor's current row, so the caller must already have positioned it. The waypoint
	 * lookup goes through wayDao, which shares the adapter, so the adapter must still be open. The
	 * nested from, to and vehicle objects are filled through their getters, which must not return
	 * null.
	 */
	private MyOrderInfo toOrderInfo(Cursor mCursor,WaypointDao wayDao){
		MyOrderInfo moi=new MyOrderInfo();
		
		moi.setOrder_id(mCursor.getString(mCursor.getColumnIndex("order_id")));
		
		// Column names stay as stored: from_tile holds the origin title, and remarkThi and
		// remarkFor hold the origin and destination lat/lng strings.
		moi.getFrom().setTitle(mCursor.getString(mCursor.getColumnIndex("from_tile")));
		moi.getFrom().setAddress(mCursor.getString(mCursor.getColumnIndex("from_address")));
		moi.getFrom().setLatLng(mCursor.getString(mCursor.getColumnIndex("remarkThi")));
		
		moi.getTo().setTitle(mCursor.getString(mCursor.getColumnIndex("to_title")));
		moi.getTo().setAddress(mCursor.getString(mCursor.getColumnIndex("to_address")));
		moi.getTo().setLatLng(mCursor.getString(mCursor.getColumnIndex("remarkFor")));
		
		moi.setDistance(mCursor.getInt(mCursor.getColumnIndex("distance")));
		moi.setCosts(mCursor.getInt(mCursor.getColumnIndex("costs")));
		moi.setTime(mCursor.getLong(mCursor.getColumnIndex("time")));
		moi.setLoadtime(mCursor.getString(mCursor.getColumnIndex("loadtime")));
		moi.setRemark(mCursor.getString(mCursor.getColumnIndex("remark")));
		
		moi.getVehicle().setType_name(mCursor.getString(mCursor.getColumnIndex("type_name")));
		moi.getVehicle().setLength(mCursor.getString(mCursor.getColumnIndex("length")));
		moi.getVehicle().setMinLength(mCursor.getDouble(mCursor.getColumnIndex("minlength")));
		moi.getVehicle().setMaxLength(mCursor.getDouble(mCursor.getColumnIndex("maxlength")));
		moi.getVehicle().setDwt(mCursor.getInt(mCursor.getColumnIndex("dwt")));
		moi.getVehicle().setVolume(mCursor.getInt(mCursor.getColumnIndex("volume")));
		moi.getVehicle().setOthers(mCursor.getString(mCursor.getColumnIndex("others")));
		
		moi.setService(mCursor.getString(mCursor.getColumnIndex("service")));
		moi.setApart(mCursor.getString(mCursor.getColumnIndex("apart")));
		moi.setName(mCursor.getString(mCursor.getColumnIndex("name")));
		moi.setMobile(mCursor.getString(mCursor.getColumnIndex("mobile")));
		moi.setStatus(mCursor.getInt(mCursor.getColumnIndex("order_status")));
		// The toll is read from the remarkFir column.
		moi.setToll(mCursor.getInt(mCursor.getColumnIndex("remarkFir")));
		
		List<From> list=wayDao.getWaypoints(moi.getOrder_id());
		moi.setWaypoints(list);
		
		return moi;
	}

	/**
	 * Mirrors toOrderInfo column for column, and adds user_mobile from the application rather than
	 * from the order, so each row carries whichever mobile is current at save time.
	 */
	private ContentValues getContentValues(MyOrderInfo info){
		ContentValues cv=new ContentValues();
		cv.put("user_mobile", mApplication.getMobile());
		
		cv.put("order_id", info.getOrder_id());
		
		cv.put("from_tile", info.getFrom().getTitle());
		cv.put("from_address", info.getFrom().getAddress());
		cv.put("remarkThi", info.getFrom().getLatLng());
		
		cv.put("to_title", info.getTo().getTitle());
		cv.put("to_address", info.getTo().getAddress());
		cv.put("remarkFor", info.getTo().getLatLng());
		cv.put("distance", info.getDistance());
		cv.put("costs", info.getCosts());
		cv.put("time", info.getTime());
		cv.put("loadtime", info.getLoadtime());
		cv.put("remark", info.getRemark());
		
		cv.put("type_name", info.getVehicle().getType_name());
		cv.put("length", info.getVehicle().getLength());
		cv.put("minlength", info.getVehicle().getMinLength());
		cv.put("maxlength", info.getVehicle().getMaxLength());
		cv.put("dwt", info.getVehicle().getDwt());
		cv.put("volume", info.getVehicle().getVolume());
		cv.put("others", info.getVehicle().getOthers());
		
		cv.put("service", info.getService());
		cv.put("apart", info.getApart());
		cv.put("name", info.getName());
		cv.put("mobile", info.getMobile());
		cv.put("order_status", info.getStatus());
		cv.put("remarkFir", info.getToll());
		return cv;
	}
	
	@Override
	public List<MyOrderInfo> getOrderInfos(int type) {
		DataBaseAdapter dbAdapter=new DataBaseAdapter(mContext);
		WaypointDao wayDao=new WaypointDaoImpl(dbAdapter);
		dbAdapter.open();
		Cursor mCursor=null;
		List<MyOrderInfo> orderInfos=new ArrayList<MyOrderInfo>();
		try {
			// Type 2 loads every order for the current mobile whatever its status. Any other value
			// is matched against order_status as text; for example, type 1 selects rows whose
			// order_status is "1".
			if(type==2)
			mCursor=dbAdapter.getTableInfo("accept_order", new String[]{"user_mobile"}, new String[]{mApplication.getMobile()});
			else
			mCursor=dbAdapter.getTableInfo("accept_order", new String[]{"user_mobile","order_status"}, new String[]{mApplication.getMobile(),String.valueOf(type)});
			// A null or empty cursor gives an empty list, not null. An exception during mapping
			// returns the orders built so far.
			if(mCursor!=null&&mCursor.getCount()>0){
				mCursor.moveToFirst();
				while(!mCursor.isAfterLast()){
					orderInfos.add(toOrderInfo(mCursor, wayDao));
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
		}finally{
			close(dbAdapter, mCursor);
			
		}
		return orderInfos;
	}

	/**
	 * Closes the adapter and then the cursor; either argument may be null.
	 */
	private void close(DataBaseAdapter dbAdapter,Cursor mCursor){
		if(dbAdapter!=null){
			dbAdapter.close();
		}
		if(mCursor!=null){
			mCursor.close();
		}
	}
	
	@Override
	public boolean saveOrderInfos(List<MyOrderInfo> info) {
		boolean code=true;
		DataBaseAdapter dbAdapter=new DataBaseAdapter(mContext);
		WaypointDao wayDao=new WaypointDaoImpl(dbAdapter);
		dbAdapter.open();
		try {
			// Each order is inserted without the existence check that addOrderInfo makes.
			for (MyOrderInfo i : info) {
				if(i.getWaypoints()!=null&&i.getWaypoints().size()>0){
					wayDao.saveWaypoint(i.getOrder_id(), i.getWaypoints());
				}
				if(dbAdapter.insertData("accept_order", getContentValues(i))>0){

				}else{
					// The first insert with a non-positive result returns false at once. Later
					// orders are not tried, and the finally block still closes the adapter.
					code=false;
					return code;
				}
			}
		} catch (Exception e) {
			code=false;
		}finally{
			close(dbAdapter, null);
		}
		return code;
	}

	/**
	 * Uses an adapter the caller has already opened and leaves it open, closing only its own
	 * cursor. sqlEscapeString turns the id into a quoted SQL literal. String.valueOf makes a null
	 * id the text 'null'. Any matching row means true; a null cursor or an exception means false.
	 */
	public boolean isExist(String order_id,DataBaseAdapter dbAdapter){
		Cursor mCursor=null;
		String selectSQL = "select * from accept_order where order_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(order_id));
		try {
			
			 mCursor=dbAdapter.rawQuery(selectSQL);
			 if(mCursor==null){
				 return false;
			 }else{
				 if(mCursor.getCount()==0){
					 return false;
				 }else{
					 return true;
				 }
			 }
		} catch (Exception e) {
			 return false;
		}finally{
			if(mCursor!=null){
				mCursor.close();
			}
		}
	}

	
	@Override
	public boolean updateOrderInfo(String orderId, int state) {
		boolean res=false;
		DataBaseAdapter dbAdapter=new DataBaseAdapter(mContext);
		dbAdapter.open();
		try {
			// state is an int and is placed unquoted. For example, orderId A1 with state 3 builds:
			// update accept_order set order_status = 3 where order_id = 'A1'.
			String sql="update accept_order set order_status = "+state+" where order_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(orderId));
			res=dbAdapter.execSql(sql);
		} catch (Exception e) {
			res=false;
			Log.e("ETag", e.toString());
		}finally{
			close(dbAdapter, null);
		}
		return res;
	}

	
	@Override
	public MyOrderInfo getOrderInfoById(String orderId) {
		DataBaseAdapter dbAdapter=new DataBaseAdapter(mContext);
		WaypointDao wayDao=new WaypointDaoImpl(dbAdapter);
		dbAdapter.open();
		Cursor mCursor=null;
		MyOrderInfo info=null;
		try {
			mCursor=dbAdapter.getTableInfo("accept_order", new String[]{"order_id"}, new String[]{orderId});
			if(mCursor!=null&&mCursor.getCount()>0){
				mCursor.moveToFirst();
				info=toOrderInfo(mCursor, wayDao);
			}
		} catch (Exception e) {
		}finally{
			close(dbAdapter, mCursor);
		}
		return info;
	}
}
