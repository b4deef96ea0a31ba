// Replacement of the app's HTTP server (test source root): the records it keeps in memory.
// JSON keys are the field names the app's Gson classes read; transient fields stay on the server.
package deliveryserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Model {

	private Model() {
	}

	static class Reply {
		int status;
		String message;
		Object results;

		Reply(int status, String message, Object results) {
			this.status = status;
			this.message = message;
			this.results = results;
		}
	}

	static class Owner {
		String name = "";
		String idcard = "";
	}

	static class Creds {
		String jiashi = "";
		String xingshi = "";
	}

	static class Location {
		double latitude;
		double longitude;
		String address;
		String city;
		String poi;
	}

	static class Vehicle {
		String plate_pro = "";
		String plate_num = "";
		String brand = "";
		int type;
		String type_name = "";
		int length_id;
		int order_num;
		int order_price;
		double length;
		int check;
		double width;
		double height;
		double dwt;
		double volume;
		int open_top;
		int open_side;
		int tail_plate;
		int canopy;
		int side_door;
		int flywing;
		int rain_proof;
		int level;
		String positive = "";
		String oblique = "";
		int driving_age;
		Owner owner = new Owner();
		Creds creds = new Creds();
		Location address;

		boolean complete() {
			return !owner.idcard.isEmpty() && !plate_num.isEmpty() && !positive.isEmpty() && !oblique.isEmpty()
					&& !creds.jiashi.isEmpty() && !creds.xingshi.isEmpty();
		}
	}

	static class Version {
		String value;
		String message;
		String url;
	}

	static class UserInfo {
		String token;
		String username;
		String user_id;
		Vehicle vehicle;
		Version version;
	}

	static class ImageName {
		String file;
	}

	static class OrderStatus {
		int status;
		String name;
		String mobile;
	}

	static class Place {
		String title = "";
		String address = "";
		String city = "";
		double lat;
		double lng;
		String latLng = "";
	}

	static class SimpleVehicle {
		String type_name = "";
		String length = "";
		double minLength;
		double maxLength;
		int dwt;
		int volume;
		String others = "";
	}

	static class Order {
		String order_id;
		int status = 2;
		Place from = new Place();
		Place to = new Place();
		List<Place> waypoints = new ArrayList<>();
		int distance;
		int costs;
		int toll;
		long time;
		String loadtime = "1";
		String remark = "";
		String service = "";
		String apart = "";
		String name = "";
		String mobile = "";
		SimpleVehicle vehicle = new SimpleVehicle();
		transient String driverId;
	}

	static class Bidder {
		String name = "";
		int price;
		String create_time = "";
		String selected = "";
		transient String driverId;
	}

	/** A bid (tender): status 10 open, 11 ended; its description is kept as given, in info. */
	static class Bid {
		String bidding_id;
		int status = 10;
		List<Bidder> bidder = new ArrayList<>();
		transient JsonObject info;
		transient boolean removed;
	}

	static class Message {
		long message_id;
		int message_type;
		int message_status = 1;
		String message_title;
		String message_content;
		String message_json;
		long message_time;
	}

	static class User {
		String id;
		String mobile;
		String password;
		Vehicle vehicle = new Vehicle();
		String checkReason = "";
		List<String> points = new ArrayList<>();
		String referrerId;
		long referredAt;
		List<Message> messages = new ArrayList<>();
		Set<String> ignored = new HashSet<>();
	}

	static class Reference {
		String prev;
		String prev_num;
		String now;
		String now_num;
		String count;
		String count_num;
		String total;
		List<ReferenceRow> rows = new ArrayList<>();
	}

	static class ReferenceRow {
		String mobile;
		String time;
	}

	static class Session {
		String deviceId = "";
		String userId;
	}

	static class Sms {
		String code;
		boolean register;
		String password;
		boolean used;
	}

	static class Upload {
		String filename;
		byte[] bytes;
	}
}
