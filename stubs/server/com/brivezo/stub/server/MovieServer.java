/*
 * Serves GET requests on a loopback-only HttpServer and routes each one, by its action query
 * parameter, to one Store method. handle maps the token header to a phone through Store.userOf and
 * refuses token actions that have none. It writes a Store.Fail as that failure's status and
 * message, and any other runtime exception as status 1, always with HTTP 200. dispatch holds the
 * Store's lock for the whole action and expires stale unpaid orders first. Query pairs with no
 * name or no '=' are dropped, and a repeated name keeps its last value; main and start seed the
 * Store from the same data-file property.
 */
package com.brivezo.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own server (tickets, members, products): HTTP and dispatch.
 * One endpoint, {@code http://localhost:<port>/api}; the {@code action} parameter picks the operation
 * and every answer is the envelope {"status":0,"message":"...","data":{...}}, the format HttpResultFactory parses.
 * The state and its rules live in {@link Store}.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.brivezo.stub.server.MovieServer
 * Settings: -Dserver.port (default: the data file's port), -Dserver.data (default stubs/server/data.json).
 */
public class MovieServer {

	/** Actions that need the login token (header "token"); without a known one the answer is status -99. */
	private static final Set<String> TOKEN_ACTIONS = new HashSet<String>(Arrays.asList(
			"user_change_password", "member_bind", "member_bind_validcode", "member_unbind", "member_unbind_validcode",
			"member_detail", "member_imprest", "member_cards", "order_resend_sms", "order_detail", "order_tickets",
			"order_pay_membercard", "order_confirm", "order_delete", "order_create", "product_order_add",
			"product_order_detail", "product_orders"));

	private final HttpServer http;
	private final Store store;

	private MovieServer(int port, Store store) throws IOException {
		this.store = store;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/api", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		Store store = Store.load(System.getProperty("server.data", "stubs/server/data.json"));
		MovieServer server = new MovieServer(Integer.getInteger("server.port", store.port), store);
		System.out.println("MovieServer listening on " + server.getUrl());
	}

	/** Starts a server seeded from the data file; port 0 takes a free port. */
	public static MovieServer start(int port) throws IOException {
		return new MovieServer(port, Store.load(System.getProperty("server.data", "stubs/server/data.json")));
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The endpoint URL, the value of MovieApp.sServerBuyMember. */
	public String getUrl() {
		return "http://localhost:" + getPort() + "/api";
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code sent to this phone (any purpose), or null. */
	public String lastCode(String phone) {
		return store.lastCode(phone);
	}

	/** A member card's balance as the server holds it ("500.00"), or null. */
	public String cardBalance(String cardNo) {
		return store.cardBalance(cardNo);
	}

	/** Whether a card is bound to the phone's account. */
	public boolean cardBound(String cardNo, String phone) {
		return store.cardBound(cardNo, phone);
	}

	/** A seat's status: 0 free, 1 taken; -1 for an unknown plan or seat. */
	public int seatStatus(String planId, String seatId) {
		return store.seatStatus(planId, seatId);
	}

	/** An order's (ticket or product) status code ("1" unpaid ... "4" success), or null. */
	public String orderStatus(String orderId) {
		return store.orderStatus(orderId);
	}

	private void handle(HttpExchange ex) throws IOException {
		JSONObject answer = new JSONObject(true);
		try {
			Map<String, String> p = params(ex);
			String action = p.get("action");
			String user = store.userOf(ex.getRequestHeaders().getFirst("token"));
			if (TOKEN_ACTIONS.contains(action) && user == null) throw new Store.Fail(-99, "请先登录");
			JSONObject data = dispatch(action, p, user);
			answer.put("status", 0);
			answer.put("message", "成功");
			answer.put("data", data == null ? new JSONObject() : data);
		} catch (Store.Fail f) {
			answer.put("status", f.status);
			answer.put("message", f.getMessage());
			answer.put("data", new JSONObject());
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer.put("status", 1);
			answer.put("message", "服务器错误");
			answer.put("data", new JSONObject());
		}
		byte[] body = JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject dispatch(String action, Map<String, String> p, String user) {
		if (action == null) throw new Store.Fail(1, "缺少action参数");
		synchronized (store) {
			store.expireOrders();
			switch (action) {
			case "user_login": return store.login(p.get("phone"), p.get("password"));
			case "user_change_password": return store.changePassword(user, p.get("old_password"), p.get("new_password"));
			case "user_reset_password": return store.resetPassword(p.get("phone"), p.get("password"), p.get("validcode"));
			case "user_register": return store.register(p.get("phone"), p.get("password"), p.get("validcode"));
			case "validcode_reset": return store.sendUserCode(p.get("phone"), false);
			case "validcode_register": return store.sendUserCode(p.get("phone"), true);
			case "member_bind_validcode":
				return store.sendCardCode(user, p.get("phone"), p.get("cinema_id"), p.get("membercard_no"), p.get("membercard_password"), true);
			case "member_unbind_validcode":
				return store.sendCardCode(user, p.get("phone"), null, p.get("membercard_no"), p.get("membercard_password"), false);
			case "member_bind":
				return store.bindCard(user, p.get("cinema_id"), p.get("membercard_no"), p.get("membercard_password"), p.get("phone"), p.get("validcode"));
			case "member_unbind":
				return store.unbindCard(user, p.get("membercard_no"), p.get("membercard_password"), p.get("phone"), p.get("validcode"));
			case "member_detail": return store.cardDetail(user, p.get("membercard_no"));
			case "member_cards": return store.cards(user);
			case "member_imprest":
				return store.imprest(user, p.get("membercard_no"), p.get("membercard_password"), p.get("amount"), p.get("pay_method"));
			case "member_Discount":
				return store.discount(p.get("membercard_no"), p.get("membercard_password"), p.get("plan_id"), p.get("order_id"),
						p.get("product_ids"), p.get("product_counts"), p.get("cinema_id"));
			case "order_seats": return store.seats(p.get("plan_id"));
			case "order_create": return store.createTicketOrder(user, p.get("plan_id"), p.get("seat_ids"), p.get("phone"));
			case "order_detail": return store.orderDetail(user, p.get("order_id"), true);
			case "product_order_detail": return store.orderDetail(user, p.get("order_id"), false);
			case "order_tickets": return store.orders(user, true, p.get("page_no"), p.get("page_size"));
			case "product_orders": return store.orders(user, false, p.get("page_no"), p.get("page_size"));
			case "order_delete": return store.cancelOrder(user, p.get("order_id"));
			case "order_confirm": return store.confirm(user, p.get("order_id"), p.get("coupon_ids"), p.get("pay_method"));
			case "order_pay_membercard":
				return store.payByCard(user, p.get("order_id"), p.get("membercard_no"), p.get("membercard_password"));
			case "order_resend_sms": return store.resendPickupCode(user, p.get("mobile"), p.get("order_id"));
			case "product_goods": return store.goods(p.get("cinema_id"));
			case "product_order_add": return store.createProductOrder(user, p.get("products"), p.get("cinema_id"), p.get("phone"));
			case "city_list": return store.cities();
			case "cinema_list": return store.cinemas(p.get("city_id"), p.get("movie_id"));
			case "movie_showing": return store.showingMovies(p.get("city_id"));
			case "movie_coming": return store.comingMovies();
			case "cinema_movies": return store.cinemaMovies(p.get("cinema_id"));
			case "movie_plans": return store.plans(p.get("movie_id"), p.get("cinema_id"), p.get("plan_date"));
			case "activity_Query": return store.activities("activities");
			case "activity_search": return store.activities("result");
			case "app_update": return store.update(p.get("version_code"));
			default: throw new Store.Fail(1, "未知操作：" + action);
			}
		}
	}

	/** The query-string parameters (every request is a GET). */
	private static Map<String, String> params(HttpExchange ex) throws UnsupportedEncodingException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query == null) return p;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return p;
	}
}
