/*
 * Wraps one Android SQLite database that holds two tables, accept_order and waypoint, and exposes
 * generic insert, replace, delete, update and query helpers that take the table and column names
 * as arguments. Call open() before anything else: it builds the DatabaseHelper and fills
 * mSQLiteDatabase, which every data method uses directly. close() releases both and sets them back
 * to null. The inner helper creates both tables the first time the file is opened. Query methods
 * hand back live Cursors that the caller must close. Many methods catch exceptions and report
 * false, 0 or null instead of throwing.
 */
package com.norsatra.delivery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norsatra.delivery.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Sqlite数据库适配器
 */
public class DataBaseAdapter {
	/**
	 * Kept from the constructor and used only when open() builds the DatabaseHelper.
	 */
	private Context mContext = null;
	/**
	 * File name and schema version handed to SQLiteOpenHelper. Raising DB_VERSION makes the
	 * framework call onUpgrade on an existing file instead of onCreate.
	 */
	private static final String DB_NAME = "easytransport.db";
	private static final int DB_VERSION = 4;

	/**
	 * Public so callers can reach the database and helper directly. Both are null until open()
	 * succeeds and become null again after close().
	 */
	public SQLiteDatabase mSQLiteDatabase = null;
	public DatabaseHelper mDatabaseHelper = null;

	/**
	 * Five spare columns appended to both CREATE statements. REMARK1 and REMARK2 are INTEGER,
	 * REMARK3 and REMARK4 are VARCHAR(20), and REMARK5 is VARCHAR(50).
	 */
	public static final String REMARK1 = "remarkFir";
	public static final String REMARK2 = "remarkSec";
	public static final String REMARK3 = "remarkThi";
	public static final String REMARK4 = "remarkFor";
	public static final String REMARK5 = "remarkFiv";

	/** 接单表名 */
	public static final String TABLE_ACCEPT_ORDER = "accept_order";
	/**
	 * "_id" is declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when an insert
	 * leaves it out.
	 */
	public static final String ACCEPT_ID = "_id";
	public static final String ACCEPT_USER_MOBILE = "user_mobile";
	public static final String ACCEPT_ORDER_ID = "order_id";
	public static final String ACCEPT_FROM_TILE = "from_tile";
	public static final String ACCEPT_FROM_ADDRESS = "from_address";
	public static final String ACCEPT_TO_TITLE = "to_title";
	public static final String ACCEPT_TO_ADDRESS = "to_address";
	public static final String ACCEPT_DISTANCE = "distance";
	public static final String ACCEPT_COSTS = "costs";
	public static final String ACCEPT_TIME = "time";
	public static final String ACCEPT_LOADTIME = "loadtime";
	public static final String ACCEPT_REMARK = "remark";
	public static final String ACCEPT_TYPE_NAME = "type_name";
	public static final String ACCEPT_LENGTH = "length";
	public static final String ACCEPT_MINLENGTH = "minlength";
	public static final String ACCEPT_MAXLENGTH = "maxlength";
	public static final String ACCEPT_VOLUME = "volume";
	public static final String ACCEPT_DWT = "dwt";
	public static final String ACCEPT_OTHERS = "others";
	public static final String ACCEPT_SERVICE = "service";
	public static final String ACCEPT_APART = "apart";
	public static final String ACCEPT_NAME = "name";
	public static final String ACCEPT_MOBILE = "mobile";
	public static final String ACCEPT_ORDER_STATUS = "order_status";
	
	/** 途经地址表名 */
	public static final String TABLE_WAYPOINT = "waypoint";
	/**
	 * Links a waypoint row to an order only by equal text. The schema declares no foreign key, so
	 * deleting an order leaves its waypoints in place.
	 */
	public static final String WAYPOINT_ID = "_id";
	public static final String WAYPOINT_ORDER_ID = "order_id";
	public static final String WAYPOINT_TITLE = "title";
	public static final String WAYPOINT_ADDRESS = "address";

