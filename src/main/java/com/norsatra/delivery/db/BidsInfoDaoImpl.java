/*
 * Stores bids in a local SQLite table, scoped to the mobile number of the signed-in user. Each
 * public method opens its own adapter and closes it in a finally block. The whole bid is kept as
 * JSON text, and the status sits in its own column. findById takes the status from that column, so
 * a later updateStatus wins over the status inside the JSON.
 */
package com.norsatra.delivery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.response.entitys.Bidsinfo;

/**
 * Keeps each bid as its JSON in table bids_info, one row per mobile and bidding id; the status has
 * its own column so it can be updated alone.
 */
public class BidsInfoDaoImpl implements BidsInfoDao {

	private static final String TABLE_BIDS_INFO = "bids_info";
	private static final String SQL_CREATE_TABLE_BIDS_INFO = "CREATE TABLE IF NOT EXISTS bids_info ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, user_mobile VARCHAR(15), bidding_id VARCHAR(20), "
			+ "status INTEGER, content TEXT)";
	/**
	 * Matched by position against values(), which returns the current mobile first and the bidding
	 * id second. Every lookup and delete is therefore limited to the signed-in user.
	 */
	private static final String[] KEYS = { "user_mobile", "bidding_id" };

	private Context mContext;
	private TransportApplication mApplication;

	public BidsInfoDaoImpl(Context mContext) {
		this.mContext = mContext;
		mApplication = (TransportApplication) mContext.getApplicationContext();
	}

	/**
	 * Runs the CREATE IF NOT EXISTS on every open, so the first call on a fresh install finds the
	 * table. The caller owns the adapter and must close it.
	 */
	private DataBaseAdapter open() {
		DataBaseAdapter dbAdapter = new DataBaseAdapter(mContext);
		dbAdapter.open();
		dbAdapter.execSql(SQL_CREATE_TABLE_BIDS_INFO);
		return dbAdapter;
	}

	private String[] values(String biddingId) {
		return new String[] { mApplication.getMobile(), biddingId };
	}

	@Override
	public Bidsinfo findById(String biddingId) {
		DataBaseAdapter dbAdapter = open();
		Cursor mCursor = null;
		try {
			mCursor = dbAdapter.getTableInfo(TABLE_BIDS_INFO, KEYS, values(biddingId));
			// Returns null when there is no row or when the cursor is null.
			if (mCursor == null || !mCursor.moveToFirst()) {
				return null;
			}
			Bidsinfo info = JSONUtil.fromJson(mCursor.getString(mCursor.getColumnIndex("content")), Bidsinfo.class);
			if (info != null) {
				// The JSON holds the status from its last save, but updateStatus changes only the
				// column. Copying the column value here keeps the two consistent.
				info.setStatus(mCursor.getInt(mCursor.getColumnIndex("status")));
			}
			return info;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
			dbAdapter.close();
		}
	}

	@Override
	public void save(Bidsinfo info) {
		ContentValues cv = new ContentValues();
		cv.put("user_mobile", mApplication.getMobile());
		cv.put("bidding_id", info.getBidding_id());
		cv.put("status", info.getStatus());
		cv.put("content", JSONUtil.toJson(info, false));
		DataBaseAdapter dbAdapter = open();
		try {
			// The table has no unique key, so save deletes any row for this mobile and bid before
			// inserting. This gives one row per pair.
			dbAdapter.deleteData(TABLE_BIDS_INFO, KEYS, values(info.getBidding_id()));
			dbAdapter.insertData(TABLE_BIDS_INFO, cv);
		} finally {
			dbAdapter.close();
		}
	}

	@Override
	public void updateStatus(String biddingId, int status) {
		DataBaseAdapter dbAdapter = open();
		try {
			dbAdapter.execSql("update bids_info set status=? where user_mobile=? and bidding_id=?",
					new String[] { String.valueOf(status), mApplication.getMobile(), biddingId });
		} finally {
			dbAdapter.close();
		}
	}

	@Override
	public void delete(String biddingId) {
		DataBaseAdapter dbAdapter = open();
		try {
			dbAdapter.deleteData(TABLE_BIDS_INFO, KEYS, values(biddingId));
		} finally {
			dbAdapter.close();
		}
	}
}
