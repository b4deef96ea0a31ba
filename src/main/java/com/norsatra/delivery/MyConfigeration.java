/*
 * Central settings for network access: the client version, the logout code, a customer-service
 * phone number and the server endpoint URLs. All API endpoints sit under one host's /dapi path,
 * beside a base URL for downloaded images. getHttpImgUrl joins an image name to that base.
 */
package com.norsatra.delivery;

public class MyConfigeration {

	public static final String VERSION = "1.0";

	/**
	 * 登出是goto退出
	 */
	public static final int LOGOUT = 19;

	/**
	 * 客服电话
	 */
	public static String CALLMOBILE = "4000000000";

	public static final String URL_TOKEN = "http://shipping.example/dapi/load";

	public static final String URL_DOWNLOAD_IMG = "http://shipping.example/images/";

	public static String getHttpImgUrl(String imgName) {
		return URL_DOWNLOAD_IMG + imgName;
	}

	/**
	 * Only this endpoint and URL_OWNER use https; all the other URLs here are http.
	 */
	public static final String URL_LOGIN = "https://shipping.example/dapi/login";
	/**
	 * 业务咨询
	 */
	public static final String URL_BOOK_PROCESS = "http://shipping.example/dapi/help/qd";
	/**
	 * 类型版本 包Size
	 */
	public static final String URL_VERSION = "http://shipping.example/dapi/update";
	/**
	 * 功能介绍
	 */
	public static final String URL_FUNCTION = "http://shipping.example/dapi/help/releasenotes";
	/**
	 * 费用说明
	 */
	public static final String URL_MONEY = "http://shipping.example/dapi/help/fee";
	/**
	 * 服务介绍
	 */
	public static final String URL_SERVICE = "http://shipping.example/dapi/help/service";
	/**
	 * 常见问题
	 */
	public static final String URL_QUESTION = "http://shipping.example/dapi/help/question";
	/**
	 * 登录验证码
	 */
	public static final String URL_LOGINCODE = "http://shipping.example/dapi/sms/check";
	/**
	 * 反馈
	 */
	public static final String URL_FEEDBACK = "http://shipping.example/dapi/feedback";
	/**
	 * 邀请的朋友
	 */
	public static final String URL_REFERENCE = "http://shipping.example/dapi/reference";
	/**
	 * 系统通知
	 */
	public static final String URL_SYSTEM_NOTICE = "http://shipping.example/dapi/notice";

	/**
	 * 更新地理位置
	 */
	public static final String URL_LOCATION = "http://shipping.example/dapi/local";
	/**
	 * 周边地点检索
	 */
	public static final String URL_PLACE = "http://shipping.example/dapi/place";
	/**
	 * 密码找回
	 */
	public static final String URL_PWDSET = "http://shipping.example/dapi/recover";
	/**
	 * 车辆所有者
	 */
	public static final String URL_OWNER = "https://shipping.example/dapi/vehicle/owner";

	public static final String URL_ORDERINFO = "http://shipping.example/dapi/order/info";
	/**
	 * 接回按钮
	 */
	public static final String URL_RECEIVE = "http://shipping.example/dapi/order/receive";
	/**
	 * 查询车辆基础信息
	 */
	public static final String URL_QUERY_VEHICLE = "http://shipping.example/dapi/vehicle/load";
	/**
	 * 修改车辆基础信息
	 */
	public static final String URL_CAR_INFO = "http://shipping.example/dapi/vehicle/edit";
	/**
	 * 司机保存上传图片
	 */
	public static final String URL_UPLOAD_FILE = "http://shipping.example/dapi/vehicle/upload";
	/**
	 * 提交审核准备
	 */
	public static final String URL_SUBMIT_CHECK = "http://shipping.example/dapi"
			+ "/vehicle/verify";
	/**
	 * 撤销审核
	 */
	public static final String URL_CANCEL_CHECK = "http://shipping.example/dapi/vehicle/cancel";

	/**
	 * 标书详情，public=1 时为中标公示
	 */
	public static final String URL_BIDDING_INFO = "http://shipping.example/dapi/bidding/info";
	/**
	 * 投标
	 */
	public static final String URL_BIDDING_SUBMIT = "http://shipping.example/dapi/bidding/submit";

	/**
	 * 抢运单
	 */
	public static final String URL_GRAB = "http://shipping.example/dapi/order/grab";
	/**
	 * 订单状态
	 */
	public static final String URL_ORDERSTATUS = "http://shipping.example/dapi/order/status";
	/**
	 * 正常拒绝订单 绑定拒绝订单
	 */
	public static final String URL_IGNORE_ORDER = "http://shipping.example/dapi/order/lgnore";

	/**
	 * The SMS endpoints share the /dapi/sms prefix: send here, the bare prefix and regcheck below,
	 * and check as URL_LOGINCODE above.
	 */
	public static final String URL_SMSCODE = "http://shipping.example/dapi/sms/send";

	public static final String URL_SMS_CODE = "http://shipping.example/dapi/sms";
	public static final String URL_SMS_REGCHECK = "http://shipping.example/dapi/sms/regcheck";
	
	/**
	 * 注册编码
	 */
	public static final String URL_CODE_CHECK = "http://shipping.example/dapi/check";

	/**
	 * 注册服务协议
	 */
	public static final String URL_REG_AGREEMENT = "http://shipping.example/dapi/agreement";

	/**
	 * 消息
	 */
	public static final String URL_MESSAGE = "http://shipping.example/dapi/message";
}
