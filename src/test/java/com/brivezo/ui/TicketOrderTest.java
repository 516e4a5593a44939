/*
 * Drives the ticket-buying screens under Robolectric against the shared MovieServer: plans by day,
 * seat choice, order creation, payment by Alipay or member card, the order list and the order
 * detail. Each test first sets up server state through the same queries the app uses, wrapped by
 * plan, order and fetch. It then starts an activity with an Intent carrying "extra_data" and waits
 * for asynchronous answers with waitUntil. Finally it checks the next started Intent, or the
 * server's order and seat status. Two tests point the static MovieApp.sServerBuyMember at another
 * server and must restore server.getUrl() in finally, because every later test reads that static.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.data.ChooseSeatExtra;
import com.brivezo.model.data.ExtraDataHelper;
import com.brivezo.model.data.PayOrderExtra;
import com.brivezo.model.movie.MoviePlan;
import com.brivezo.model.movie.Plan;
import com.brivezo.model.movie.Seat;
import com.brivezo.net.query.Query.MovieQuery;
import com.brivezo.net.query.Query.OrderQuery;
import com.brivezo.stub.server.MovieServer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Plans, seats, ticket orders and their payment; the plan, seat and VIP price rules. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class TicketOrderTest extends AppTestBase {

	/**
	 * Card number listed for the logged-in user; vipPriceOfCheckedCardElseFullPrice matches it
	 * against each card's cardNo in the server data.
	 */
	private static final String CARD = "8800100001";

	/** Tomorrow's plans by its day tab; picking one asks for a login, then opens the seats. */
	@Test
	public void plansOfADayNeedLoginToPick() throws Exception {
		// Logging out first makes the first tap on a plan open ActivityLogin instead of the seat
		// screen.
		UserManager.logout();
		// Tomorrow's 10:00 plan supplies the movie and cinema extras, and its id is the one the
		// seat screen must receive later.
		Plan first = plan("m01", "1001", 1, "10:00");
		ActivityMoviePlans plans = start(ActivityMoviePlans.class, new Intent()
				.putExtra("extra_data", first.getMovie()).putExtra("extra_cinema", first.getCinema()));
		// The second day tab must move the pager to page 1; page(plans, 1) then finds that page's
		// fragment by its pager tag.
		plans.findViewById(R.id.tv_plan_day1).performClick();
		idle();
		assertEquals(1, ((ViewPager) plans.findViewById(R.id.vpager_plans)).getCurrentItem());
		ListView list = page(plans, 1);
		// Waiting for a late row makes sure the day's plans have arrived before their order is
		// read.
		waitUntil(() -> find(list, "明天  22:40") != null);
		String text = textOf(list);
		assertTrue(text.indexOf("明天  10:00") < text.indexOf("明天  19:50"));
		assertTrue(text.contains("1号厅  3D  国语  45.0元"));
		// The tap while logged out only opens login; after login() the same row must open
		// ActivityChooseSeat with a ChooseSeatExtra for that plan and cinema.
		tap(list, "明天  10:00");
		started(plans, ActivityLogin.class);
		login();
		tap(list, "明天  10:00");
		ChooseSeatExtra extra = (ChooseSeatExtra) started(plans, ActivityChooseSeat.class).getSerializableExtra("extra_data");
		assertEquals(first.getPlanId(), extra.getPlan().getPlanId());
		assertEquals("1001", extra.getCinema().getCinemaId());
	}

	/** Rule (FragmentMoviePlan): plans starting within 15 minutes (or past) are hidden, the rest sorted by start. */
	@Test
	public void plansWithin15MinutesHiddenRestSortedByStart() throws Exception {
		// Only the movie and cinema extras come from this plan; the plans listed come from the
		// local HttpServer below.
		Plan any = plan("m01", "1001", 1, "10:00");
		// a server answering plans out of order, one 10 minutes ahead and one past (the stand-in's plans are fixed and sorted)
		long now = System.currentTimeMillis();
		JSONArray planInfo = new JSONArray();
		// Each entry is a plan id and hall name with its start in minutes from now. The 60 and 180
		// entries must be listed in that order, 10 falls inside the 15-minute cutoff, and -60 is
		// past.
		Object[][] plans = {{"晚场厅", 180}, {"临近厅", 10}, {"过去厅", -60}, {"早场厅", 60}};
		for (Object[] p : plans) {
			JSONObject json = new JSONObject();
			json.put("planId", p[0]);
			json.put("hallName", p[0]);
			// Start times are formatted in the default time zone, the clock now was read from, in
			// the same "yyyy-MM-dd HH:mm:ss" form that plan() matches on.
			json.put("starttime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now + (Integer) p[1] * 60000L)));
			planInfo.add(json);
		}
		// Every request under /api gets this one body: status 0 with data.planInfo holding the
		// array built above, in its unsorted order.
		byte[] body = ("{\"status\":0,\"message\":\"成功\",\"data\":{\"planInfo\":" + planInfo + "}}").getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free loopback port, which getAddress() reads back for the
		// URL.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/api", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		// The app now asks this server; finally puts the shared static back so later tests reach
		// the usual server again.
		MovieApp.sServerBuyMember = "http://localhost:" + http.getAddress().getPort() + "/api";
		try {
			ActivityMoviePlans screen = start(ActivityMoviePlans.class, new Intent()
					.putExtra("extra_data", any.getMovie()).putExtra("extra_cinema", any.getCinema()));
			ListView list = page(screen, 0);
			waitUntil(() -> textOf(list).contains("晚场厅"));
			String text = textOf(list);
			assertFalse(text.contains("临近厅"));
			assertFalse(text.contains("过去厅"));
			assertTrue(text.indexOf("早场厅") < text.indexOf("晚场厅"));
		} finally {
			// A delay of 0 stops the server at once, without waiting for exchanges still open.
			http.stop(0);
			MovieApp.sServerBuyMember = server.getUrl();
		}
	}

	/** Seats from the server; two chosen make a ticket order on the server, then on to payment. */
	@Test
	public void chosenSeatsMakeOrderThenPay() throws Exception {
		login();
		Plan plan = plan("m01", "1002", 2, "21:50");
		ActivityChooseSeat choose = start(ActivityChooseSeat.class, seatIntent(plan));
		// Seats arrive asynchronously, and the cell for 5_8 existing means the seat map has been
		// built.
		waitUntil(() -> seat(choose, "5_8") != null);
		assertTrue(textOf(root(choose)).contains("星光影城（中关村店）  激光厅"));
		seat(choose, "5_7").performClick();
		seat(choose, "5_8").performClick();
		// Each chosen seat is listed as row 排 and column 座, each followed by a space, in the order
		// clicked.
		assertEquals("已选座位：5排7座 5排8座 ", chosenText(choose));
		choose.findViewById(R.id.btn_submit).performClick();
		PayOrderExtra extra = started(choose, ActivityPayOrder.class).getParcelableExtra("extra_data");
		// The server prices the order for the two seats at 80.0, i.e. 40.0 each. seatInfo is the
		// same list without the trailing space.
		assertEquals(80.0, extra.getOrderMoney(), 0.001);
		assertEquals("5排7座 5排8座", extra.getSeatInfo());
		// Status "1" is the order right after creation, and seat status 1 shows 5_7 taken by it on
		// the server.
		assertEquals("1", server.orderStatus(extra.getOrderId()));
		assertEquals(1, server.seatStatus(plan.getPlanId(), "5_7"));
	}

	/** Rules (ActivityChooseSeat): a taken seat can't be chosen; at most 4 seats; a seat taken meanwhile is refused by the server. */
	@Test
	public void seatRulesTakenLimitAndRefused() throws Exception {
		login();
		Plan plan = plan("m01", "1001", 2, "22:40");
		ActivityChooseSeat choose = start(ActivityChooseSeat.class, seatIntent(plan));
		waitUntil(() -> seat(choose, "3_4") != null);
		seat(choose, "3_4").performClick(); // sold in the seed data
		assertFalse(seat(choose, "3_4").isEnabled());
		// With nothing chosen, the label shows its prompt instead of a list.
		assertEquals("请选择座位", chosenText(choose));
		// Five clicks: the first four are accepted, and the fifth, 2_4, is refused with the limit
		// toast, so only four seats are listed.
		for (String s : new String[] {"1_2", "2_1", "2_2", "2_3", "2_4"}) {
			seat(choose, s).performClick();
		}
		assertEquals("每次最多只能选择4个座位", ShadowToast.getTextOfLatestToast());
		assertEquals("已选座位：1排2座 2排1座 2排2座 2排3座 ", chosenText(choose));

		order(plan, "1_2"); // another order takes 1_2 meanwhile
		// The server refuses the order because of 1_2. The screen must name that seat, disable its
		// cell, clear the whole selection and start nothing.
		choose.findViewById(R.id.btn_submit).performClick();
		waitUntil(() -> "座位已被占用：1排2座".equals(ShadowToast.getTextOfLatestToast()) && !seat(choose, "1_2").isEnabled());
		assertEquals("请选择座位", chosenText(choose));
		// The other seats of the refused order stay free (status 0), so a failed order holds none
		// of them.
		assertEquals(0, server.seatStatus(plan.getPlanId(), "2_1"));
		assertNull(nextStarted(choose));
	}

	/** Alipay through its stand-in fails; the card opens card payment; back asks, then cancels; the cancelled order sends back to seats. */
	@Test
	public void payOrderAlipayCardBackAndCancelled() throws Exception {
		login();
		Plan plan = plan("m02", "1001", 2, "20:30");
		// The order for 4_1 and 4_2 is created directly on the server and wrapped as a
		// PayOrderExtra; its total is 70.0.
		Intent intent = payIntent(order(plan, "4_1,4_2"));
		String orderId = ((PayOrderExtra) intent.getParcelableExtra("extra_data")).getOrderId();
		ActivityPayOrder pay = start(ActivityPayOrder.class, intent);
		assertTrue(textOf(root(pay)).contains("合计：70.0元"));
		// The Alipay path ends in a 支付失败 dialog here, and the order is still status 1 afterwards.
		tap(root(pay), "支付宝支付");
		pay.findViewById(R.id.pay_button).performClick();
		waitUntil(() -> dialogText().contains("支付失败"));
		tap(dialog(), "确定");
		assertEquals("1", server.orderStatus(orderId));

		// After switching to member card, the pay button opens ActivityPayByMemberCard with the
		// same order id instead of paying.
		tap(root(pay), "会员卡支付");
		pay.findViewById(R.id.pay_button).performClick();
		assertEquals(orderId, ((PayOrderExtra) started(pay, ActivityPayByMemberCard.class).getParcelableExtra("extra_data")).getOrderId());

		// Back asks first; confirming cancels the order on the server (status 2), frees its seats
		// (0) and finishes the screen.
		pay.onBackPressed();
		assertTrue(dialogText().contains("返回将取消此订单"));
		tap(dialog(), "确定");
		waitUntil(pay::isFinishing);
		assertEquals("2", server.orderStatus(orderId));
		assertEquals(0, server.seatStatus(plan.getPlanId(), "4_1"));

		// The same Intent now holds a cancelled order. Paying yields 订单处理失败, and confirming sends
		// the user back to choose seats for the same plan.
		ActivityPayOrder again = start(ActivityPayOrder.class, intent);
		tap(root(again), "支付宝支付");
		again.findViewById(R.id.pay_button).performClick();
		waitUntil(() -> dialogText().contains("订单处理失败"));
		tap(dialog(), "确定");
		ChooseSeatExtra seats = (ChooseSeatExtra) started(again, ActivityChooseSeat.class).getSerializableExtra("extra_data");
		assertEquals(plan.getPlanId(), seats.getPlan().getPlanId());
	}

	/** The bound card with its VIP price; paying reduces its balance on the server, then purchase done. */
	@Test
	public void payByMemberCardReducesBalance() throws Exception {
		login();
		// This two-seat order has a full price of 60.0, 30.0 a seat.
		Intent intent = payIntent(order(plan("m03", "1002", 2, "17:20"), "4_5,4_6"));
		String orderId = ((PayOrderExtra) intent.getParcelableExtra("extra_data")).getOrderId();
		// The balance is read before paying so that the check below is relative to it.
		double before = Double.parseDouble(server.cardBalance(CARD));
		ActivityPayByMemberCard pay = start(ActivityPayByMemberCard.class, intent);
		// The card list loads asynchronously; until a card is tapped, the amount shows the full
		// price with one decimal.
		waitUntil(() -> find(root(pay), "卡号：" + CARD) != null);
		assertEquals("60.0元", amount(pay));
		tap(root(pay), "卡号：" + CARD);
		waitUntil(() -> "48元".equals(amount(pay))); // 60 x 0.8
		// Paying opens the success screen, moves the order to status 4 and deducts the discounted
		// 48 from the card, not 60.
		pay.findViewById(R.id.button_pay).performClick();
		started(pay, ActivityPayOrderSuccess.class);
		assertEquals("4", server.orderStatus(orderId));
		assertEquals(before - 48, Double.parseDouble(server.cardBalance(CARD)), 0.001);
	}

	/** Rule (ActivityPayByMemberCard): the VIP price of the card checked; the full price for a card without discount. */
	@Test
	public void vipPriceOfCheckedCardElseFullPrice() throws Exception {
		// the stand-in seeded with the gold card's discount removed and the silver card (0.9) bound too
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		// OrderedField keeps the keys' order for the rewrite. Card CARD loses its discount, and
		// card 8800100002 gets PHONE as owner, so the logged-in user sees both cards.
		for (Object o : data.getJSONArray("cards")) {
			JSONObject card = (JSONObject) o;
			if (CARD.equals(card.getString("cardNo"))) {
				card.remove("discount");
			} else if ("8800100002".equals(card.getString("cardNo"))) {
				card.put("owner", PHONE);
			}
		}
		// The edited data goes to a temp file, which MovieServer reads through the server.data
		// system property.
		Path file = Files.createTempFile("data", ".json");
		Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
		// The property is changed only around MovieServer.start and then restored, or cleared if
		// it was unset, so servers started later read their usual data.
		String setting = System.getProperty("server.data");
		System.setProperty("server.data", file.toString());
		// Port 0 again lets a free port be chosen, and own.getUrl() gives its address.
		MovieServer own = MovieServer.start(0);
		if (setting == null) {
			System.clearProperty("server.data");
		} else {
			System.setProperty("server.data", setting);
		}
		MovieApp.sServerBuyMember = own.getUrl();
		try {
			login();
			// A one-seat order at 45.0 on this server.
			ActivityPayByMemberCard pay = start(ActivityPayByMemberCard.class, payIntent(order(plan("m01", "1001", 1, "10:00"), "1_1")));
			waitUntil(() -> find(root(pay), "卡号：8800100002") != null);
			tap(root(pay), "卡号：8800100002");
			waitUntil(() -> "40.50元".equals(amount(pay))); // 45 x 0.9
			// The card without a discount brings back the full price, shown as 45.0元, a different
			// format from the discounted 40.50元.
			tap(root(pay), "卡号：" + CARD);
			waitUntil(() -> "45.0元".equals(amount(pay)));
		} finally {
			own.stop();
			MovieApp.sServerBuyMember = server.getUrl();
		}
	}

	/** Purchase done shows the tickets; 查看订单 goes through the home screen to the order list. */
	@Test
	public void purchaseDoneLeadsToOrders() throws Exception {
		login();
		selectCity("310100", "上海");
		// The success screen is started directly with a one-seat order. It must show cinema,
		// movie, hall with seat, ticket count and the phone the order was made with.
		ActivityPayOrderSuccess done = start(ActivityPayOrderSuccess.class, payIntent(order(plan("m01", "2001", 2, "19:00"), "3_3")));
		String text = textOf(root(done));
		for (String s : new String[] {"星光影城（南京西路店）", "星际归途", "1号厅3排3座", "共1张", "接收手机号：" + PHONE}) {
			assertTrue(s, text.contains(s));
		}
		done.findViewById(R.id.view_orders_button).performClick();
		// 查看订单 starts ActivityHome, which must in turn start ActivityOrderManager, so home is
		// built from that started Intent to follow the second step.
		ActivityHome home = start(ActivityHome.class, started(done, ActivityHome.class));
		started(home, ActivityOrderManager.class);
	}

	/** Ten orders a page, more on scrolling to the end, a pull reloads; unpaid → pay, others → detail. */
	@Test
	public void ticketOrdersPagedRefreshedOpened() throws Exception {
		login();
		Plan plan = plan("m03", "2001", 2, "16:00");
		TicketOrder newest = null;
		// Eleven orders on one plan take seats 1_1 to 1_8, then 2_1 to 2_3; newest ends as the
		// order for 2_3.
		for (int i = 1; i <= 11; i++) {
			newest = order(plan, i <= 8 ? "1_" + i : "2_" + (i - 8));
		}
		ActivityOrderManager orders = start(ActivityOrderManager.class, new Intent());
		ListView list = orders.listView;
		// The first page holds 10 of the 11 orders, none of them cancelled yet.
		waitUntil(() -> orders.adapter.getCount() == 10);
		assertNull(find(list, "已取消"));
		// Reporting an idle scroll state to the list's listener makes it load the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitUntil(() -> orders.adapter.getCount() > 10);

		String id = newest.getOrderId();
		// The server cancels the newest order, and the list only learns of it on a reload.
		TicketOrderTest.<Void>fetch(l -> OrderQuery.delete(MovieApp.sInstance, id, l)); // cancelled meanwhile
		// A pull reloads from the first page, so the count drops back to 10 and the newest order's
		// row reads 已取消.
		pull(list);
		waitUntil(() -> orders.adapter.getCount() == 10 && find(list, "已取消") != null);
		// A cancelled order opens its detail; an unpaid one opens payment instead.
		tap(list, "已取消");
		assertEquals(id, ((TicketOrder) started(orders, ActivityOrderDetail.class).getSerializableExtra("extra_data")).getOrderId());
		tap(list, "未支付");
		assertNotNull(started(orders, ActivityPayOrder.class));

		// a row reused for an order without a plan reads as a new row does
		View row = orders.adapter.getView(0, null, list);
		// The row was filled from a real order. Rendering a blank TicketOrder into it as
		// convertView must give the same text as a fresh row, so nothing of the earlier order
		// stays on it.
		orders.adapter.setData(java.util.Collections.singletonList(new TicketOrder()));
		assertEquals(textOf(orders.adapter.getView(0, null, list)), textOf(orders.adapter.getView(0, row, list)));
	}

	/** A paid order's detail, refreshed from the server: its pickup message, QR code, seats and price. */
	@Test
	public void orderDetailStatusQrSeatsPrice() throws Exception {
		login();
		TicketOrder order = order(plan("m02", "3001", 2, "20:00"), "2_2");
		// The order is paid by card before the detail opens, so the server's copy carries pickup
		// data.
		TicketOrderTest.<Void>fetch(l -> OrderQuery.payByMemberCard(MovieApp.sInstance, order.getOrderId(), CARD, "123456", l));
		ActivityOrderDetail detail = start(ActivityOrderDetail.class, new Intent().putExtra("extra_data", order));
		// The detail starts from the passed copy and refreshes from the server; 取票号 appearing
		// marks the refreshed order.
		waitUntil(() -> textOf(root(detail)).contains("取票号："));
		String text = textOf(root(detail));
		// The unit price, count and total are shown together, the total to two decimals: 38.0 X 1
		// = 38.00.
		for (String s : new String[] {"老街的夏天", "星光影城（天河店）", "1号厅2排2座", "38.0元 X 1张 = 38.00元", PHONE}) {
			assertTrue(s, text.contains(s));
		}
		ImageView qr = detail.findViewById(R.id.image_qr);
		assertEquals(View.VISIBLE, qr.getVisibility());
		// The QR image is read back pixel by pixel and decoded with ZXing; its text must hold the
		// valid code of the order the screen now holds.
		Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		assertTrue(code, code.contains("验证码 " + detail.order.getValidCode()));

		TicketOrder three = new TicketOrder(); // 100 元 for three tickets
		three.setOrderStatus("4");
		three.setMoney("100.00");
		three.setCount(3);
		// The unit price is the total divided by the count: 100.00 / 3 = 33.333…, shown as 33.33,
		// while the total stays 100.00.
		assertTrue(textOf(root(start(ActivityOrderDetail.class, new Intent().putExtra("extra_data", three)))).contains("33.33元 X 3张 = 100.00元"));
	}

	// ---- helpers ----

	/** The server's plan of a movie in a cinema, days from today, at "HH:mm". */
	private static Plan plan(String movieId, String cinemaId, int days, String time) throws Exception {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		// fetch issues the query and waits for its listener's answer, here the day's MoviePlan.
		MoviePlan plans = fetch(l -> MovieQuery.queryPlans(MovieApp.sInstance, movieId, cinemaId, date, l));
		for (Plan plan : plans.getPlanInfo()) {
			// Matching is on the full start time: with time "10:00", a plan starting at date + "
			// 10:00:00". Without a match, the test fails naming the time.
			if (plan.getStarttime().equals(date + " " + time + ":00")) {
				return plan;
			}
		}
		throw new AssertionError(time);
	}

	/**
	 * Creates the order straight on the server for PHONE; several seats are joined by commas, as
	 * in "4_1,4_2".
	 */
	private static TicketOrder order(Plan plan, String seatIds) throws Exception {
		return fetch(l -> OrderQuery.createOrder(MovieApp.sInstance, plan.getPlanId(), seatIds, PHONE, l));
	}

	/**
	 * Builds the same ChooseSeatExtra the plan list passes to the seat screen.
	 */
	private static Intent seatIntent(Plan plan) {
		return new Intent().putExtra("extra_data", ExtraDataHelper.createChooseSeatExtra(plan, plan.getMovie(), plan.getCinema()));
	}

	private static Intent payIntent(TicketOrder order) {
		return new Intent().putExtra("extra_data", ExtraDataHelper.createPayOrderExtra(order));
	}

	/**
	 * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", so a page's
	 * fragment is found without the adapter; its view must already exist.
	 */
	private static ListView page(ActivityMoviePlans plans, int index) {
		return plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpager_plans + ":" + index)
				.getView().findViewById(R.id.listView);
	}

	/**
	 * Seat cells are the TextViews under lay_seats tagged with their Seat. Null while the map is
	 * not built lets waitUntil poll on it.
	 */
	private static TextView seat(ActivityChooseSeat choose, String seatId) {
		for (TextView cell : views(choose.findViewById(R.id.lay_seats), TextView.class)) {
			if (cell.getTag() instanceof Seat && seatId.equals(((Seat) cell.getTag()).getSeatId())) {
				return cell;
			}
		}
		return null;
	}

	private static String chosenText(ActivityChooseSeat choose) {
		return ((TextView) choose.findViewById(R.id.tv_chosen_seats)).getText().toString();
	}

	private static String amount(ActivityPayByMemberCard pay) {
		return pay.amountText.getText().toString();
	}

	/**
	 * Expects a dialog to have been shown; dialogText below also copes with none.
	 */
	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/**
	 * Empty while there is no dialog or the last one is dismissed, so waits can poll before a
	 * dialog appears.
	 */
	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? "" : textOf(dialog.getWindow().getDecorView());
	}
}
