/*
 * Stores each order's waypoints as rows of the waypoint table through a DataBaseAdapter supplied
 * by the caller: one row per From, holding its title and address keyed by order id. The adapter
 * must already be open, since every method goes straight to its database. Loading rebuilds From
 * objects from those rows. Errors during save or load are swallowed, which can leave a partial
 * save or return an empty list.
 */
package com.norsatra.delivery.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.norsatra.delivery.response.entitys.From;

import java.util.ArrayList;
import java.util.List;

public class WaypointDaoImpl implements WaypointDao {
	private DataBaseAdapter dbAdapter;

	public WaypointDaoImpl(DataBaseAdapter dbAdapter) {
		this.dbAdapter = dbAdapter;
	}

	@Override
	public void saveWaypoint(String order_id, List<From> points) {
		try {
			// Each point is inserted separately, with no transaction. An exception stops the loop,
			// and the rows already written stay. Saving twice for one order adds a second set of
			// rows, because nothing is deleted first.
			for (From point : points) {
				dbAdapter.insertData(
						DataBaseAdapter.TABLE_WAYPOINT,
						getContentValues(order_id, point));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean deleteWaypoint(String order_id) {
		String deleteSQL = "delete from " + DataBaseAdapter.TABLE_WAYPOINT
				+ " where " + DataBaseAdapter.WAYPOINT_ORDER_ID + " = ?";
		// Returns true whenever the statement runs, including when the order had no waypoints.
		return dbAdapter.execSql(deleteSQL, new String[] { order_id });
	}

	@Override
	public List<From> getWaypoints(String order_id) {
		List<From> waypoints = new ArrayList<From>();
		Cursor mCursor = null;
		try {
			mCursor = dbAdapter
					.getTableInfo(DataBaseAdapter.TABLE_WAYPOINT,
							new String[] { DataBaseAdapter.WAYPOINT_ORDER_ID },
							new String[] { order_id });
			// The query has no ORDER BY, so rows come back in whatever order SQLite scans them.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				while (!mCursor.isAfterLast()) {
					waypoints.add(toWaypoint(mCursor));
					mCursor.moveToNext();
				}
			}
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return waypoints;
	}

	/**
	 * 将途经地址转换为要保存到数据库里的值
	 * 
	 * @param order_id
	 * @param point
	 * @return
	 */
	private ContentValues getContentValues(String order_id, From point) {
		ContentValues values = new ContentValues();
		values.put(DataBaseAdapter.WAYPOINT_ORDER_ID, order_id);
		// A null title or address is stored as an empty string, so it comes back as "" and not
		// null.
		values.put(DataBaseAdapter.WAYPOINT_TITLE,
				(point.getTitle() == null ? "" : point.getTitle()));
		values.put(DataBaseAdapter.WAYPOINT_ADDRESS,
				(point.getAddress() == null ? "" : point.getAddress()));
		return values;
	}

	/**
	 * 从数据库当中获得所需的途经地址对象
	 * 
	 * @param mCursor
	 * @return
	 */
	private From toWaypoint(Cursor mCursor) {
		From point = new From();
		point.setTitle(mCursor.getString(mCursor
				.getColumnIndex(DataBaseAdapter.WAYPOINT_TITLE)));
		point.setAddress(mCursor.getString(mCursor
				.getColumnIndex(DataBaseAdapter.WAYPOINT_ADDRESS)));
		return point;
	}

	/**
	 * Queries through the adapter passed as an argument, not through the field. Returns true when
	 * at least one waypoint row has this order_id; a failed query counts as false.
	 */
	public boolean isExist(String order_id, DataBaseAdapter dbAdapter) {
		boolean result = false;
		Cursor mCursor = null;
		try {
			mCursor = dbAdapter.getTableInfo(DataBaseAdapter.TABLE_WAYPOINT,
					DataBaseAdapter.WAYPOINT_ORDER_ID, order_id);
			if (mCursor == null) {
				return result;
			}
			if (mCursor.getCount() == 0) {
				return result;
			}
			result = true;
		} catch (Exception e) {
			result = false;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return result;
	}

}
