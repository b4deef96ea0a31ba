// Replacement of the app's HTTP server (test source root): the /dapi endpoints the app calls,
// dispatched by path only, state in memory. Orders, bids and the place list are seeded from stubs/server/seed.json.
// HTTPS is served too: a proxy port takes the JVM's CONNECT tunnels to a TLS server with a self-signed
// certificate (made by keytool at start) for the app's hosts.
package deliveryserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import deliveryserver.Model.*;

public class DeliveryServer {

	private static final int PAGE_SIZE = 10;
	private static final int REFERRAL_REWARD = 20;
	private static final int[] CAR_TYPE = { 8, 9, 1, 5, 4, 3 };
	private static final String[] CAR_TYPE_NAME = { "小面包", "中面包", "厢式车", "平板车", "低栏车", "高栏车" };
	private static final Set<String> PHOTO_TYPES = Set.of("positive", "oblique", "jiashi", "xingshi");
	private static final Set<String> OPEN = Set.of("/dapi/load", "/dapi/login", "/dapi/sms", "/dapi/sms/regcheck",
			"/dapi/sms/send", "/dapi/sms/check", "/dapi/place");

	interface Api {
		Reply handle(Call c);
	}

	/** The push service: sends a pass-through message to the device registered under the mobile. */
	public interface Push {
		void send(String mobile, String customContent);
	}

	static class Call {
		Map<String, String> params = new HashMap<>();
		Map<String, Upload> files = new HashMap<>();
		String token;
		User user;

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, String> pages = new LinkedHashMap<>();

	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, Sms> smsCodes = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final Map<String, Bid> bids = new LinkedHashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final List<Place> places = new ArrayList<>();
	private Version newest;
	private Push push;
	private int userSeq = 1000;
	private int orderSeq;
	private int bidSeq = 1000;
	private long messageSeq;

	private final Set<String> heardInClear = new HashSet<>();

	private HttpServer server;
	private HttpsServer tlsServer;
	private ServerSocket tunnels;
	private SSLContext clientContext;

	public DeliveryServer() {
		this(Paths.get("stubs/server/seed.json"));
	}

	public DeliveryServer(Path seed) {
		try {
			JsonObject root = gson.fromJson(Files.readString(seed, StandardCharsets.UTF_8), JsonObject.class);
			for (com.google.gson.JsonElement e : root.getAsJsonArray("orders")) {
				putOrder(gson.fromJson(e, Order.class));
			}
			for (com.google.gson.JsonElement e : root.getAsJsonArray("places")) {
				places.add(gson.fromJson(e, Place.class));
			}
			for (com.google.gson.JsonElement e : root.getAsJsonArray("bids")) {
				putBid(e.getAsJsonObject());
			}
		} catch (IOException e) {
			throw new UncheckedIOException("seed file " + seed.toAbsolutePath(), e);
		}
		apis.put("/dapi/load", this::load);
		apis.put("/dapi/login", this::login);
		apis.put("/dapi/sms", this::smsRegister);
		apis.put("/dapi/sms/regcheck", this::smsRegcheck);
		apis.put("/dapi/sms/send", this::smsSend);
		apis.put("/dapi/sms/check", this::smsCheck);
		apis.put("/dapi/recover", this::recover);
		apis.put("/dapi/update", this::update);
		apis.put("/dapi/local", this::local);
		apis.put("/dapi/order/receive", this::orderReceive);
		apis.put("/dapi/order/grab", this::orderGrab);
		apis.put("/dapi/order/lgnore", this::orderIgnore);
		apis.put("/dapi/order/status", this::orderStatus);
		apis.put("/dapi/order/info", this::orderInfo);
		apis.put("/dapi/vehicle/load", this::vehicleLoad);
		apis.put("/dapi/vehicle/owner", this::vehicleOwner);
		apis.put("/dapi/vehicle/edit", this::vehicleEdit);
		apis.put("/dapi/vehicle/upload", this::vehicleUpload);
		apis.put("/dapi/vehicle/verify", this::vehicleVerify);
		apis.put("/dapi/vehicle/cancel", this::vehicleCancel);
		apis.put("/dapi/message", this::messages);
		apis.put("/dapi/reference", this::reference);
		apis.put("/dapi/place", this::places);
		apis.put("/dapi/bidding/info", this::biddingInfo);
		apis.put("/dapi/bidding/submit", this::biddingSubmit);
		pages.put("/dapi/agreement", "注册协议");
		pages.put("/dapi/notice", "系统通知");
		pages.put("/dapi/help/service", "服务协议");
		pages.put("/dapi/help/fee", "车型资费");
		pages.put("/dapi/help/question", "常见问题");
		pages.put("/dapi/help/releasenotes", "功能介绍");
		pages.put("/dapi/help/qd", "抢单流程");
		pages.put("/dapi/feedback", "意见反馈");
		pages.put("/dapi/help/sincerity", "诚信公约");
		pages.put("/dapi/help/bidservice", "投标服务协议");
	}

