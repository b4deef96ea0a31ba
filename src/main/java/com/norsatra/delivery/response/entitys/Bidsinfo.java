package com.norsatra.delivery.response.entitys;

import com.norsatra.delivery.net.response.JSONUtil;
import com.norsatra.delivery.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class Bidsinfo implements Serializable {
	/**
	 * 线路
	 */
	private From from = new From();
	/**
	 * from and to start as empty From objects, not null, so getLines and poiToString work before
	 * any data is set.
	 */
	private From to = new From();
	private List<From> points = new ArrayList<From>();
	private int price;
	private String cargo;
	private String member;
	private int status;// 10 进行状态 11结束
						// 20联系货主
	private String status_text;
	private String bidding_id;// 货源ID
	private String bid_num;
	private List<Bidder> bidder = new ArrayList<Bidder>();// 我的报价 接单

	private String manager;// 业务员名字
	private String manager_tel;// 业务电话

	private String type;

	private String use_time;
	private String frequency;// 装货频率
	private String pay;// 预付款
	private String subject;// 联系人
	private long bid_time;
	private long close_time;
	private String work_remark;
	private int btn_status;
	private String btn_text;

	/**
	 * Values of status; 10 and 11 match the field comment, 20 is the contact-shipper state.
	 */
	public static final int STATUS_READY = 10;
	public static final int STATUS_END = 11;
	public static final int STATUS_SELECTED = 20;
	public static final int STATUS_FINISH = 100;

	/**
	 * @return the btn_status
	 */
	public int getBtn_status() {
		return btn_status;
	}

	/**
	 * @param btn_status
	 *            the btn_status to set
	 */
	public void setBtn_status(int btn_status) {
		this.btn_status = btn_status;
	}

	/**
	 * @return the btn_text
	 */
	public String getBtn_text() {
		return btn_text;
	}

	/**
	 * @param btn_text
	 *            the btn_text to set
	 */
	public void setBtn_text(String btn_text) {
		this.btn_text = btn_text;
	}

	/**
	 * @return the manager
	 */
	public String getManager() {
		return manager;
	}

	/**
	 * @param manager
	 *            the manager to set
	 */
	public void setManager(String manager) {
		this.manager = manager;
	}

	/**
	 * @return the manager_tel
	 */
	public String getManager_tel() {
		return manager_tel;
	}

	/**
	 * @param manager_tel
	 *            the manager_tel to set
	 */
	public void setManager_tel(String manager_tel) {
		this.manager_tel = manager_tel;
	}

	/**
	 * @return the bid_num
	 */
	public String getBid_num() {
		return bid_num;
	}

	/**
	 * @param bid_num
	 *            the bid_num to set
	 */
	public void setBid_num(String bid_num) {
		this.bid_num = bid_num;
	}

	/**
	 * @return the bidder
	 */
	public List<Bidder> getBidder() {
		return bidder;
	}

	/**
	 * @param bidder
	 *            the bidder to set
	 */
	public void setBidder(List<Bidder> bidder) {
		this.bidder = bidder;
	}

	private int points_num;
	private String carry_remark;
	private String loading_time;
	private String selected;

	/**
	 * @param work_remark
	 *            the work_remark to set
	 */
	public void setWork_remark(String work_remark) {
		this.work_remark = work_remark;
	}

	/**
	 * 特殊要求，搬运要求
	 * @return the work_remark
	 */
	public String getWork_remark() {
		return work_remark;
	}

	private String num;

	/**
	 * @param selected
	 *            the selected to set
	 */
	public void setSelected(String selected) {
		this.selected = selected;
	}

	/**
	 * @return the selected
	 */
	public String getSelected() {
		return selected;
	}

	/**
	 * @return the loading_time
	 */
	public String getLoading_time() {
		return loading_time;
	}

	/**
	 * @param loading_time
	 *            the loading_time to set
	 */
	public void setLoading_time(String loading_time) {
		this.loading_time = loading_time;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * 未设置价格时取第一个报价的价格
	 * @return the price
	 */
	public int getPrice() {
		// Falls back to the first bidder's price only when price is 0 or negative and bidder is
		// non-null and non-empty; otherwise the stored price is returned, even if 0.
		if (price <= 0 && null != bidder && bidder.size() > 0) {
			return bidder.get(0).getPrice();
		}
		return price;
	}

	/**
	 * @return the use_time
	 */
	public String getUse_time() {
		return use_time;
	}

	/**
	 * @param use_time
	 *            the use_time to set
	 */
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}

	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * @param subject
	 *            the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * @return the bidding_id
	 */
	public String getBidding_id() {
		return bidding_id;
	}

	/**
	 * @param bidding_id
	 *            the bidding_id to set
	 */
	public void setBidding_id(String bidding_id) {
		this.bidding_id = bidding_id;
	}

	/**
	 * 备注：carry_remark
	 * 
	 * @param carry_remark
	 *            the carry_remark to set
	 */
	public void setCarry_remark(String carry_remark) {
		this.carry_remark = carry_remark;
	}

	/**
	 * 特殊要求，搬运要求
	 * @return the carry_remark
	 */
	public String getCarry_remark() {
		return carry_remark;
	}

	/**
	 * 车辆类型 车辆 拖车
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_text() {
		return status_text;
	}

	public void setStatus_text(String status_text) {
		this.status_text = status_text;
	}

	/**
	 * 装货频率：装货频率:隔天，当天 线路
	 * @return the frequency
	 */
	public String getFrequency() {
		return frequency;
	}

	/**
	 * @param frequency
	 *            the frequency to set
	 */
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	/**
	 * @param pay
	 *            the pay to set
	 */
	public void setPay(String pay) {
		this.pay = pay;
	}

	/**
	 * 预付款 线路
	 * @return the pay
	 */
	public String getPay() {
		return pay;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public From getFrom() {
		return from;
	}

	public void setFrom(From from) {
		this.from = from;
	}

	public From getTo() {
		return to;
	}

	public void setTo(From to) {
		this.to = to;
	}

	public List<From> getPoints() {
		return points;
	}

	public void setPoints(List<From> points) {
		this.points = points;
	}

	/**
	 * @param vehicle
	 *            the vehicle to set
	 */
	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	/**
	 * @return the vehicle
	 */
	public String getVehicle() {
		return vehicle;
	}

	/**
	 * 服务类型：此订单 急走 ，包车
	 * @return the service
	 */
	public String getService() {
		return service;
	}

	/**
	 * @param service
	 *            the service to set
	 */
	public void setService(String service) {
		this.service = service;
	}

	/**
	 * @return the cargo
	 */
	public String getCargo() {
		return cargo;
	}

	/**
	 * @param cargo
	 *            the cargo to set
	 */
	public void setCargo(String cargo) {
		this.cargo = cargo;
	}

	/**
	 * 是否有票，发票 ，有票
	 * @return the invoice
	 */
	public String getInvoice() {
		return invoice;
	}

	/**
	 * @param invoice
	 *            the invoice to set
	 */
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	/**
	 * 货款归属：现在结 找 客户预付款
	 * @return the pay_by
	 */
	public String getPay_by() {
		return pay_by;
	}

	/**
	 * @param pay_by
	 *            the pay_by to set
	 */
	public void setPay_by(String pay_by) {
		this.pay_by = pay_by;
	}

	/**
	 * 运费险 线路
	 * @return the insurance
	 */
	public String getInsurance() {
		return insurance;
	}

	/**
	 * @param insurance
	 *            the insurance to set
	 */
	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	/**
	 * @return the carry_loading
	 */
	public String getCarry_loading() {
		return carry_loading;
	}

	/**
	 * @param carry_loading
	 *            the carry_loading to set
	 */
	public void setCarry_loading(String carry_loading) {
		this.carry_loading = carry_loading;
	}

	/**
	 * @return the carry_unloading
	 */
	public String getCarry_unloading() {
		return carry_unloading;
	}

	/**
	 * @param carry_unloading
	 *            the carry_unloading to set
	 */
	public void setCarry_unloading(String carry_unloading) {
		this.carry_unloading = carry_unloading;
	}

	/**
	 * @param create_time
	 *            the create_time to set
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * @return the create_time
	 */
	public String getCreate_time() {
		return create_time;
	}

	/**
	 * carry_driver
	 * @return the carry_driver
	 */
	public String getCarry_driver() {
		return carry_driver;
	}

	/**
	 * @param carry_driver
	 *            the carry_driver to set
	 */
	public void setCarry_driver(String carry_driver) {
		this.carry_driver = carry_driver;
	}

	/**
	 * @return the porter
	 */
	public String getPorter() {
		return porter;
	}

	/**
	 * @param porter
	 *            the porter to set
	 */
	public void setPorter(String porter) {
		this.porter = porter;
	}

	/**
	 * 备注：轮胎情况
	 * @return the round_mark
	 */
	public String getRound_mark() {
		return round_mark;
	}

	/**
	 * @param round_mark
	 *            the round_mark to set
	 */
	public void setRound_mark(String round_mark) {
		this.round_mark = round_mark;
	}

	/**
	 * 货单备注
	 * @return the bill_remark
	 */
	public String getBill_remark() {
		return bill_remark;
	}

	/**
	 * @param bill_remark
	 *            the bill_remark to set
	 */
	public void setBill_remark(String bill_remark) {
		this.bill_remark = bill_remark;
	}

	/**
	 * 代收 线路
	 * @return the collection
	 */
	public String getCollection() {
		return collection;
	}

	/**
	 * @param collection
	 *            the collection to set
	 */
	public void setCollection(String collection) {
		this.collection = collection;
	}

	/**
	 * 内容 车貌、 电瓶
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 备注
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 装卸时长 线路
	 * @return the time_long_duration
	 */
	public String getTime_long_duration() {
		return time_long_duration;
	}

	/**
	 * @param time_long_duration
	 *            the time_long_duration to set
	 */
	public void setTime_long_duration(String time_long_duration) {
		this.time_long_duration = time_long_duration;
	}

	/**
	 * 装车时长 线路
	 * @return the time_long_load
	 */
	public String getTime_long_load() {
		return time_long_load;
	}

	/**
	 * @param time_long_load
	 *            the time_long_load to set
	 */
	public void setTime_long_load(String time_long_load) {
		this.time_long_load = time_long_load;
	}

	/**
	 * 卸车时长 线路
	 * @return the time_long_unload
	 */
	public String getTime_long_unload() {
		return time_long_unload;
	}

	/**
	 * @param time_long_unload
	 *            the time_long_unload to set
	 */
	public void setTime_long_unload(String time_long_unload) {
		this.time_long_unload = time_long_unload;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city to set
	 */
	public void setCity(String city) {
		this.city = city;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * 车型车长
	 * @return the wagon
	 */
	public String getWagon() {
		return wagon;
	}

	/**
	 * @param wagon
	 *            the wagon to set
	 */
	public void setWagon(String wagon) {
		this.wagon = wagon;
	}

	/**
	 * 轮胎规格 650-10
	 * @return the round
	 */
	public String getRound() {
		return round;
	}

	/**
	 * @param round
	 *            the round to set
	 */
	public void setRound(String round) {
		this.round = round;
	}

	/**
	 * 油卡要求
	 * @return the toll
	 */
	public String getToll() {
		return toll;
	}

	/**
	 * @param toll
	 *            the toll to set
	 */
	public void setToll(String toll) {
		this.toll = toll;
	}

	/**
	 * 优惠政策
	 * @return the tactics
	 */
	public String getTactics() {
		return tactics;
	}

	/**
	 * @param tactics
	 *            the tactics to set
	 */
	public void setTactics(String tactics) {
		this.tactics = tactics;
	}

	public long getBid_time() {
		return bid_time;
	}

	public void setBid_time(long bid_time) {
		this.bid_time = bid_time;
	}

	public long getClose_time() {
		return close_time;
	}

	public void setClose_time(long close_time) {
		this.close_time = close_time;
	}

	private String create_time;// 时间

	private String carry_unloading;// 搬运要求 卸车搬运 线路
	private String carry_loading;// 搬运要求 装车搬运 线路
	private String insurance;// 运费险 线路
	private String tactics;// 优惠政策
	private String pay_by;// 货款归属：现在结 找 客户预付款
	private String invoice;// 是否有票，发票 有票
	private String service;// 服务类型：此订单 急走 ，包车
	private String vehicle;// 车辆类型 车辆 拖车

	private String follow;// 业务员 线路
	private String city;
	private String wagon;// 车长 线路
	private String round;// 轮胎品牌 线路
	private String toll;// 油卡要求

	private String time_long_duration;// 装卸时长 线路
	private String time_long_load;// 装车时长 线路
	private String time_long_unload;// 卸车时长 线路

	private String porter;// 是否有搬运工
	private String carry_driver;// 是否有收货人接卸

	private String bill_remark;// 货单备注
	private String collection;// 代收
	private String content;// 内容 车貌、 电瓶
	private String remark;// 货单备注
	private String distance;// 公里数

	private String round_mark;// 轮胎情况

	/**
	 * @param points_num
	 *            the points_num to set
	 */
	public void setPoints_num(int points_num) {
		this.points_num = points_num;
	}

	/**
	 * @return the points_num
	 */
	public int getPoints_num() {
		return points_num;
	}

	/**
	 * Builds the full route as a JSON array: from first, then any via points, then to. With two
	 * via points the array has four entries.
	 */
	public String poiToString() {
		List<From> froms = new ArrayList<From>();

		froms.add(from);
		// A null or empty points list yields just [from, to].
		if (null != points && !points.isEmpty()) {
			froms.addAll(points);
		}
		froms.add(to);
		return JSONUtil.toJson(froms, false);
	}

	/**
	 * Takes the first bidder's create_time formatted by Util.formatTime; returns null when
	 * there are no bidders. This is not the create_time field.
	 */
	public String getCreateTime() {
		String createTime = null;
		if (null != bidder && bidder.size() > 0) {
			createTime = bidder.get(0).getCreate_time();
			createTime = Util.formatTime(createTime);
		}

		return createTime;
	}

	/**
	 * 首个点为起点，最后一个为终点，其余为途经点
	 */
	public void jsonToPoi(String json) {
		List<From> froms = new ArrayList<From>();
		JsonParser jsonparser = new JsonParser();
		// Throws if json does not parse to a JSON array.
		JsonArray array = jsonparser.parse(json).getAsJsonArray();
		for (JsonElement el : array) {
			froms.add(new Gson().fromJson(el, From.class));
		}
		// The array needs at least one element or get(0) throws. With one element, from and to are
		// the same object; the first removal then empties the list, so remove(0) throws.
		from = froms.get(0);
		// For [A, B, C, D]: from is A, to is D, and points becomes [B, C].
		to = froms.get(froms.size() - 1);
		// The last item is removed before the first so the last index is still valid.
		froms.remove(froms.size() - 1);
		froms.remove(0);
		points = froms;
	}

	public String getLines() {

		// The from city, then the to city; throws if from or to was set to null.
		StringBuffer sb = new StringBuffer().append(from.getCity()).append("-").append(to.getCity());
		return sb.toString();
	}
}
