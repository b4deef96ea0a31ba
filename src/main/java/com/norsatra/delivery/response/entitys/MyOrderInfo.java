package com.norsatra.delivery.response.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries one order as a serializable bean. It holds the order's id and status, the start,
 * destination and stops between as From objects, distance and money figures, timing, remarks, the
 * contact, and the vehicle. from, to, waypoints and vehicle start as empty objects rather than
 * null.
 */
public class MyOrderInfo implements Serializable {
	private String order_id;
	private int status;
	/**
	 * Each new order gets its own fresh From objects for start and destination, so writing into
	 * getFrom() of one order does not touch another.
	 */
	private From from = new From();
	private From to = new From();
	/**
	 * The stops between from and to. The getter hands out this list itself and the setter stores
	 * the given list as is, so callers and the order share one list.
	 */
	private List<From> waypoints = new ArrayList<From>();
	private int distance;
	private int costs;
	private int toll;
	private long time;
	private String loadtime;
	private String remark;
	private String service;
	private String apart;
	private String name;
	private String mobile;
	private SimpleVehicle vehicle = new SimpleVehicle();

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public From getFrom() {
		return from;
	}

	/**
	 * Stores whatever is passed, null included, in place of the empty default.
	 */
	public void setFrom(From from) {
		this.from = from;
	}

	public From getTo() {
		return to;
	}

	public void setTo(From to) {
		this.to = to;
	}

	public List<From> getWaypoints() {
		return waypoints;
	}

	public void setWaypoints(List<From> waypoints) {
		this.waypoints = waypoints;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getCosts() {
		return costs;
	}

	public void setCosts(int costs) {
		this.costs = costs;
	}

	public int getToll() {
		return toll;
	}

	public void setToll(int toll) {
		this.toll = toll;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getLoadtime() {
		return loadtime;
	}

	public void setLoadtime(String loadtime) {
		this.loadtime = loadtime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getApart() {
		return apart;
	}

	public void setApart(String apart) {
		this.apart = apart;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public SimpleVehicle getVehicle() {
		return vehicle;
	}

	public void setVehicle(SimpleVehicle vehicle) {
		this.vehicle = vehicle;
	}
}
