/*
 * Holds app-wide constants: storage paths under the external storage root, a date pattern,
 * preference keys, broadcast and intent keys, and vehicle-type tables. It also has one mutable
 * static counter, judge.
 */
package com.norsatra.delivery;

import android.os.Environment;

import com.fb568.shb.driver.R;

import java.io.File;

public class Constant {
	/**
	 * CrashExceptionHandler uses this as the package of its restart intent, so it must match the
	 * installed app's package.
	 */
	public static final String PAKAGE_NAME = "com.fb568.shb.driver";
	/**
	 * Read once when the class loads. DIR_ROOT and the paths derived from it are final strings
	 * built from this File's path at that moment, so a later reassignment of SD_DIR does not
	 * change them.
	 */
	public static File SD_DIR = Environment.getExternalStorageDirectory();
	public static final String DIR_ROOT = Constant.SD_DIR + "/SHBDriver";
	public static final String ROOT_PICS = DIR_ROOT + "/pictures";
	/**
	 * 日志
	 */
	public static final String ROOT_LOG = DIR_ROOT + "/log";
	/**
	 * 保存本地信息
	 */
	public static final String ROOT_DATA = DIR_ROOT + "/data";

	/**
	 * Pattern for SimpleDateFormat; HH is the 24-hour clock, e.g. 2:05 pm gives 14:05:00.
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static final String IMAGE_SUFFIX = ".jpg";

	/**
	 * 用户昵称
	 */
	public static final String Preferences_MYSELF = "preferences_myself";
	/**
	 * 用户电话
	 */
	public static final String Preferences_MOBILE = "preferences_mobile";
	/**
	 * 存储密码
	 */
	public static final String Preferences_PASSWORD = "preferences_password";
	/**
	 * 登录标识
	 */
	public static final String Preferences_TOKEN = "preferences_token";
	/**
	 * 申报警告
	 */
	public static final String Preferences_CHECKWARN = "Preferences_CHECKWARN";
	/**
	 * 手机屏幕的宽和高
	 */
	public static final String PHONE_SCREEN_WIDTH = "PHONE_SCREEN_WIDTH";
	public static final String PHONE_SCREEN_HEIGHT = "PHONE_SCREEN_HEIGHT";
	/**
	 * 广播参数
	 */
	public static final String INTENT_QUIT = "intent_quit";
	/**
	 * 广播切换界面
	 */
	public static final String INTENT_CHANGE = "intent_change";
	/**
	 * 消息注册成功广播
	 */
	public static final String INTENT_XGREGIST = "INTENT_XGREGIST";

	/**
	 * 推送的intent
	 */
	public static final String ACTTION_INTENT = "ACTTION_INTENT";

	/**
	 * 推送的token
	 */
	public static final String ACTTION_INTENT_TOKEN = "acttion_intent_token";
	
	/**
	 * 推送的type
	 */
	public static final String ACTTION_TYPE = "ACTTION_TYPE";

	/**
	 * 推送的ACTTION_LOGIN
	 */
	public static final String ACTTION_LOGIN = "ACTTION_LOGIN";
	
	/**
	 * 定位状态
	 */
	public static final String ACTTION_LOCATE_STATE = "ACTTION_LOCATE_STATE";

	/**
	 * 客户端版本
	 */
	public static final String CLIENT_SPVERSION = "CLIENT_SPVERSION";
	public static final String CLIENT_SPVERSION_DIALOG = "CLIENT_SPVERSION_DIALOG";

	/**
	 * 星期
	 */
	public static final String[] WEEKS = { "日", "一", "二", "三", "四", "五", "六", "日", };
	/**
	 * 车的种类
	 */
	// 8小面包，9中面包，1，厢式车，5，平板、4，低栏，3高栏
	public static final int[] CAR_TYPE = { 8, 9, 1, 5, 4, 3 };

	public static final String[] CAR_TYPE_NAME = { "小面包", "中面包", "厢式车", "平板车", "低栏车",
			"高栏车" };
	public static final int[] CAR_ICON = { R.drawable.vehicle_minbus1,
			R.drawable.vehicle_minbus, R.drawable.vehicle_xiaoshi,
			R.drawable.vehicle_pingban, R.drawable.vehicle_lanban,
			R.drawable.vehicle_cangshan };

	/** 判断单向循环模式经过了几次 */
	public static int judge;

	public static final String ACTTION_ORDERINFO = "ACTTION_ORDERINFO";

	public static final String SERVICE_INTENT = "service_intent";

}