	/**
	 * IF NOT EXISTS makes the statement a no-op when the table is already there. SQLite gives
	 * VARCHAR(n) columns TEXT affinity and does not enforce the length, so a value longer than n
	 * is still stored.
	 */
	private static String SQL_CREATE_TABLE_ACCEPT_ORDER = "CREATE TABLE IF NOT EXISTS accept_order ("
			+ ACCEPT_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ ACCEPT_USER_MOBILE
			+ " VARCHAR(15),"
			+ ACCEPT_ORDER_ID
			+ " VARCHAR(10),"
			+ ACCEPT_FROM_TILE
			+ " VARCHAR(20),"
			+ ACCEPT_FROM_ADDRESS
			+ " VARCHAR(50),"
			+ ACCEPT_TO_TITLE
			+ " VARCHAR(20),"
			+ ACCEPT_TO_ADDRESS
			+ " VARCHAR(50),"
			+ ACCEPT_DISTANCE
			+ " INTEGER,"
			+ ACCEPT_COSTS
			+ " INTEGER, "
			+ ACCEPT_TIME
			+ " INTEGER, "
			+ ACCEPT_LOADTIME
			+ " VARCHAR(20), "
			+ ACCEPT_REMARK
			+ " VARCHAR(50),"
			+ ACCEPT_TYPE_NAME
			+ " VARCHAR(5),"
			+ ACCEPT_LENGTH
			+ " VARCHAR(30), "
			+ ACCEPT_MINLENGTH
			+ " DOUBLE, "
			+ ACCEPT_MAXLENGTH
			+ " DOUBLE, "
			+ ACCEPT_VOLUME
			+ " INTEGER, "
			+ ACCEPT_DWT
			+ " INTEGER, "
			+ ACCEPT_OTHERS
			+ " VARCHAR(50), "
			+ ACCEPT_SERVICE
			+ " VARCHAR(50), "
			+ ACCEPT_APART
			+ " VARCHAR(30), "
			+ ACCEPT_NAME
			+ " VARCHAR(30), "
			+ ACCEPT_MOBILE
			+ " VARCHAR(20), "
			+ ACCEPT_ORDER_STATUS
			+ " INTEGER, "
			
			+ REMARK1
			+ " INTEGER,"
			+ REMARK2
			+ " INTEGER,"
			+ REMARK3
			+ " VARCHAR(20),"
			+ REMARK4 
			+ " VARCHAR(20)," 
			+ REMARK5
			+ " VARCHAR(50))";
	
	/**
	 * Same shape as the order table: an autoincrement _id, the order key and the title and
	 * address, followed by the five remark columns.
	 */
	private static String SQL_CREATE_TABLE_WAYPOINT = "CREATE TABLE IF NOT EXISTS waypoint ("
		+ WAYPOINT_ID
		+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
		+ WAYPOINT_ORDER_ID
		+ " VARCHAR(15),"
		+ WAYPOINT_TITLE
		+ " VARCHAR(20),"
		+ WAYPOINT_ADDRESS
		+ " VARCHAR(50),"
		
		+ REMARK1
		+ " INTEGER,"
		+ REMARK2
		+ " INTEGER,"
		+ REMARK3
		+ " VARCHAR(20),"
		+ REMARK4 
		+ " VARCHAR(20)," 
		+ REMARK5
		+ " VARCHAR(50))";
	

	/**
	 * Only stores the context. No database is opened until open() is called.
	 */
	public DataBaseAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * open()函数根据DatabaseHelper类的getWritableDatabase()获得用于操作数据库的SqliteDatabase对象
	 */
	public void open() {
		// Any exception is swallowed, so a failed open leaves mSQLiteDatabase as it was, possibly
		// null, and the next data call fails there.
		try {
			// A new helper replaces the field on every call, even when the current database is
			// still open and is kept.
			this.mDatabaseHelper = new DatabaseHelper(this.mContext);
			if ((this.mSQLiteDatabase == null)
					|| (!this.mSQLiteDatabase.isOpen()))
				this.mSQLiteDatabase = this.mDatabaseHelper
						.getWritableDatabase();
		} catch (Exception e) {
		}
	}

	public void close() {
		// Closing the helper also closes the database it opened. Both fields are then cleared so
		// that a later open() rebuilds them.
		if (this.mDatabaseHelper != null) {
			this.mDatabaseHelper.close();
			this.mDatabaseHelper = null;
		}
		if (this.mSQLiteDatabase != null) {
			this.mSQLiteDatabase.close();
			this.mSQLiteDatabase = null;
		}
	}

	/**
	 * 增加一些数据
	 * 
	 * @param tableName
	 * @param initialValues
	 * @return long
	 */
	public long insertData(String tableName, ContentValues initialValues) {
		// With "_id" as the null-column hack, an empty ContentValues still inserts one row, with
		// _id NULL, which SQLite then assigns. Returns the new row id, or -1 if the insert fails.
		return this.mSQLiteDatabase.insert(tableName, "_id",
				initialValues);
	}

