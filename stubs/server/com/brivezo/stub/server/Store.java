/*
 * Loads the data file once, indexes cinemas, movies, goods, cards and users, and expands each plan
 * template into one plan per listed time for today and the next two days. Request methods change
 * these maps in place and refuse a request by throwing Fail; they rely on MovieServer.dispatch
 * holding this object's lock, while the test reads take the lock themselves. SMS codes are keyed
 * by purpose and phone and are consumed by the first correct use. A ticket order's id marks its
 * seats in the plan's holders until the order is cancelled or expires unpaid; a card payment keeps
 * the seats and sets status "4".
 */
package com.brivezo.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's own server: its state (in memory, seeded from stubs/server/data.json) and its rules.
 * Objects sent to the app carry the model classes' bean property names as keys (com.brivezo.model.**).
 * The console stands in for the SMS gateway. Payments by Alipay / WeChat / UnionPay never complete, so the
 * orders and top-ups they start stay unpaid; a member-card payment is done here.
 */
class Store {

	/** A refused request: the envelope's status and message. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** A ticket plan with its seat map; holders maps a seat id ("row_col") to "sold" or the order holding it. */
	private static class PlanRec {
		JSONObject json;
		String cinemaId, movieId;
		int rows, cols;
		long start;
		Map<String, String> holders = new HashMap<String, String>();
	}

	/** A ticket order (plan != null) or a product order. */
	private static class Order {
		JSONObject json;
		String user;
		PlanRec plan;
		List<String> seats = new ArrayList<String>();
		double total;
		long created;
	}

	/** Unpaid orders are cancelled (and their seats freed) after this many minutes. */
	private static final long HOLD_MILLIS = 15 * 60 * 1000L;
	private static final String[] CINEMA_KEYS = {"cinemaId", "cinemaName", "cinemaAddress", "cinemaPhone", "longitude", "latitude"};
	private static final String[] CARD_KEYS = {"cardNo", "cardPass", "cardName", "balance", "point", "minInAmt", "invalidationDate"};
	private static final int ALIPAY = 8, WXPAY = 17, UNIONPAY = 3, VIP_CARD = 28;

	final int port;
	private final JSONObject data;
	private final Map<String, JSONObject> cinemas = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> movies = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> cards = new LinkedHashMap<String, JSONObject>();
	private final Map<String, PlanRec> plans = new LinkedHashMap<String, PlanRec>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** phone -> MD5 password */
	private final Map<String, String> users = new HashMap<String, String>();
	/** token -> phone */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** purpose:phone -> code */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> lastCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private int seq = 1000;

	private Store(JSONObject data) {
		this.data = data;
		port = data.getIntValue("port");
		for (Object o : data.getJSONArray("cinemas")) cinemas.put(((JSONObject) o).getString("cinemaId"), (JSONObject) o);
		for (String list : new String[]{"showing", "coming"})
			for (Object o : data.getJSONArray(list)) movies.put(((JSONObject) o).getString("movieId"), (JSONObject) o);
		for (Object o : data.getJSONArray("goods")) goods.put(((JSONObject) o).getString("cinemaId"), (JSONObject) o);
		for (Object o : data.getJSONArray("cards")) cards.put(((JSONObject) o).getString("cardNo"), (JSONObject) o);
		for (Object o : data.getJSONArray("users")) users.put(((JSONObject) o).getString("phone"), ((JSONObject) o).getString("password"));
		String now = time(System.currentTimeMillis());
		Calendar day = Calendar.getInstance();
		for (int d = 0; d < 3; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
			String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
			for (Object o : data.getJSONArray("plans")) {
				JSONObject t = (JSONObject) o;
				for (Object hm : t.getJSONArray("times")) {
					PlanRec p = new PlanRec();
					p.cinemaId = t.getString("cinemaId");
					p.movieId = t.getString("movieId");
					p.rows = t.getIntValue("rows");
					p.cols = t.getIntValue("cols");
					String start = date + " " + hm + ":00";
					p.start = parse(start);
					String id = p.cinemaId + "-" + t.getString("hallNo") + "-" + start.replaceAll("\\D", "").substring(0, 12);
					for (Object s : t.getJSONArray("sold")) p.holders.put((String) s, "sold");
					JSONObject j = new JSONObject(true);
					j.put("planId", id);
					j.put("qid", id);
					j.put("cinemaId", p.cinemaId);
					j.put("movieId", p.movieId);
					j.put("hallNo", t.getString("hallNo"));
					j.put("hallName", t.getString("hallName"));
					j.put("starttime", start);
					j.put("featureTime", start);
					j.put("movieLen", movies.get(p.movieId).getString("movieLen"));
					j.put("price", t.getDoubleValue("price"));
					j.put("marketPrice", t.getDoubleValue("marketPrice"));
					j.put("channelMaxPrice", t.getDoubleValue("price"));
					j.put("discountedPrice", t.getDoubleValue("price"));
					j.put("payServicePrice", 0);
					j.put("screenType", t.getString("screenType"));
					j.put("language", t.getString("language"));
					j.put("seatAmount", p.rows * p.cols);
					j.put("updatetime", now);
					j.put("status", 1);
					p.json = j;
					plans.put(id, p);
				}
			}
		}
	}

