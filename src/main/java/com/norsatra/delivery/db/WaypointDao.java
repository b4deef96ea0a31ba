/*
 * Declares how the waypoint list stored for one order id is saved, deleted and loaded.
 */
package com.norsatra.delivery.db;

import com.norsatra.delivery.response.entitys.From;

import java.util.List;

public interface WaypointDao {
	void saveWaypoint(String order_id, List<From> points);

	boolean deleteWaypoint(String order_id);

	List<From> getWaypoints(String order_id);
}