	/**
	 * 替换插入一条数据
	 * 
	 * @param tableName
	 * @param initialValues
	 * @return long
	 */
	public long replaceData(String tableName,
			ContentValues initialValues) {
		// REPLACE deletes any row that conflicts on a unique column and then inserts. Here _id is
		// the only unique column in either table, so a row is replaced only when initialValues
		// carries an existing _id. Returns the row id, or -1.
		return this.mSQLiteDatabase.replace(tableName, null,
				initialValues);
	}

	/**
	 * 删除一条数据
	 * 
	 * @param tableName
	 * @param id
	 *            主键字段名
	 * @param rowId
	 * @return boolean
	 */
	public boolean deleteData(String tableName, String id, long rowId) {
		// The condition is built by concatenation, for example "_id=5". Returns true only when at
		// least one row was removed.
		return this.mSQLiteDatabase.delete(tableName, id + "=" + rowId, null) > 0;
	}

	/**
	 * 删除表里的所有数据
	 * 
	 * @param tableName
	 * @return boolean
	 */
	public boolean deleteData(String tableName) {
		// A null where clause deletes every row. Returns false for a table that was already empty.
		return this.mSQLiteDatabase.delete(tableName, null, null) > 0;
	}

	/**
	 * 删除表中的某些数据，key或value为空时删除所有数据
	 * 
	 * @param tableName
	 * @param key
	 * @param value
	 * @return boolean
	 */
	public boolean deleteData(String tableName, String key, String value) {
		boolean result = true;
		// Both key and value must be non-null to filter. If either is null, the whole table is
		// cleared instead. For example, ("waypoint", "order_id", "A1") runs "order_id=?" with
		// ["A1"].
		if (key != null && value != null) {
			if (this.mSQLiteDatabase.delete(tableName, key + "=?",
					new String[] { value }) <= 0) {
				result = false;
			}
		} else {
			if (this.mSQLiteDatabase.delete(tableName, null, null) <= 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 删除表中的某些数据，keys或values为空时删除所有数据
	 * 
	 * @param tableName
	 * @param keys
	 *            筛选的字段名
	 * @param values
	 *            筛选的值
	 * @return boolean
	 */
	public boolean deleteData(String tableName, String[] keys, String[] values) {
		boolean result = true;
		// Builds "k1=? and k2=?" with one bound argument per key. values must be at least as long
		// as keys, and extra values are ignored. A null element is bound as the text "null" rather
		// than SQL NULL, because String.valueOf is applied to it.
		if (keys != null && values != null) {
			StringBuffer valString = new StringBuffer();
			String[] args = new String[keys.length];
			for (int i = 0; i < keys.length; i++) {
				if (i == keys.length - 1) {
					valString.append(keys[i]).append("=?");
				} else {
					valString.append(keys[i]).append("=? and ");
				}
				args[i] = String.valueOf(values[i]);
			}
			if (this.mSQLiteDatabase.delete(tableName, valString.toString(),
					args) > 0) {
				return result;
			} else {
				return false;
			}
		} else {
			if (this.mSQLiteDatabase.delete(tableName, null, null) <= 0) {
				result = false;
			}
			return result;
		}
	}

	/**
	 * 更新一条数据
	 * 
	 * @param tableName
	 * @param id
	 *            主键字段名
	 * @param rowId
	 * @param values
	 * @return boolean
	 */
	public boolean updateData(String tableName, String id, long rowId,
			ContentValues values) {
		// Matches a single row by concatenating the key column and the numeric id. Returns true
		// when at least one row changed.
		return this.mSQLiteDatabase.update(tableName, values, id + "=" + rowId,
				null) > 0;
	}

	/**
	 * 自定义的更新SQL语句
	 * 
	 * @param updateSQL
	 * @return
	 */
	public boolean updateData(String updateSQL) {
		// Runs any statement as given. Only android.database.SQLException is caught; other runtime
		// exceptions still reach the caller.
		boolean result = false;
		try {
			this.mSQLiteDatabase.execSQL(updateSQL);
			result = true;
		} catch (SQLException sqlException) {
			result = false;
		}
		return result;
	}

	/**
	 * 更新表中某条数据中的某个字段的值
	 * 
	 * @param tableName
	 *            表名
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 * @param wherekey
	 * @param wherevalue
	 *            对应行的值
	 * @return boolean
	 */
	public boolean updateData(String tableName, String key, String value,
			String wherekey, long wherevalue) {
		boolean result = false;
		try {
			// Only the new value is bound. The table, both column names and wherevalue are pasted
			// into the text. For example, ("accept_order", "order_status", "2", "_id", 7) gives
			// "update accept_order set order_status=? where _id = 7" with ["2"], and INTEGER
			// affinity stores the "2" as 2. Returns true whenever the statement runs, even if no
			// row matched.
			String updateSQL = "update " + tableName + " set " + key
					+ "=? where " + wherekey + " = " + wherevalue;
			Log.i("MyDataBaseAdapter-->updateData()", "updateSQL=" + updateSQL);
			this.mSQLiteDatabase.execSQL(updateSQL,
					new Object[] { String.valueOf(value) });
			result = true;
		} catch (SQLException sqlException) {
			result = false;
		}
		return result;
	}

	/**
	 * 更新表中某条数据中的某个字段的值
	 * 
	 * @param tableName
	 *            表名
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 * @param wherekey
	 * @param wherevalue
	 *            对应行的值，原样拼接到SQL语句中
	 * @return boolean
	 */
	public boolean updateData(String tableName, String key, String value,
			String wherekey, String wherevalue) {
		boolean result = false;
		try {
			// wherevalue is pasted in unquoted, so a text key must arrive with its own quotes,
			// such as 'A123'. Without them SQLite reads it as a column name, the statement fails,
			// and the method returns false.
			String updateSQL = "update " + tableName + " set " + key
					+ "=? where " + wherekey + " = " + wherevalue;
			Log.i("MyDataBaseAdapter-->updateData()", "updateSQL=" + updateSQL);
			this.mSQLiteDatabase.execSQL(updateSQL,
					new Object[] { String.valueOf(value) });
			result = true;
		} catch (SQLException sqlException) {
			result = false;
		}
		return result;
	}

	/**
	 * 将某个字段的值由key1改为key2
	 * 
	 * @param tableName
	 *            表名
	 * @param key
	 *            字段名
	 * @param key1
	 *            字段原值
	 * @param wherekey
	 * @param wherevalue
	 * @param key2
	 *            字段新值
	 * @return boolean
	 */
	public boolean updateData(String tableName, String key, String key1, String wherekey,
			String wherevalue,String key2) {
		boolean result = false;
		try {
			// Conditional change: key is set to key2 only on rows where wherekey equals wherevalue
			// and key still equals key1. The argument array follows the order of the placeholders:
			// key2, wherevalue, key1. execSQL does not report a row count, so true means only that
			// the statement ran.
			String updateSQL = "update " + tableName + " set " + key
					+ "=? where " + wherekey + " = ? and " + key + "=?";
			Log.i("MyDataBaseAdapter-->updateData()", "updateSQL=" + updateSQL);
			this.mSQLiteDatabase.execSQL(updateSQL,
					new Object[] { String.valueOf(key2),
							String.valueOf(wherevalue), String.valueOf(key1) });
			result = true;
		} catch (SQLException sqlException) {
			System.out.println("---------------数据库报错----------------------"
					+ sqlException);
		}
		return result;
	}

	/**
	 * 获取更新的SQL语句的自定义字段
	 * 
	 * @param keys
	 * @param values
	 * @return String
	 */
	public String getUpdateAppend(String[] keys, String[] values) {
		// Produces a SET fragment such as "costs='30',distance='12'". Values are placed between
		// single quotes as text rather than bound, and a null value becomes the word null inside
		// the quotes. keys and values must line up by index.
		StringBuffer appString = new StringBuffer();
		for (int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) {
				appString.append(keys[i]).append("='").append(values[i])
						.append("'");
			} else {
				appString.append(keys[i]).append("='").append(values[i])
						.append("',");
			}
		}
		return appString.toString();
	}

	/**
	 * 更新表中某条数据中的多个字段的值
	 * 
	 * @param tableName
	 *            表名
	 * @param keys
	 *            字段名
	 * @param values
	 *            字段值
	 * @param wherekey
	 * @param wherevalue
	 *            对应行的值
	 * @return boolean
	 */
	public boolean updateData(String tableName, String[] keys,
			String[] values, String wherekey, long wherevalue) {
		// Builds "k1=?,k2=?" and binds each value. For example, keys {"costs","distance"}, values
		// {"30","12"}, wherekey "_id", 4 gives "update accept_order set costs=?,distance=? where
		// _id = 4". An empty keys array leaves "set  where", which fails, and the method returns
		// false.
		boolean result = false;
		try {
			StringBuffer appString = new StringBuffer();
			Object[] args = new Object[keys.length];
			for (int i = 0; i < keys.length; i++) {
				if (i == keys.length - 1) {
					appString.append(keys[i]).append("=?");
				} else {
					appString.append(keys[i]).append("=?,");
				}
				args[i] = String.valueOf(values[i]);
			}
			String updateSQL = "update " + tableName + " set "
					+ appString.toString() + " where " + wherekey
					+ " = " + wherevalue;
			Log.i("MyDataBaseAdapter-->updateData()", "updateSQL=" + updateSQL);
			this.mSQLiteDatabase.execSQL(updateSQL, args);
			result = true;
		} catch (SQLException sqlException) {
			result = false;
		}
		return result;
	}

	/**
	 * 更新
	 * 
	 * @param tableName
	 *            表名
	 * @param key
	 *            字段名
	 * @param value
	 *            字段值
	 * @param wherekey
	 * @param valueList
	 *            对应行的值列表，逗号分隔
	 * @return boolean
	 */
	public boolean updateData(String tableName, String key, int value,
			String wherekey, String valueList) {
		boolean result = false;
		try {
			// Both the int value and valueList go into the text unbound. For example,
			// ("accept_order", "order_status", 3, "_id", "1,2,5") runs "update accept_order set
			// order_status=3 where _id in (1,2,5)". Any SQLException leaves the result false.
			String updateSQL = "update " + tableName + " set " + key + "="
					+ value + " where " + wherekey + " in (" + valueList + ")";
			this.mSQLiteDatabase.execSQL(updateSQL);
			result = true;
		} catch (SQLException sqlException) {
		}
		return result;
	}

	/**
	 * 自定义更新
	 * 
	 * @param tableName
	 * @param values
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean updateData(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		// whereClause must be a single column name, because "=?" is appended to it. whereArgs
		// therefore needs exactly one element, for example ("waypoint", cv, "order_id", {"A1"}).
		return this.mSQLiteDatabase.update(tableName, values,
				whereClause + "=?", whereArgs) > 0;
	}

	/**
	 * 获得数据库中的所有数据，不带任何条件
	 * 
	 * @param tableName
	 * @param keyString
	 * @return Cursor
	 */
	public Cursor getAllDatas(String tableName, String[] keyString) {
		// A null keyString returns every column. The caller owns the Cursor and must close it.
		return this.mSQLiteDatabase.query(tableName, keyString, null, null,
				null, null, null);
	}

	/**
	 * 获得数据库中几条数据
	 * 
	 * @param tableName
	 *            表名
	 * @param keyString
	 *            显示的字段
	 * @param limitString
	 *            限制数目
	 * @return Cursor
	 */
	public Cursor getDatasbyLimit(String tableName, String[] keyString,
			String limitString) {
		// limitString is passed as the SQL LIMIT. "10" returns the first ten rows, and "5,10"
		// skips five and then returns ten.
		return this.mSQLiteDatabase.query(tableName, keyString, null, null,
				null, null, null, limitString);
	}

	/**
	 * 获取某个表的的数据条目
	 * 
	 * @param tableName
	 *            表名
	 * @return
	 */
	public Long getDatasCount(String tableName) {
		// count(*) always yields exactly one row. If the query throws, the preset 0 is returned,
		// so a missing table reads the same as an empty one.
		String selectSQL = "select count(*) from " + tableName;
		Cursor mCursor = null;
		Long count = 0l;
		try {
			mCursor = mSQLiteDatabase.rawQuery(selectSQL, null);
			mCursor.moveToFirst();
			count = mCursor.getLong(0);
			// Returning from inside the try still runs the finally block, so the cursor is closed
			// on both paths.
			return count;
		} catch (Exception e) {
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return count;
	}

	/**
	 * 执行一个sql语句，并获得该查询语句返回的结果集
	 * 
	 * @param sql
	 * @return
	 */
	public Cursor rawQuery(String sql) {
		// Returns null when the SQL fails, so callers must null-check the result before using it
		// and close it afterwards.
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(sql, null);
		} catch (Exception e) {
		}
		return mCursor;
	}

	/**
	 * 执行更新、添加、删除等sql语句
	 * 
	 * @param sql
	 * 
	 * @return 返回真，表示操作成功，否则失败
	 */
	public boolean execSql(String sql) {
		// true means only that execSQL did not throw. It says nothing about how many rows were
		// affected.
		boolean result = false;
		try {
			this.mSQLiteDatabase.execSQL(sql);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 执行更新、添加、删除等sql语句
	 * 
	 * @param sql
	 * @param obj
	 * @return 返回真，表示操作成功，否则失败
	 */
	public boolean execSql(String sql, String[] obj) {
		boolean result = false;
		try {
			// The elements of obj are bound to the ? placeholders in order.
			this.mSQLiteDatabase.execSQL(sql, obj);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获得单条记录通过表名,字段名及字段值
	 * 
	 * @param tableName
	 * @param key
	 * @param value
	 * @return Cursor
	 */
	public Cursor getTableInfo(String tableName, String key, String value) {
		// Every getTableInfo overload except the key-plus-value-array one funnels into the
		// nine-argument version below, filling the missing options with null, false and 0.
		return getTableInfo(tableName, new String[] { key },
				new String[] { value }, null, false, 0, 0);
	}

	/**
	 * 获得单条记录通过表名,字段名及字段值
	 * 
	 * @param tableName
	 * @param keys
	 * @param values
	 * @return Cursor
	 */
	public Cursor getTableInfo(String tableName, String[] keys, String[] values) {
		return getTableInfo(tableName, keys, values, null, false, 0, 0);
	}

	/**
	 * 获得单条记录通过表名,字段名及字段值
	 * 
	 * @param tableName
	 * @param keys
	 * @param values
	 * @param orderby
	 * @param isdesc
	 * @return Cursor
	 */
	public Cursor getTableInfo(String tableName, String[] keys,
			String[] values, String orderby, boolean isdesc) {
		return getTableInfo(tableName, keys, values, orderby, isdesc, 0, 0);
	}

	/**
	 * A length of 0 means no LIMIT is added.
	 */
	public Cursor getTableInfo(String tableName, String[] keys,
			String[] values, String orderby, boolean isdesc, int length,
			int offset) {
		return getTableInfo(tableName, keys, values, null, null, orderby,
				isdesc, length, offset);
	}

	/**
	 * 获得单条记录通过表名,字段名及字段值
	 * 
	 * @param tableName
	 * @param keys
	 * @param values
	 * @param unkeys
	 * @param unvalues
	 * @return Cursor
	 */
	public Cursor getTableInfo(String tableName, String[] keys,
			String[] values, String[] unkeys, String[] unvalues) {
		return getTableInfo(tableName, keys, values, unkeys, unvalues, null,
				false, 0, 0);
	}

	/**
	 * 获得单条记录通过表名,字段名及字段值
	 * 
	 * @param tableName
	 * @param keys
	 * @param values
	 * @param unkeys
	 * @param unvalues
	 * @param orderby
	 * @param isdesc
	 * @return Cursor
	 */
	public Cursor getTableInfo(String tableName, String[] keys,
			String[] values, String[] unkeys, String[] unvalues,
			String orderby, boolean isdesc) {
		return getTableInfo(tableName, keys, values, unkeys, unvalues, orderby,
				isdesc, 0, 0);
	}

	/**
	 * 获得单条记录通过表名,字段名及字段值
	 * 
	 * @param tableName
	 *            表名
	 * @param keys
	 *            筛选的字段名
	 * @param values
	 *            筛选的值
	 * @param unkeys
	 *            不等于的字段名
	 * @param unvalues
	 *            不等于的字段值
	 * @return Cursor
	 */
	public Cursor getTableInfo(String tableName, String[] keys,
			String[] values, String[] unkeys, String[] unvalues,
			String orderby, boolean isdesc, int length, int offset) {
		// Builds "select * from t" plus equality filters, then inequality filters, an optional
		// order and an optional page, binding every filter value. For example, keys {"order_id"},
		// values {"A1"}, unkeys {"order_status"}, unvalues {"3"}, orderby "_id", isdesc true,
		// length 10, offset 20 gives "select * from accept_order where order_id = ? and
		// order_status != ? order by _id desc limit 10 offset 20" with ["A1","3"].
		StringBuffer sbSQL = new StringBuffer("select * from " + tableName);
		List<String> args = new ArrayList<String>();
		// A non-null but empty keys array still appends " where " with no condition after it. The
		// query then throws, and null is returned.
		if (keys != null && values != null) {
			sbSQL.append(" where ");
			for (int i = 0; i < keys.length; i++) {
				if (i == 0) {
					sbSQL.append(keys[i]).append(" = ?");
				} else {
					sbSQL.append(" and ").append(keys[i]).append(" = ?");
				}
				args.add(String.valueOf(values[i]));
			}
		}
		if (unkeys != null && unvalues != null) {
			for (int i = 0; i < unkeys.length; i++) {
				// " where " is written only before the first inequality, and only when no equality
				// filter already started the clause. Every later condition is joined with " and ".
				if ((keys != null && values != null) || i > 0) {
					sbSQL.append(" and ").append(unkeys[i]).append(" != ?");
				} else {
					sbSQL.append(" where ");
					sbSQL.append(unkeys[i]).append(" != ?");
				}
				args.add(String.valueOf(unvalues[i]));
			}
		}
		// orderby goes in verbatim, so it may list several columns, such as "time, _id".
		if (!Util.isEmpty(orderby)) {
			sbSQL.append(" order by ").append(orderby);
			if (isdesc) {
				sbSQL.append(" desc");
			}
		}

		// offset is emitted only together with a positive length. Without a length the offset is
		// ignored.
		if (length > 0) {
			sbSQL.append(" limit ").append(length).append(" offset ")
					.append(offset);
		}

		Cursor mCursor = null;
		try {
			// Any failure is swallowed and null is returned instead of a Cursor.
			mCursor = mSQLiteDatabase.rawQuery(sbSQL.toString(),
					args.toArray(new String[args.size()]));
		} catch (Exception e) {
		}
		return mCursor;
	}

	/**
	 * 关键同一个字段的多个同时进行查询的方法
	 * 
	 * @param tableName
	 * @param key
	 * @param values
	 * @return
	 */
	public Cursor getTableInfo(String tableName, String key, String[] values) {
		// Matches one column against several values. One value gives "key = ?"; more give "key
		// in(?,?,?)". For example, values {"A1","A2","A3"} on waypoint gives "select * from
		// waypoint where order_id in(?,?,?)". An empty array leaves a bare " where ", so the query
		// fails and null is returned.
		StringBuffer sbSQL = new StringBuffer("select * from " + tableName);
		sbSQL.append(" where ");
		int len = values.length;
		String[] args = new String[len];
		for (int i = 0; i < len; i++) {
			args[i] = String.valueOf(values[i]);
		}
		if (len == 1) {
			sbSQL.append(key).append(" = ?");
		} else if (len > 1) {
			sbSQL.append(key).append(" in(");
			String instr = "";
			for (int i = 0; i < len; i++) {
				if (i == len - 1) {
					instr += "?";
				} else {
					instr += "?,";
				}
			}
			sbSQL.append(instr).append(")");
		}
		Cursor mCursor = null;
		try {
			mCursor = mSQLiteDatabase.rawQuery(sbSQL.toString(), args);
		} catch (Exception e) {
		}
		return mCursor;
	}

	/************************************** 创建，升级数据库 ************************************************************/
	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * 构造器
		 * 
		 * @param context
		 */
		DatabaseHelper(Context context) {
			// The version given here is what the framework compares with the file's stored version
			// to decide whether to call onCreate or onUpgrade.
			super(context, DB_NAME, null, DB_VERSION);
		}

		/**
		 * 创建数据库表
		 * 
		 * @param db
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this inside a transaction, only for a database that has no
			// version yet, so both tables are created together or not at all.
			db.execSQL(SQL_CREATE_TABLE_ACCEPT_ORDER);
			db.execSQL(SQL_CREATE_TABLE_WAYPOINT);
		}

		/**
		 * 升级数据库需要更改版本号
		 * 
		 * @param db
		 * @param oldVersion
		 * @param newVersion
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only logs the two versions. No table is altered or recreated, and onCreate does not
			// run on upgrade, so a file created under an older version keeps its existing tables.
			Log.d("DB_VERSION", "Version:" + oldVersion + "," + newVersion);
		}
	}
}