	public static void main(String[] args) throws IOException {
		DeliveryServer server = new DeliveryServer();
		int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("port=" + port);
	}

	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::exchange);
		server.start();
		startTls();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The HTTPS proxy port: takes CONNECT tunnels (the JVM's https.proxyHost/https.proxyPort) to the TLS server. */
	public int getTlsProxyPort() {
		return tunnels.getLocalPort();
	}

	/** A client TLS context that trusts this server's certificate alone. */
	public SSLContext getClientContext() {
		return clientContext;
	}

	/** The paths that were asked over plain HTTP. */
	public synchronized Set<String> getHeardInClear() {
		return new HashSet<>(heardInClear);
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnels.close();
		} catch (IOException ignored) {
		}
	}

	private void startTls() throws IOException {
		File store = File.createTempFile("deliveryserver", ".p12");
		store.delete(); // keytool refuses an empty file
		store.deleteOnExit();
		char[] pass = "deliveryserver".toCharArray();
		try {
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-alias", "server",
					"-dname", "CN=app.delivery.example", "-ext", "san=dns:app.delivery.example,dns:shipping.example",
					"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass))
					.redirectErrorStream(true).start();
			byte[] out = keytool.getInputStream().readAllBytes();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store.toPath())) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext serverContext = SSLContext.getInstance("TLS");
			serverContext.init(kmf.getKeyManagers(), null, null);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			clientContext = SSLContext.getInstance("TLS");
			clientContext.init(null, tmf.getTrustManagers(), null);
			tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			tlsServer.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
		tlsServer.createContext("/", this::exchange);
		tlsServer.start();
		tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (!tunnels.isClosed()) {
				try {
					Socket client = tunnels.accept();
					Thread t = new Thread(() -> tunnel(client), "tunnel");
					t.setDaemon(true);
					t.start();
				} catch (IOException e) {
					return;
				}
			}
		}, "tunnels");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Answers one CONNECT request and then pipes the bytes both ways to the TLS server, whatever host was asked. */
	private void tunnel(Socket client) {
		try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(),
				tlsServer.getAddress().getPort())) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			int last = 0;
			int b;
			while ((b = in.read()) != -1) {
				last = b == '\r' ? last : (b == '\n' ? last + 1 : 0);
				if (last == 2) {
					break;
				}
			}
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			c.getOutputStream().flush();
			Thread up = new Thread(() -> {
				try {
					in.transferTo(tls.getOutputStream());
					tls.shutdownOutput();
				} catch (IOException ignored) {
				}
			}, "tunnel-up");
			up.setDaemon(true);
			up.start();
			tls.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	// ---- operator actions and state for tests

	public synchronized String addUser(String mobile, String password) {
		if (users.containsKey(mobile)) {
			throw new IllegalStateException("registered: " + mobile);
		}
		User u = new User();
		u.id = String.valueOf(++userSeq);
		u.mobile = mobile;
		u.password = password;
		users.put(mobile, u);
		return u.id;
	}

	public synchronized String addOrder(String json) {
		return putOrder(gson.fromJson(json, Order.class));
	}

	public synchronized List<String> getOrderIds() {
		return new ArrayList<>(orders.keySet());
	}

	public synchronized int getOrderStatus(String orderId) {
		Order o = orders.get(orderId);
		return o == null ? -1 : o.status;
	}

	public synchronized String getOrderDriver(String orderId) {
		Order o = orders.get(orderId);
		User u = o == null ? null : userById(o.driverId);
		return u == null ? null : u.mobile;
	}

	public synchronized void cancelOrder(String orderId) {
		Order o = orders.get(orderId);
		if (o == null || (o.status != 2 && o.status != 3 && o.status != 102)) {
			throw new IllegalStateException("order cannot be cancelled: " + orderId);
		}
		o.status = 0;
		User driver = userById(o.driverId);
		if (driver != null) {
			addMessage(driver, 2, "订单已取消", "货主已取消订单" + o.order_id + "（" + o.from.title + " → " + o.to.title + "）",
					o.order_id);
			push(driver, "cancelOrder", Map.of("order_id", o.order_id));
		}
	}

	public synchronized void review(String mobile, boolean pass, String reason) {
		User u = user(mobile);
		if (u.vehicle.check != 1) {
			throw new IllegalStateException("vehicle not waiting for review: " + mobile);
		}
		u.vehicle.check = pass ? 3 : 2;
		u.checkReason = reason == null ? "" : reason;
		if (pass) {
			addMessage(u, 1, "车辆审核通过", u.checkReason.isEmpty() ? "您的车辆已通过认证审核，现在可以抢单了。" : u.checkReason, "");
		} else {
			addMessage(u, 1, "车辆审核未通过", u.checkReason.isEmpty() ? "您的车辆未通过认证审核，请修改后重新提交。" : u.checkReason, "");
		}
		push(u, "checkV", Map.of("check", u.vehicle.check, "message", u.checkReason));
	}

	/** The driver has filled in owner, plate and photos and submitted the vehicle (check 1). */
	public synchronized void submitVehicle(String mobile) {
		Vehicle v = user(mobile).vehicle;
		v.owner.name = "张师傅";
		v.owner.idcard = "44010619800101001X";
		v.type = 1;
		v.type_name = "厢式车";
		v.plate_pro = "粤A";
		v.plate_num = "D1234" + mobile.charAt(mobile.length() - 1);
		v.length = 4.2;
		v.positive = "positive.jpg";
		v.oblique = "oblique.jpg";
		v.creds.jiashi = "jiashi.jpg";
		v.creds.xingshi = "xingshi.jpg";
		v.check = 1;
	}

	/** The back office edits a driver's vehicle record: the given JSON fields replace the stored ones. */
	public synchronized void setVehicle(String mobile, String json) {
		User u = user(mobile);
		JsonObject v = gson.toJsonTree(u.vehicle).getAsJsonObject();
		gson.fromJson(json, JsonObject.class).entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
		u.vehicle = gson.fromJson(v, Vehicle.class);
	}

	public synchronized int getCheck(String mobile) {
		return user(mobile).vehicle.check;
	}

	public synchronized String getVehicle(String mobile) {
		return gson.toJson(user(mobile).vehicle);
	}

	public synchronized String addBid(String json) {
		return putBid(gson.fromJson(json, JsonObject.class));
	}

	/** Ends the bidding and awards the bid to the driver of that mobile. */
	public synchronized void awardBid(String biddingId, String mobile) {
		Bid b = bids.get(biddingId);
		Bidder winner = b == null ? null : bidderOf(b, user(mobile).id);
		if (winner == null || b.status != 10) {
			throw new IllegalStateException("bid cannot be awarded: " + biddingId);
		}
		b.status = 11;
		for (Bidder d : b.bidder) {
			d.selected = d == winner ? "中标" : "未中标";
		}
	}

	public synchronized void removeBid(String biddingId) {
		bids.get(biddingId).removed = true;
	}

	public synchronized int getBidPrice(String biddingId, String mobile) {
		Bidder d = bidderOf(bids.get(biddingId), user(mobile).id);
		return d == null ? 0 : d.price;
	}

	public synchronized long addMessage(String mobile, int type, String title, String content, String json) {
		return addMessage(user(mobile), type, title, content, json);
	}

	public synchronized void setNewestVersion(String value, String message, String url) {
		newest = new Version();
		newest.value = value;
		newest.message = message;
		newest.url = url;
	}

	/** The driver of mobile registered at registeredAt (ms) on the invitation of referrerMobile. */
	public synchronized void refer(String mobile, String referrerMobile, long registeredAt) {
		User u = user(mobile);
		u.referrerId = user(referrerMobile).id;
		u.referredAt = registeredAt;
	}

	public synchronized String getLastSmsCode(String mobile) {
		Sms s = smsCodes.get(mobile);
		return s == null ? null : s.code;
	}

	public synchronized String getLastPoint(String mobile) {
		List<String> points = user(mobile).points;
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	public synchronized List<String> getPoints(String mobile) {
		return new ArrayList<>(user(mobile).points);
	}

	public synchronized void setPush(Push push) {
		this.push = push;
	}

	// ---- HTTP

	private void exchange(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.length() > 1 && path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}
			if (path.startsWith("/images/")) {
				byte[] img;
				synchronized (this) {
					img = images.get(path.substring("/images/".length()));
				}
				if (img == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, imageType(path), img);
				}
				return;
			}
			String title = pages.get(path);
			if (title != null) {
				send(ex, 200, "text/html; charset=utf-8", page(title).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Call c = parse(ex);
			Reply r;
			synchronized (this) {
				if (!(ex instanceof HttpsExchange)) {
					heardInClear.add(path);
				}
				r = dispatch(path, c);
			}
			send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 200, "application/json; charset=utf-8",
					gson.toJson(new Reply(500, "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Reply dispatch(String path, Call c) {
		Api api = apis.get(path);
		if (api == null) {
			return new Reply(404, "接口不存在", null);
		}
		c.token = c.p("token");
		Session s = sessions.get(c.token);
		c.user = s == null ? null : userById(s.userId);
		if (c.user == null && !OPEN.contains(path)) {
			return new Reply(5, "请重新登录", null);
		}
		return api.handle(c);
	}

	private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Call parse(HttpExchange ex) throws IOException {
		Call c = new Call();
		parseForm(ex.getRequestURI().getRawQuery(), c.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = Pattern.compile("(?i)multipart/form-data.*?boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
		if (m.find()) {
			parseMultipart(body, m.group(1).trim(), c);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), c.params);
		}
		return c;
	}

	private static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

	private static void parseMultipart(byte[] body, String boundary, Call c) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			while (start < body.length && (body[start] == '\r' || body[start] == '\n')) {
				start++;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			if (end - 1 >= start && body[end - 1] == '\n') {
				end--;
			}
			if (end - 1 >= start && body[end - 1] == '\r') {
				end--;
			}
			int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int skip = 4;
			if (sep < 0 || sep > end) {
				sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
				skip = 2;
			}
			if (sep >= 0 && sep <= end) {
				String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, Math.min(sep + skip, end), end);
				Matcher name = PART_NAME.matcher(headers);
				if (name.find()) {
					Matcher file = PART_FILE.matcher(headers);
					if (file.find()) {
						Upload u = new Upload();
						String f = file.group(1);
						u.filename = f.substring(Math.max(f.lastIndexOf('/'), f.lastIndexOf('\\')) + 1);
						u.bytes = data;
						c.files.put(name.group(1), u);
					} else {
						c.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String imageType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		return "image/jpeg";
	}

	private static String page(String title) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + title + "内容整理中，敬请期待。</p></body></html>";
	}

	// ---- accounts

	private Reply load(Call c) {
		String token = c.token;
		Session s = sessions.get(token);
		if (s == null) {
			token = newToken();
			s = new Session();
			sessions.put(token, s);
		}
		s.deviceId = c.p("device_id");
		User named = users.get(c.p("mobile").trim());
		if (named != null) {
			s.userId = named.id;
		}
		UserInfo info = userInfo(token, userById(s.userId));
		String v = c.params.get("v");
		if (v != null && newest != null && compareVersions(newest.value, v) > 0) {
			info.version = newest;
		}
		return new Reply(0, "ok", info);
	}

	private Reply login(Call c) {
		User u = users.get(c.p("mobile").trim());
		if (u == null || !u.password.equals(c.p("password"))) {
			return new Reply(1, "手机号或密码错误", null);
		}
		return new Reply(0, "登录成功", userInfo(bind(c.token, u), u));
	}

	private Reply smsRegister(Call c) {
		String mobile = c.p("mobile").trim();
		String password = c.p("password");
		if (!mobile.matches("1\\d{10}")) {
			return new Reply(1, "请输入正确的手机号码", null);
		}
		if (password.length() < 6 || password.length() > 20) {
			return new Reply(1, "密码长度为6-20位", null);
		}
		if (users.containsKey(mobile)) {
			return new Reply(1, "该手机号已注册，请直接登录", null);
		}
		sendCode(mobile, true).password = password;
		return new Reply(0, "验证码已发送，请注意查收", null);
	}

	private Reply smsRegcheck(Call c) {
		String mobile = c.p("mobile").trim();
		Sms s = takeCode(mobile, c.p("code").trim(), true);
		if (s == null) {
			return new Reply(1, "验证码错误", null);
		}
		if (users.containsKey(mobile)) {
			return new Reply(1, "该手机号已注册，请直接登录", null);
		}
		addUser(mobile, s.password);
		User u = users.get(mobile);
		return new Reply(0, "注册成功", userInfo(bind(c.token, u), u));
	}

	private Reply smsSend(Call c) {
		String mobile = c.p("mobile").trim();
		if (!users.containsKey(mobile)) {
			return new Reply(1, "该手机号尚未注册", null);
		}
		sendCode(mobile, false);
		return new Reply(0, "验证码已发送，请注意查收", null);
	}

	private Reply smsCheck(Call c) {
		String mobile = c.p("mobile").trim();
		User u = users.get(mobile);
		if (u == null || takeCode(mobile, c.p("code").trim(), false) == null) {
			return new Reply(1, "验证码错误", null);
		}
		return new Reply(0, "验证成功", userInfo(bind(c.token, u), u));
	}

	private Reply recover(Call c) {
		String password = c.p("password");
		if (password.length() < 6 || password.length() > 20) {
			return new Reply(1, "密码长度为6-20位", null);
		}
		if (!password.equals(c.p("repassword"))) {
			return new Reply(1, "两次输入的密码不一致", null);
		}
		c.user.password = password;
		return new Reply(0, "密码设置成功", null);
	}

	private Reply update(Call c) {
		if (newest != null && compareVersions(newest.value, c.p("v")) > 0) {
			return new Reply(0, "发现新版本", newest);
		}
		return new Reply(1, "当前版本已经是最新！", null);
	}

	private Reply local(Call c) {
		String point = c.p("point").trim();
		if (point.isEmpty()) {
			return new Reply(1, "位置不能为空", null);
		}
		c.user.points.add(point);
		return new Reply(0, "ok", null);
	}

	// ---- orders

	private Reply orderReceive(Call c) {
		int page = Math.max(1, toInt(c.p("page"), 1));
		List<String> regions = new ArrayList<>();
		for (String r : c.p("regions").split(",")) {
			if (!r.trim().isEmpty()) {
				regions.add(r.trim());
			}
		}
		List<Order> open = new ArrayList<>();
		for (Order o : orders.values()) {
			if (o.status == 2 && !c.user.ignored.contains(o.order_id) && inRegions(o, regions)) {
				open.add(0, o);
			}
		}
		JsonArray results = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(open.size(), page * PAGE_SIZE); i++) {
			JsonObject item = gson.toJsonTree(open.get(i)).getAsJsonObject();
			item.addProperty("name", "");
			item.addProperty("mobile", "");
			results.add(item);
		}
		return new Reply(0, "ok", results);
	}

	private static boolean inRegions(Order o, List<String> regions) {
		if (regions.isEmpty()) {
			return true;
		}
		for (String r : regions) {
			if (o.from.city.startsWith(r)) {
				return true;
			}
		}
		return false;
	}

	private Reply orderGrab(Call c) {
		Vehicle v = c.user.vehicle;
		if (!v.complete()) {
			return new Reply(11, "车辆信息不完整", null);
		}
		if (v.check != 3) {
			return new Reply(12, "车辆尚未通过认证审核", null);
		}
		Order o = orders.get(c.p("order_id"));
		if (o == null) {
			return new Reply(10, "订单不存在", null);
		}
		if (o.status != 2) {
			return new Reply(10, o.status == 0 ? "订单已取消" : "订单已被其他司机抢走", null);
		}
		o.status = 3;
		o.driverId = c.user.id;
		return new Reply(0, "抢单成功", orderStatus(o, true));
	}

	private Reply orderIgnore(Call c) {
		Order o = orders.get(c.p("order_id"));
		if (o == null) {
			return new Reply(1, "订单不存在", null);
		}
		c.user.ignored.add(o.order_id);
		return new Reply(0, "ok", null);
	}

	private Reply orderStatus(Call c) {
		Order o = orders.get(c.p("order_id"));
		if (o == null || !c.user.id.equals(o.driverId)) {
			return new Reply(1, "订单不存在", null);
		}
		int to = toInt(c.p("status"), -1);
		boolean allowed = (o.status == 3 && (to == 102 || to == 150)) || (o.status == 102 && to == 200);
		if (!allowed) {
			return new Reply(1, o.status == 0 ? "订单已取消" : "订单状态不允许此操作", null);
		}
		o.status = to;
		if (to == 200) {
			c.user.vehicle.order_num++;
			c.user.vehicle.order_price += o.costs;
		}
		return new Reply(0, "ok", orderStatus(o, true));
	}

	private Reply orderInfo(Call c) {
		Order o = orders.get(c.p("order_id"));
		boolean mine = o != null && c.user.id.equals(o.driverId);
		if (o == null || (o.status != 2 && !mine)) {
			return new Reply(1, "订单不存在", null);
		}
		return new Reply(0, "ok", orderStatus(o, mine));
	}

	private static OrderStatus orderStatus(Order o, boolean reveal) {
		OrderStatus s = new OrderStatus();
		s.status = o.status;
		s.name = reveal ? o.name : "";
		s.mobile = reveal ? o.mobile : "";
		return s;
	}

	private String putOrder(Order o) {
		long now = System.currentTimeMillis() / 1000;
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		while (o.order_id == null || o.order_id.isEmpty() || orders.containsKey(o.order_id)) {
			o.order_id = day + String.format("%04d", ++orderSeq);
		}
		if (o.time == 0) {
			o.time = now;
		}
		if (o.loadtime == null || o.loadtime.isEmpty()) {
			o.loadtime = "1";
		} else if (o.loadtime.startsWith("+")) {
			o.loadtime = String.valueOf(now + Long.parseLong(o.loadtime.substring(1)));
		}
		List<Place> places = new ArrayList<>(o.waypoints);
		places.add(o.from);
		places.add(o.to);
		for (Place p : places) {
			if (p.latLng == null || p.latLng.isEmpty()) {
				p.latLng = p.lat + "," + p.lng;
			}
		}
		if (o.apart == null || o.apart.isEmpty()) {
			o.apart = o.from.lat + "," + o.from.lng;
		}
		orders.put(o.order_id, o);
		return o.order_id;
	}

	// ---- vehicle

	private Reply vehicleLoad(Call c) {
		return new Reply(0, "ok", userInfo(c.token, c.user));
	}

	private Reply vehicleOwner(Call c) {
		Reply locked = locked(c.user.vehicle);
		if (locked != null) {
			return locked;
		}
		String name = c.p("name").replace(" ", "");
		String idcard = c.p("idcard").trim().toUpperCase();
		if (name.isEmpty()) {
			return new Reply(1, "请填写真实姓名", null);
		}
		if (!idcard.matches("\\d{15}|\\d{17}[0-9X]")) {
			return new Reply(1, "身份证号码不正确", null);
		}
		c.user.vehicle.owner.name = name;
		c.user.vehicle.owner.idcard = idcard;
		return new Reply(0, "保存成功", null);
	}

	private Reply vehicleEdit(Call c) {
		Vehicle v = c.user.vehicle;
		Reply locked = locked(v);
		if (locked != null) {
			return locked;
		}
		int type = toInt(c.p("type"), -1);
		String typeName = null;
		for (int i = 0; i < CAR_TYPE.length; i++) {
			if (CAR_TYPE[i] == type) {
				typeName = CAR_TYPE_NAME[i];
			}
		}
		if (typeName == null) {
			return new Reply(1, "请选择车型", null);
		}
		String plateNum = c.p("plate_num").trim().toUpperCase();
		if (c.p("plate_pro").trim().isEmpty() || plateNum.isEmpty()) {
			return new Reply(1, "请填写车牌号", null);
		}
		double length = toDouble(c.p("length"), 0);
		if (length <= 0) {
			return new Reply(1, "请填写车厢长度", null);
		}
		v.type = type;
		v.type_name = typeName;
		v.brand = c.p("brand").trim();
		v.plate_pro = c.p("plate_pro").trim();
		v.plate_num = plateNum;
		v.length = length;
		v.width = toDouble(c.p("width"), 0);
		v.height = toDouble(c.p("height"), 0);
		v.dwt = toDouble(c.p("dwt"), 0);
		v.volume = toDouble(c.p("volume"), 0);
		v.open_top = flag(c.p("open_top"));
		v.open_side = flag(c.p("open_side"));
		v.tail_plate = flag(c.p("tail_plate"));
		v.canopy = flag(c.p("canopy"));
		v.side_door = flag(c.p("side_door"));
		v.flywing = flag(c.p("flywing"));
		v.rain_proof = flag(c.p("rain_proof"));
		if (!c.p("address").trim().isEmpty()) {
			v.address = new Location();
			v.address.address = c.p("address").trim();
			v.address.poi = c.p("address_title").trim();
			v.address.city = c.p("city").trim();
			v.address.longitude = toDouble(c.p("lng"), 0);
			v.address.latitude = toDouble(c.p("lat"), 0);
		}
		return new Reply(0, "保存成功", userInfo(c.token, c.user));
	}

	private Reply vehicleUpload(Call c) {
		Vehicle v = c.user.vehicle;
		Reply locked = locked(v);
		if (locked != null) {
			return locked;
		}
		String type = c.p("type");
		Upload f = c.files.get("file");
		if (!PHOTO_TYPES.contains(type)) {
			return new Reply(1, "照片类型不正确", null);
		}
		if (f == null || f.bytes.length == 0) {
			return new Reply(1, "请选择照片", null);
		}
		String ext = f.filename.toLowerCase().matches(".*\\.(jpe?g|png|gif)") ? f.filename.substring(f.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
		long stamp = System.currentTimeMillis();
		String name = c.user.id + "_" + type + "_" + stamp + ext;
		while (images.containsKey(name)) {
			name = c.user.id + "_" + type + "_" + (++stamp) + ext;
		}
		images.put(name, f.bytes);
		switch (type) {
		case "positive":
			v.positive = name;
			break;
		case "oblique":
			v.oblique = name;
			break;
		case "jiashi":
			v.creds.jiashi = name;
			break;
		default:
			v.creds.xingshi = name;
			break;
		}
		ImageName result = new ImageName();
		result.file = name;
		return new Reply(0, "照片保存成功", result);
	}

	private Reply vehicleVerify(Call c) {
		Vehicle v = c.user.vehicle;
		if (v.check == 1) {
			return new Reply(1, "等待审核！", null);
		}
		if (v.check == 3) {
			return new Reply(1, "审核已通过，无需重复提交", null);
		}
		if (!v.complete()) {
			return new Reply(11, "车辆信息不完整，请先完善实名、车辆信息和照片", null);
		}
		v.check = 1;
		return new Reply(0, "提交成功，我们将在3个工作日内完成审核", null);
	}

	private Reply vehicleCancel(Call c) {
		Vehicle v = c.user.vehicle;
		if (v.check != 1 && v.check != 3) {
			return new Reply(1, "车辆未在审核中", null);
		}
		v.check = 0;
		return new Reply(0, "已撤销审核", null);
	}

	private static Reply locked(Vehicle v) {
		if (v.check == 1) {
			return new Reply(1, "车辆正在审核中，不能修改", null);
		}
		if (v.check == 3) {
			return new Reply(1, "审核已通过，不能更改信息！", null);
		}
		return null;
	}

	// ---- bids

	private String putBid(JsonObject o) {
		Bid b = gson.fromJson(o, Bid.class);
		while (b.bidding_id == null || b.bidding_id.isEmpty() || bids.containsKey(b.bidding_id)) {
			b.bidding_id = "B" + (++bidSeq);
		}
		b.info = o;
		bids.put(b.bidding_id, b);
		return b.bidding_id;
	}

	private static Bidder bidderOf(Bid b, String driverId) {
		for (Bidder d : b.bidder) {
			if (driverId.equals(d.driverId)) {
				return d;
			}
		}
		return null;
	}

	/** The bid as the driver sees it, with only the driver's own bid; with public=1 the award notice, with every bid. */
	private Reply biddingInfo(Call c) {
		Bid b = bids.get(c.p("bidding_id"));
		boolean pub = "1".equals(c.p("public"));
		if (b == null || b.removed) {
			return new Reply(pub ? 1 : 7, "该标书已撤销", null);
		}
		if (pub && b.status == 10) {
			return new Reply(1, "该标书尚未公示", null);
		}
		Bidder mine = bidderOf(b, c.user.id);
		int status = b.status != 10 && mine != null && "中标".equals(mine.selected) ? 20 : b.status;
		JsonObject r = b.info.deepCopy();
		r.addProperty("bidding_id", b.bidding_id);
		r.addProperty("status", status);
		r.addProperty("status_text", status == 10 ? "投标中" : status == 20 ? "已中标，请联系业务员" : "投标已结束");
		r.addProperty("btn_text", status == 10 ? (mine == null ? "" : "已投标") : status == 20 ? "已中标" : "投标已结束");
		r.addProperty("bid_num", String.valueOf(b.bidder.size()));
		r.add("bidder", gson.toJsonTree(pub ? b.bidder : mine == null ? List.of() : List.of(mine)));
		return new Reply(0, "ok", r);
	}

	private Reply biddingSubmit(Call c) {
		Bid b = bids.get(c.p("bidding_id"));
		if (b == null || b.removed) {
			return new Reply(7, "该标书已撤销", null);
		}
		if (b.status != 10) {
			return new Reply(1, "投标已结束", null);
		}
		if (bidderOf(b, c.user.id) != null) {
			return new Reply(1, "您已投过此标", null);
		}
		int price = toInt(c.p("price"), 0);
		if (price <= 0) {
			return new Reply(1, "请输入正确的报价", null);
		}
		Bidder d = new Bidder();
		d.driverId = c.user.id;
		d.name = c.user.mobile.substring(0, 3) + "****" + c.user.mobile.substring(c.user.mobile.length() - 4);
		d.price = price;
		d.create_time = String.valueOf(System.currentTimeMillis() / 1000);
		b.bidder.add(d);
		return new Reply(0, "投标成功", null);
	}

	// ---- messages

	private Reply messages(Call c) {
		long after = toLong(c.p("msg_id"), 0);
		List<Message> out = new ArrayList<>();
		for (Message m : c.user.messages) {
			if (m.message_id > after) {
				out.add(0, m);
			}
		}
		return new Reply(0, "ok", out);
	}

	private void push(User u, String action, Object results) {
		if (push != null) {
			JsonObject content = new JsonObject();
			content.addProperty("action", action);
			content.addProperty("status", "0");
			content.add("results", gson.toJsonTree(results));
			push.send(u.mobile, gson.toJson(content));
		}
	}

	private long addMessage(User u, int type, String title, String content, String json) {
		Message m = new Message();
		m.message_id = ++messageSeq;
		m.message_type = type;
		m.message_title = title;
		m.message_content = content;
		m.message_json = json == null ? "" : json;
		m.message_time = System.currentTimeMillis() / 1000;
		u.messages.add(m);
		return m.message_id;
	}

	// ---- referrals: REFERRAL_REWARD per driver registered on the signed-in driver's invitation, by month

	private Reply reference(Call c) {
		Calendar cal = Calendar.getInstance();
		cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		long thisMonth = cal.getTimeInMillis();
		cal.add(Calendar.MONTH, -1);
		long prevMonth = cal.getTimeInMillis();
		List<User> friends = new ArrayList<>();
		for (User u : users.values()) {
			if (c.user.id.equals(u.referrerId)) {
				friends.add(u);
			}
		}
		friends.sort((a, b) -> Long.compare(b.referredAt, a.referredAt));
		int now = 0;
		int prev = 0;
		Reference r = new Reference();
		for (User u : friends) {
			if (u.referredAt >= thisMonth) {
				now++;
			} else if (u.referredAt >= prevMonth) {
				prev++;
			}
			ReferenceRow row = new ReferenceRow();
			row.mobile = u.mobile.substring(0, 3) + "****" + u.mobile.substring(u.mobile.length() - 4);
			row.time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.referredAt));
			r.rows.add(row);
		}
		r.now = String.valueOf(now * REFERRAL_REWARD);
		r.now_num = String.valueOf(now);
		r.prev = String.valueOf(prev * REFERRAL_REWARD);
		r.prev_num = String.valueOf(prev);
		r.count = String.valueOf(friends.size() * REFERRAL_REWARD);
		r.count_num = String.valueOf(friends.size());
		r.total = r.count_num;
		return new Reply(0, "ok", r);
	}

	// ---- places (the app's nearby search and the map maker's search stand-ins)

	private Reply places(Call c) {
		String city = c.p("city").trim();
		String q = c.p("q").trim();
		String[] at = c.p("location").split(",");
		boolean near = at.length == 2;
		double lat = near ? toDouble(at[0], 0) : 0;
		double lng = near ? toDouble(at[1], 0) : 0;
		double radius = toDouble(c.p("radius"), Double.MAX_VALUE);
		List<Place> found = new ArrayList<>();
		for (Place p : places) {
			if (p.city.startsWith(city) && (p.title.contains(q) || p.address.contains(q))
					&& (!near || metres(lat, lng, p) <= radius)) {
				found.add(p);
			}
		}
		if (near) {
			found.sort(Comparator.comparingDouble(p -> metres(lat, lng, p)));
		}
		JsonArray results = new JsonArray();
		for (Place p : found.subList(0, Math.min(found.size(), toInt(c.p("page_size"), PAGE_SIZE)))) {
			JsonObject item = new JsonObject();
			item.addProperty("name", p.title);
			item.addProperty("address", p.address);
			item.addProperty("city", p.city);
			JsonObject location = new JsonObject();
			location.addProperty("lat", p.lat);
			location.addProperty("lng", p.lng);
			item.add("location", location);
			results.add(item);
		}
		return new Reply(0, "ok", results);
	}

	private static double metres(double lat, double lng, Place p) {
		double a = Math.pow(Math.sin(Math.toRadians(p.lat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
				* Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(Math.toRadians(p.lng - lng) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	// ---- helpers

	private User user(String mobile) {
		User u = users.get(mobile);
		if (u == null) {
			throw new IllegalArgumentException("no user " + mobile);
		}
		return u;
	}

	private User userById(String id) {
		if (id == null) {
			return null;
		}
		for (User u : users.values()) {
			if (u.id.equals(id)) {
				return u;
			}
		}
		return null;
	}

	private String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private String bind(String token, User u) {
		if (token == null || token.isEmpty()) {
			token = newToken();
		}
		sessions.computeIfAbsent(token, k -> new Session()).userId = u.id;
		return token;
	}

	private Sms sendCode(String mobile, boolean register) {
		Sms s = new Sms();
		s.code = String.format("%06d", random.nextInt(1000000));
		s.register = register;
		smsCodes.put(mobile, s);
		System.out.println("SMS " + mobile + " " + s.code);
		return s;
	}

	private Sms takeCode(String mobile, String code, boolean register) {
		Sms s = smsCodes.get(mobile);
		if (s == null || s.used || s.register != register || !s.code.equals(code)) {
			return null;
		}
		s.used = true;
		return s;
	}

	private static UserInfo userInfo(String token, User u) {
		UserInfo info = new UserInfo();
		info.token = token;
		info.username = u == null ? "" : u.mobile;
		info.user_id = u == null ? "" : u.id;
		info.vehicle = u == null ? new Vehicle() : u.vehicle;
		return info;
	}

	static int compareVersions(String a, String b) {
		String[] x = a == null ? new String[0] : a.split("\\D+");
		String[] y = b == null ? new String[0] : b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? toLong(x[i], 0) : 0;
			long q = i < y.length ? toLong(y[i], 0) : 0;
			if (p != q) {
				return Long.compare(p, q);
			}
		}
		return 0;
	}

	private static int flag(String s) {
		return "1".equals(s.trim()) ? 1 : 0;
	}

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static long toLong(String s, long def) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double toDouble(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