	static Store load(String path) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		return new Store(JSON.parseObject(text, Feature.OrderedField));
	}

	// ---- reads for tests ----

	synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	synchronized String cardBalance(String cardNo) {
		JSONObject c = cards.get(cardNo);
		return c == null ? null : c.getString("balance");
	}

	synchronized boolean cardBound(String cardNo, String phone) {
		JSONObject c = cards.get(cardNo);
		return c != null && phone != null && phone.equals(c.getString("owner"));
	}

	synchronized int seatStatus(String planId, String seatId) {
		PlanRec p = plans.get(planId);
		if (p == null || !seatExists(p, seatId)) return -1;
		return p.holders.containsKey(seatId) ? 1 : 0;
	}

	synchronized String orderStatus(String orderId) {
		expireOrders();
		Order o = orders.get(orderId);
		return o == null ? null : o.json.getString("orderStatus");
	}

	synchronized String userOf(String token) {
		return token == null ? null : tokens.get(token);
	}

	// ---- account ----

	JSONObject login(String phone, String password) {
		String pwd = users.get(phone);
		if (pwd == null || password == null || !pwd.equalsIgnoreCase(password)) throw new Fail(1, "手机号或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, phone);
		JSONObject r = new JSONObject(true);
		r.put("phone", phone);
		r.put("token", token);
		return r;
	}

	JSONObject changePassword(String user, String oldPassword, String newPassword) {
		if (oldPassword == null || !oldPassword.equalsIgnoreCase(users.get(user))) throw new Fail(1, "原密码错误");
		if (isEmpty(newPassword)) throw new Fail(1, "请输入新密码");
		users.put(user, newPassword);
		return new JSONObject();
	}

	JSONObject resetPassword(String phone, String password, String code) {
		if (!users.containsKey(phone)) throw new Fail(1, "该手机号未注册");
		if (isEmpty(password)) throw new Fail(1, "请输入新密码");
		useCode("reset", phone, code);
		users.put(phone, password);
		return new JSONObject();
	}

	JSONObject register(String phone, String password, String code) {
		checkPhone(phone);
		if (users.containsKey(phone)) throw new Fail(1, "该手机号已注册");
		if (isEmpty(password)) throw new Fail(1, "请输入密码");
		useCode("register", phone, code);
		users.put(phone, password);
		return new JSONObject();
	}

	JSONObject sendUserCode(String phone, boolean register) {
		checkPhone(phone);
		if (register && users.containsKey(phone)) throw new Fail(1, "该手机号已注册");
		if (!register && !users.containsKey(phone)) throw new Fail(1, "该手机号未注册");
		return sendCode(register ? "register" : "reset", phone);
	}

	private JSONObject sendCode(String purpose, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(purpose + ":" + phone, code);
		lastCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " <- 验证码 " + code + " (" + purpose + ")");
		return new JSONObject();
	}

	/** Checks the code sent to the phone for this purpose and consumes it. */
	private void useCode(String purpose, String phone, String code) {
		String sent = codes.get(purpose + ":" + phone);
		if (sent == null || !sent.equals(code)) throw new Fail(1, "验证码错误");
		codes.remove(purpose + ":" + phone);
	}

	private static void checkPhone(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
	}

	// ---- member cards ----

	/** The card with this number and password, ready to bind (bind) or unbind by the user. */
	private JSONObject cardFor(String user, String cinemaId, String cardNo, String cardPass, boolean bind) {
		JSONObject c = cards.get(cardNo);
		if (c == null || !c.getString("cardPass").equals(cardPass)) throw new Fail(1, "会员卡号或密码错误");
		String owner = c.getString("owner");
		if (bind && !isEmpty(owner)) throw new Fail(1, owner.equals(user) ? "该会员卡已绑定" : "该会员卡已被其他账号绑定");
		if (bind && !isEmpty(cinemaId) && !cinemaId.equals(c.getString("cinemaId"))) throw new Fail(1, "该会员卡不属于所选影院");
		if (!bind && !user.equals(owner)) throw new Fail(1, "该会员卡未绑定");
		return c;
	}

	JSONObject sendCardCode(String user, String phone, String cinemaId, String cardNo, String cardPass, boolean bind) {
		checkPhone(phone);
		cardFor(user, cinemaId, cardNo, cardPass, bind);
		return sendCode((bind ? "bind:" : "unbind:") + cardNo, phone);
	}

	JSONObject bindCard(String user, String cinemaId, String cardNo, String cardPass, String phone, String code) {
		JSONObject c = cardFor(user, cinemaId, cardNo, cardPass, true);
		useCode("bind:" + cardNo, phone, code);
		c.put("owner", user);
		return new JSONObject();
	}

	JSONObject unbindCard(String user, String cardNo, String cardPass, String phone, String code) {
		JSONObject c = cardFor(user, null, cardNo, cardPass, false);
		useCode("unbind:" + cardNo, phone, code);
		c.put("owner", "");
		return new JSONObject();
	}

	private JSONObject boundCard(String user, String cardNo) {
		JSONObject c = cards.get(cardNo);
		if (c == null || !user.equals(c.getString("owner"))) throw new Fail(1, "该会员卡未绑定");
		return c;
	}

	JSONObject cardDetail(String user, String cardNo) {
		return pick(boundCard(user, cardNo), CARD_KEYS);
	}

	JSONObject cards(String user) {
		JSONArray list = new JSONArray();
		for (JSONObject c : cards.values()) if (user.equals(c.getString("owner"))) list.add(pick(c, CARD_KEYS));
		return wrap("cards", list);
	}

	/** A top-up: answers the payment to make; the balance changes only when that payment completes. */
	JSONObject imprest(String user, String cardNo, String cardPass, String amount, String payMethod) {
		JSONObject c = boundCard(user, cardNo);
		if (!c.getString("cardPass").equals(cardPass)) throw new Fail(1, "会员卡密码错误");
		double money = number(amount);
		if (money <= 0 || money < c.getIntValue("minInAmt")) throw new Fail(1, "充值金额不能低于" + c.getIntValue("minInAmt") + "元");
		int method = (int) number(payMethod);
		if (method == VIP_CARD) throw new Fail(1, "不支持的支付方式");
		return payResult(method, "R" + (++seq), money, "会员卡充值 " + cardNo);
	}

	/** The VIP price of a plan (x the order's seat count) or of products, from the card's discount. */
	JSONObject discount(String cardNo, String cardPass, String planId, String orderId, String productIds, String productCounts, String cinemaId) {
		JSONObject c = cards.get(cardNo);
		if (c == null) throw new Fail(1, "会员卡不存在");
		if (!isEmpty(cardPass) && !c.getString("cardPass").equals(cardPass)) throw new Fail(1, "会员卡密码错误");
		double total = 0;
		if (!isEmpty(productIds)) {
			String[] ids = productIds.split(","), counts = String.valueOf(productCounts).split(",");
			if (ids.length != counts.length) throw new Fail(1, "卖品数量有误");
			for (int i = 0; i < ids.length; i++) total += findGoods(cinemaId, ids[i]).getDoubleValue("price") * number(counts[i]);
		} else if (!isEmpty(planId)) {
			PlanRec p = plans.get(planId);
			if (p == null) throw new Fail(1, "场次不存在");
			int count = 1;
			if (!isEmpty(orderId)) {
				Order o = orders.get(orderId);
				if (o == null || o.plan != p) throw new Fail(1, "订单不存在");
				count = o.seats.size();
			}
			total = p.json.getDoubleValue("price") * count;
		} else {
			throw new Fail(1, "缺少场次或卖品");
		}
		JSONObject r = new JSONObject();
		r.put("vipPrice", round(total * c.getDoubleValue("discount")));
		return r;
	}

	// ---- cities, cinemas, movies, plans, seats ----

	JSONObject cities() {
		return wrap("cities", data.getJSONArray("cities"));
	}

	JSONObject cinemas(String cityId, String movieId) {
		JSONArray list = new JSONArray();
		for (JSONObject c : cinemas.values()) {
			if (cityId != null && !cityId.equals(c.getString("cityId"))) continue;
			if (!isEmpty(movieId) && !shows(c.getString("cinemaId"), movieId)) continue;
			list.add(pick(c, CINEMA_KEYS));
		}
		return wrap("cinemas", list);
	}

	private boolean shows(String cinemaId, String movieId) {
		for (PlanRec p : plans.values()) if (p.cinemaId.equals(cinemaId) && p.movieId.equals(movieId)) return true;
		return false;
	}

	JSONObject showingMovies(String cityId) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("showing")) {
			String movieId = ((JSONObject) o).getString("movieId");
			for (JSONObject c : cinemas.values()) {
				if ((cityId == null || cityId.equals(c.getString("cityId"))) && shows(c.getString("cinemaId"), movieId)) {
					list.add(o);
					break;
				}
			}
		}
		return wrap("movies", list);
	}

	JSONObject comingMovies() {
		return wrap("movies", data.getJSONArray("coming"));
	}

	JSONObject cinemaMovies(String cinemaId) {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("showing")) if (shows(cinemaId, ((JSONObject) o).getString("movieId"))) list.add(o);
		return wrap("movies", list);
	}

	JSONObject plans(String movieId, String cinemaId, String date) {
		if (isEmpty(date)) date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		List<PlanRec> found = new ArrayList<PlanRec>();
		for (PlanRec p : plans.values())
			if (p.movieId.equals(movieId) && p.cinemaId.equals(cinemaId) && p.json.getString("starttime").startsWith(date)) found.add(p);
		Collections.sort(found, (a, b) -> Long.compare(a.start, b.start));
		JSONArray list = new JSONArray();
		for (PlanRec p : found) list.add(planJson(p));
		return wrap("planInfo", list);
	}

	private JSONObject planJson(PlanRec p) {
		JSONObject j = new JSONObject(true);
		j.putAll(p.json);
		j.put("saleAmount", p.holders.size());
		j.put("movie", movies.get(p.movieId));
		j.put("cinema", pick(cinemas.get(p.cinemaId), CINEMA_KEYS));
		return j;
	}

	JSONObject seats(String planId) {
		PlanRec p = plans.get(planId);
		if (p == null) throw new Fail(1, "场次不存在");
		JSONArray list = new JSONArray();
		for (int r = 1; r <= p.rows; r++) {
			for (int c = 1; c <= p.cols; c++) {
				JSONObject s = new JSONObject(true);
				s.put("seatId", r + "_" + c);
				s.put("rowNo", String.valueOf(r));
				s.put("colNo", String.valueOf(c));
				s.put("row", r - 1);
				s.put("col", c - 1);
				s.put("status", p.holders.containsKey(r + "_" + c) ? 1 : 0);
				list.add(s);
			}
		}
		return wrap("seats", list);
	}

	private static boolean seatExists(PlanRec p, String seatId) {
		String[] rc = String.valueOf(seatId).split("_");
		if (rc.length != 2 || !rc[0].matches("\\d+") || !rc[1].matches("\\d+")) return false;
		int r = Integer.parseInt(rc[0]), c = Integer.parseInt(rc[1]);
		return r >= 1 && r <= p.rows && c >= 1 && c <= p.cols;
	}

	private static String seatName(String seatId) {
		String[] rc = seatId.split("_");
		return rc[0] + "排" + rc[1] + "座";
	}

	// ---- orders ----

	/** Unpaid orders older than the hold time are cancelled and their seats freed. */
	synchronized void expireOrders() {
		long now = System.currentTimeMillis();
		for (Order o : orders.values()) if ("1".equals(o.json.getString("orderStatus")) && now - o.created > HOLD_MILLIS) cancel(o);
	}

	private void cancel(Order o) {
		o.json.put("orderStatus", "2");
		if (o.plan != null) for (String s : o.seats) o.plan.holders.remove(s);
	}

	private Order newOrder(String user, String prefix) {
		Order o = new Order();
		o.user = user;
		o.created = System.currentTimeMillis();
		o.json = new JSONObject(true);
		String id = prefix + (++seq);
		o.json.put("orderId", id);
		o.json.put("channelOrderId", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.created)) + seq);
		o.json.put("orderStatus", "1");
		orders.put(id, o);
		return o;
	}

	JSONObject createTicketOrder(String user, String planId, String seatIds, String phone) {
		PlanRec p = plans.get(planId);
		if (p == null) throw new Fail(1, "场次不存在");
		if (p.start <= System.currentTimeMillis()) throw new Fail(1, "该场次已停止售票");
		if (isEmpty(seatIds)) throw new Fail(1, "请选择座位");
		List<String> seats = new ArrayList<String>();
		StringBuilder info = new StringBuilder();
		for (String s : seatIds.split(",")) {
			if (!seatExists(p, s)) throw new Fail(1, "座位不存在：" + s);
			if (p.holders.containsKey(s) || seats.contains(s)) throw new Fail(1, "座位已被占用：" + seatName(s));
			seats.add(s);
			info.append(info.length() > 0 ? " " : "").append(seatName(s));
		}
		Order o = newOrder(user, "T");
		o.plan = p;
		o.seats = seats;
		o.total = p.json.getDoubleValue("price") * seats.size();
		for (String s : seats) p.holders.put(s, o.json.getString("orderId"));
		o.json.put("orderMessage", "");
		o.json.put("seatInfo", info.toString());
		o.json.put("mobile", isEmpty(phone) ? user : phone);
		o.json.put("money", money(o.total));
		o.json.put("count", seats.size());
		o.json.put("ticketNo", "");
		o.json.put("validCode", "");
		return orderJson(o);
	}

	JSONObject createProductOrder(String user, String products, String cinemaId, String phone) {
		JSONObject g = goods.get(cinemaId);
		if (g == null) throw new Fail(1, "该影院暂无卖品");
		JSONArray items = isEmpty(products) ? new JSONArray() : JSON.parseArray(products);
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (Object i : items) {
			JSONObject item = (JSONObject) i;
			String id = item.getString("productId");
			counts.put(id, (counts.containsKey(id) ? counts.get(id) : 0) + item.getIntValue("count"));
		}
		counts.values().removeIf(n -> n == 0);
		if (counts.isEmpty()) throw new Fail(1, "请选择卖品");
		if (counts.size() > g.getIntValue("goodsClassCount")) throw new Fail(1, "每单最多选择" + g.getIntValue("goodsClassCount") + "种卖品");
		double total = 0;
		StringBuilder names = new StringBuilder(), prices = new StringBuilder(), nums = new StringBuilder();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JSONObject item = findGoods(cinemaId, e.getKey());
			if (e.getValue() < 0) throw new Fail(1, "卖品数量有误");
			if (e.getValue() > g.getIntValue("goodsMaxCount"))
				throw new Fail(1, item.getString("goodsName") + "最多购买" + g.getIntValue("goodsMaxCount") + "份");
			total += item.getDoubleValue("price") * e.getValue();
			names.append(names.length() > 0 ? "," : "").append(item.getString("goodsName"));
			prices.append(prices.length() > 0 ? "," : "").append(money(item.getDoubleValue("price")));
			nums.append(nums.length() > 0 ? "," : "").append(e.getValue());
		}
		Order created = newOrder(user, "P");
		created.total = total;
		JSONObject j = created.json;
		j.put("money", money(total));
		j.put("productNames", names.toString());
		j.put("productPrices", prices.toString());
		j.put("productCounts", nums.toString());
		j.put("productIds", String.join(",", counts.keySet()));
		j.put("cinemaId", cinemaId);
		j.put("mobile", isEmpty(phone) ? user : phone);
		j.put("orderTime", time(created.created));
		j.put("ticketNo", "");
		j.put("validCode", "");
		return orderJson(created);
	}

	private JSONObject findGoods(String cinemaId, String goodsId) {
		for (JSONObject g : goods.values()) {
			if (!isEmpty(cinemaId) && !cinemaId.equals(g.getString("cinemaId"))) continue;
			for (Object i : g.getJSONArray("items")) if (((JSONObject) i).getString("goodsId").equals(goodsId)) return (JSONObject) i;
		}
		throw new Fail(1, "卖品不存在：" + goodsId);
	}

	JSONObject goods(String cinemaId) {
		JSONArray list = new JSONArray();
		JSONObject g = goods.get(cinemaId);
		if (g != null) {
			for (Object i : g.getJSONArray("items")) {
				JSONObject item = new JSONObject(true);
				item.putAll((JSONObject) i);
				item.put("goodsClassCount", g.getIntValue("goodsClassCount"));
				item.put("goodsMaxCount", g.getIntValue("goodsMaxCount"));
				list.add(item);
			}
		}
		return wrap("goods", list);
	}

	private JSONObject orderJson(Order o) {
		JSONObject j = new JSONObject(true);
		j.putAll(o.json);
		if (o.plan != null) j.put("plan", planJson(o.plan));
		return j;
	}

	private Order ownOrder(String user, String orderId) {
		Order o = orders.get(orderId);
		if (o == null || !o.user.equals(user)) throw new Fail(1, "订单不存在");
		return o;
	}

	JSONObject orderDetail(String user, String orderId, boolean ticket) {
		Order o = ownOrder(user, orderId);
		if ((o.plan != null) != ticket) throw new Fail(1, "订单不存在");
		return orderJson(o);
	}

	/** The user's ticket or product orders, newest first; pageNo is 1-based. */
	JSONObject orders(String user, boolean ticket, String pageNo, String pageSize) {
		List<Order> mine = new ArrayList<Order>();
		for (Order o : orders.values()) if (o.user.equals(user) && (o.plan != null) == ticket) mine.add(0, o);
		int no = isEmpty(pageNo) ? 1 : Math.max(1, (int) number(pageNo)), size = isEmpty(pageSize) ? 10 : Math.max(1, (int) number(pageSize));
		JSONArray list = new JSONArray();
		for (int i = (no - 1) * size; i < Math.min(mine.size(), no * size); i++) list.add(orderJson(mine.get(i)));
		return wrap("orders", list);
	}

	JSONObject cancelOrder(String user, String orderId) {
		Order o = ownOrder(user, orderId);
		String status = o.json.getString("orderStatus");
		if ("1".equals(status)) cancel(o);
		else if (!"2".equals(status)) throw new Fail(1, "订单已支付，不能取消");
		return new JSONObject();
	}

	/** Starts paying an unpaid order: answers what the pay method needs (the payment itself never completes here). */
	JSONObject confirm(String user, String orderId, String couponIds, String payMethod) {
		Order o = ownOrder(user, orderId);
		if (!"1".equals(o.json.getString("orderStatus"))) throw new Fail(2, "订单已取消或已过期，请重新下单");
		if (!isEmpty(couponIds)) throw new Fail(1, "优惠券不可用");
		if (isEmpty(payMethod)) throw new Fail(1, "请选择支付方式");
		String subject = o.plan != null ? movies.get(o.plan.movieId).getString("movieName") + " 电影票" : "影院卖品";
		return payResult((int) number(payMethod), orderId, o.total, subject);
	}

	/** Pays an order with a bound member card at its VIP price. */
	JSONObject payByCard(String user, String orderId, String cardNo, String cardPass) {
		Order o = ownOrder(user, orderId);
		if (!"1".equals(o.json.getString("orderStatus"))) throw new Fail(1, "订单已取消或已过期，请重新下单");
		JSONObject c = boundCard(user, cardNo);
		if (!c.getString("cardPass").equals(cardPass)) throw new Fail(1, "会员卡密码错误");
		double vip = round(o.total * c.getDoubleValue("discount")), balance = c.getDoubleValue("balance");
		if (balance < vip) throw new Fail(1, "会员卡余额不足");
		c.put("balance", money(balance - vip));
		o.json.put("orderStatus", "4");
		o.json.put("ticketNo", String.format("%08d", random.nextInt(100000000)));
		o.json.put("validCode", String.format("%06d", random.nextInt(1000000)));
		if (o.plan != null) o.json.put("orderMessage", "取票号：" + o.json.getString("ticketNo") + "，验证码：" + o.json.getString("validCode"));
		sendPickupCode(o, o.json.getString("mobile"));
		return new JSONObject();
	}

	JSONObject resendPickupCode(String user, String mobile, String orderId) {
		Order o = ownOrder(user, orderId);
		if (!"4".equals(o.json.getString("orderStatus"))) throw new Fail(1, "订单未完成，没有取货码");
		sendPickupCode(o, isEmpty(mobile) ? o.json.getString("mobile") : mobile);
		return new JSONObject();
	}

	private void sendPickupCode(Order o, String mobile) {
		System.out.println("[SMS] " + mobile + " <- 订单" + o.json.getString("channelOrderId") + (o.plan != null ? " 取票号 " : " 取货号 ")
				+ o.json.getString("ticketNo") + " 验证码 " + o.json.getString("validCode"));
	}

	/** What the client's payer for this method reads (lib/payment PayResult); orderId always. */
	private JSONObject payResult(int method, String orderId, double amount, String subject) {
		JSONObject r = new JSONObject(true);
		r.put("orderId", orderId);
		long now = System.currentTimeMillis();
		if (method == ALIPAY) {
			String info = "partner=\"2088000000000000\"&seller_id=\"pay@localhost\"&out_trade_no=\"" + orderId + "\"&subject=\"" + subject
					+ "\"&body=\"" + subject + "\"&total_fee=\"" + money(amount) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\""
					+ "&_input_charset=\"utf-8\"&it_b_pay=\"15m\"";
			info += "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"";
			r.put("sign", Base64.getEncoder().encodeToString(info.getBytes(Charset.forName("GBK"))));
		} else if (method == UNIONPAY) {
			// UnionPay issues the transaction number (tn) from its own server; here it is made
			// locally from the current time and seven random digits, so it names no UnionPay
			// transaction.
			r.put("sign", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%07d", random.nextInt(10000000)));
		} else if (method == WXPAY) {
			JSONObject wx = new JSONObject(true);
			wx.put("partnerid", "1900000109");
			wx.put("prepayid", "wx" + now + orderId);
			wx.put("packageValue", "Sign=WXPay");
			wx.put("noncestr", md5(orderId + now).substring(0, 16));
			wx.put("timestamp", String.valueOf(now / 1000));
			// WeChat Pay's sign is the uppercase MD5 of the sorted key=value parameters joined
			// with the merchant key; this one is the uppercase MD5 of the JSON text, and no appid
			// is set.
			wx.put("sign", md5(wx.toJSONString()).toUpperCase());
			r.put("payUrl", wx.toJSONString());
		} else if (method != VIP_CARD) {
			throw new Fail(1, "不支持的支付方式");
		}
		return r;
	}

	// ---- activities, update ----

	JSONObject activities(String key) {
		return wrap(key, data.getJSONArray("activities"));
	}

	JSONObject update(String versionCode) {
		JSONObject u = data.getJSONObject("update"), r = new JSONObject(true);
		r.put("hasUpdate", u.getIntValue("versionCode") > (isEmpty(versionCode) ? 0 : (int) number(versionCode)));
		r.putAll(u);
		return r;
	}

	// ---- helpers ----

	private static JSONObject wrap(String key, Object value) {
		JSONObject r = new JSONObject();
		r.put(key, value);
		return r;
	}

	private static JSONObject pick(JSONObject src, String[] keys) {
		JSONObject r = new JSONObject(true);
		for (String k : keys) r.put(k, src.get(k));
		return r;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			throw new Fail(1, "参数有误：" + s);
		}
	}

	private static double round(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	private static String money(double v) {
		return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static long parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException(time, e);
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
