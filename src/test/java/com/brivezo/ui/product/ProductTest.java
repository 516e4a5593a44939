/*
 * Exercises the goods screens: cinemas sorted by distance, choosing goods, paying, status polling
 * while processing, success and failure, and the goods order list and detail. Orders are created
 * and paid straight on the server through call, which waits for a SimpleRespondListener answer and
 * fails the test on any failure callback. Screens are then started with those orders and checked
 * by the next Intent they start. locateAt feeds a fixed position through Robolectric's
 * LocationManager and Geocoder shadows, so the distance order is predictable.
 */
package com.brivezo.ui.product;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.*;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.ProductOrder;
import com.brivezo.net.query.Query.*;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityHome;
import com.brivezo.ui.ActivityPayByMemberCard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.Consumer;

public class ProductTest extends AppTestBase {

	/** Nearest the GPS fix first; a tap opens the cinema's goods. */
	@Test
	public void cinemasNearestFirst() throws Exception {
		selectCity("110100", "北京");
		locateAt(39.9830, 116.3160); // 中关村
		ActivityProductCinemas a = start(ActivityProductCinemas.class, new Intent());
		// Two cinemas are listed for the city once located.
		waitUntil(() -> a.adapter.getCount() == 2);
		assertNearestFirst(a.cinemaListView);
		// The first data row comes after any header views; clicking it must open goods for cinema
		// 1002, the nearest.
		a.cinemaListView.getAdapter().getView(a.cinemaListView.getHeaderViewsCount(), null, a.cinemaListView).performClick();
		Intent goods = opened(ActivityCinemaProducts.class, nextStarted(a));
		assertEquals("1002", ((Cinema) goods.getSerializableExtra("extra_data")).getCinemaId());
	}

	/** Counts within the limits, the total, a phone; submit creates the order, on to pay. */
	@Test
	public void chooseGoodsAndSubmit() throws Exception {
		login();
		Cinema cinema = new Cinema();
		cinema.setCinemaId("1001");
		ActivityCinemaProducts p = start(ActivityCinemaProducts.class, new Intent().putExtra("extra_data", cinema));
		waitUntil(() -> p.adapter.getCount() == 4);
		assertTrue(textOf(p.listView).contains("爆米花（大）"));
		// Six plus clicks on the first good: the sixth passes the limit of 5 and is refused.
		for (int i = 0; i < 6; i++) plus(p, 0);
		assertEquals("每种卖品最多只能选择5份", ShadowToast.getTextOfLatestToast());
		// One each of goods 1 and 2 makes three kinds, so the plus on goods 3 is refused as a
		// fourth.
		plus(p, 1);
		plus(p, 2);
		plus(p, 3); // a fourth kind
		assertEquals("每单最多只能选择3种卖品", ShadowToast.getTextOfLatestToast());
		// 169.5 is five of the first good and one each of the next two; the refused clicks add
		// nothing.
		assertTrue(textOf(p.getWindow().getDecorView()).contains("￥169.5元"));
		((EditText) p.findViewById(R.id.etPhone)).setText(PHONE);
		p.findViewById(R.id.btnSubmit).performClick();
		// Submit creates the order asynchronously, so the test waits for an Intent before reading
		// it.
		waitUntil(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent pay = opened(ActivityPayProductOrder.class, nextStarted(p));
		ProductOrder order = (ProductOrder) pay.getSerializableExtra("extra_data");
		assertEquals("169.50", order.getMoney());
		// Money is formatted to two decimals, and productCounts lists only the chosen kinds, in
		// list order.
		assertEquals("5,1,1", order.getProductCounts());
	}

	/** Alipay (unpaid: fails) or member card; back asks, then cancels the order. */
	@Test
	public void payProductOrder() throws Exception {
		login();
		ProductOrder o = newOrder();
		ActivityPayProductOrder pay = start(ActivityPayProductOrder.class, new Intent().putExtra("extra_data", o));
		String shown = textOf(pay.getWindow().getDecorView());
		for (String s : new String[]{o.getChannelOrderId(), "矿泉水", "1份", "合计消费：5.00元", "确认支付"}) {
			assertTrue(s, shown.contains(s));
		}
		// Alipay is the default choice and fails here.
		pay.payButton.performClick();
		waitUntil(() -> dialogText().contains("支付失败"));
		((ViewGroup) pay.paymentLayout).getChildAt(1).performClick();
		assertEquals("下一步", pay.payButton.getText().toString());
		pay.payButton.performClick();
		Intent card = opened(ActivityPayByMemberCard.class, nextStarted(pay));
		assertEquals(o.getOrderId(), ((ProductOrder) card.getSerializableExtra("extra_product_order")).getOrderId());
		// Back asks first; its positive button cancels the order on the server (status 2) and
		// finishes the screen.
		pay.onBackPressed();
		assertTrue(dialogText().contains("返回将取消此订单"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitUntil(pay::isFinishing);
		assertEquals("2", server.orderStatus(o.getOrderId()));
	}

	/** Polls while unpaid, opens success once paid; a cancelled order opens failure; a tap or a resume
	 * replaces the pending poll, so each opens its screen once. */
	@Test
	public void processingPollsStatus() throws Exception {
		login();
		ProductOrder o = newOrder();
		ActivityProcessProductOrderSuccess p = start(ActivityProcessProductOrderSuccess.class, new Intent().putExtra("extra_data", o));
		assertTrue(textOf(p.getWindow().getDecorView()).contains("客服电话：" + MovieApp.sServiceTel));
		// A poll made while unpaid only closes the dialog and starts no screen.
		p.findViewById(R.id.btn_confirm).performClick();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextStarted(p));
		payByCard(o);
		// After the card payment, the poll fires within 3 seconds of looper time and opens success
		// with the order at status 4.
		Intent next = opened(ActivityProductOrderSuccess.class, waitNext(p, 3));
		assertEquals("4", ((ProductOrder) next.getSerializableExtra("extra_data")).getOrderStatus());
		// Only one success screen opens, although the tap also polled.
		assertNoneMore(p);
		p.finish(); // its pending poll then stops

		ProductOrder c = newOrder();
		// An order cancelled before the screen opens must lead the poll to the failure screen.
		ProductTest.<Void>call(l -> OrderQuery.delete(MovieApp.sInstance, c.getOrderId(), l));
		ActivityController<ActivityProcessProductOrderSuccess> f = Robolectric.buildActivity(ActivityProcessProductOrderSuccess.class,
				new Intent(MovieApp.sInstance, ActivityProcessProductOrderSuccess.class).putExtra("extra_data", c)).setup();
		f.pause().resume(); // the screen turned off and on
		// The resume replaces the pending poll, so failure opens once and no second screen
		// follows.
		opened(ActivityProductOrderFailure.class, waitNext(f.get(), 2));
		assertNoneMore(f.get());
	}

	/** Success says where the pickup code went, on to the detail; failure shows the service phone. */
	@Test
	public void successAndFailureScreens() {
		ProductOrder o = new ProductOrder();
		o.setMobile(PHONE);
		ActivityProductOrderSuccess s = start(ActivityProductOrderSuccess.class, new Intent().putExtra("extra_data", o));
		assertTrue(textOf(s.getWindow().getDecorView()).contains("您的卖品取货码已发送至手机号：" + PHONE));
		s.findViewById(R.id.btn_detail).performClick();
		Intent detail = opened(ActivityProductOrderDetail.class, nextStarted(s));
		// extra_back_home tells the detail to lead back to the home screen.
		assertTrue(detail.getBooleanExtra("extra_back_home", false));

		ActivityProductOrderFailure f = start(ActivityProductOrderFailure.class, new Intent());
		assertTrue(textOf(f.getWindow().getDecorView()).contains("客服电话：" + MovieApp.sServiceTel));
		f.findViewById(R.id.btn_home).performClick();
		opened(ActivityHome.class, nextStarted(f));
	}

	/** Ten a page, then the next; resend the pickup code; unpaid → pay, others → detail. */
	@Test
	public void productOrderList() throws Exception {
		login();
		ProductOrder paid = newOrder();
		payByCard(paid);
		// One paid order, then ten unpaid ones. The ten newest fill the first page, all unpaid,
		// and the paid order is the eleventh, at header + 10 after loadMore.
		for (int i = 0; i < 10; i++) newOrder();
		ActivityProductOrderManager m = start(ActivityProductOrderManager.class, new Intent());
		waitUntil(() -> m.adapter.getCount() == 10);
		int header = m.listView.getHeaderViewsCount();
		assertTrue(textOf(row(m, header)).contains("待支付"));
		// Item positions include the header views, as ListView's own positions do.
		m.listView.performItemClick(null, header, 0);
		opened(ActivityPayProductOrder.class, nextStarted(m));

		m.loadMore();
		waitUntil(() -> m.adapter.getCount() > 10);
		View row = row(m, header + 10);
		assertTrue(textOf(row).contains("订单号：" + paid.getChannelOrderId()));
		assertTrue(textOf(row).contains("购买成功"));
		// Resending the pickup code asks first; the positive button sends it and shows the toast.
		row.findViewById(R.id.btn_resend_code).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitUntil(() -> "取货码信息已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		m.listView.performItemClick(null, header + 10, 0);
		opened(ActivityProductOrderDetail.class, nextStarted(m));
	}

	/** The detail refreshes the order from the server and shows its pickup code. */
	@Test
	public void productOrderDetail() throws Exception {
		login();
		ProductOrder o = newOrder();
		payByCard(o);
		// The server's copy supplies the pickup code and ticket number that the detail must show
		// after refreshing.
		ProductOrder fresh = ProductTest.<ProductOrder>call(l -> ProductQuery.detail(MovieApp.sInstance, o.getOrderId(), l));
		ActivityProductOrderDetail d = start(ActivityProductOrderDetail.class, new Intent().putExtra("extra_data", o));
		waitUntil(() -> textOf(d.listView).contains(fresh.getValidCode()));
		String shown = textOf(d.listView);
		for (String s : new String[]{o.getChannelOrderId(), "矿泉水 x1", "5.00元", fresh.getTicketNo()}) {
			assertTrue(s, shown.contains(s));
		}
	}

	/**
	 * Checks that the started Intent targets the given screen by class name, then returns it for
	 * further checks.
	 */
	private static Intent opened(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void assertNearestFirst(ListView list) {
		String shown = textOf(list);
		// 中关村店 must be listed, and before 王府井店; distances are shown in km.
		assertTrue(shown, shown.indexOf("中关村店") >= 0 && shown.indexOf("中关村店") < shown.indexOf("王府井店"));
		assertTrue(shown, shown.contains("km"));
	}

	private static void plus(ActivityCinemaProducts p, int position) {
		// Builds the row with getView and clicks its plus button.
		p.adapter.getView(position, null, p.listView).findViewById(R.id.btn_plus).performClick();
	}

	private static View row(ActivityProductOrderManager m, int position) {
		return m.listView.getAdapter().getView(position, null, m.listView);
	}

	private static Intent waitNext(android.app.Activity a, int seconds) throws Exception {
		// Advances the main looper's clock by the given seconds so delayed polls fire, then waits
		// for their answer to start a screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return nextStarted(a);
	}

	/** Gives any other poll time to answer, then finds no further screen started. */
	private static void assertNoneMore(android.app.Activity a) throws Exception {
		// Thirty rounds of a 10 ms sleep plus idling, about 300 ms, let answers from other threads
		// reach the main looper.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNull(nextStarted(a));
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : textOf(d.getWindow().getDecorView());
	}

	/** A GPS fix through the Baidu stand-in: Android's last known location and the Geocoder's city. */
	private static void locateAt(double lat, double lng) throws Exception {
		MovieApp app = MovieApp.sInstance;
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The GPS last known location is set on the LocationManager shadow, with the fine-location
		// permission granted above.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Geocoder geocoder = new Geocoder(app);
		Address city = new Address(Locale.CHINA);
		city.setLocality("北京市");
		// Any position is reverse-geocoded to the city 北京市.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(city));
		// LocationClient uses this Geocoder only until finally resets it to null.
		LocationClient.setGeocoderForTest(geocoder);
		try {
			// Stopping first makes the start read the new fix. The wait compares the stored
			// latitude in millionths against lat × 1e6 truncated to int.
			MapLocationManager.getInstance(app).stopGPSLocate();
			MapLocationManager.getInstance(app).startGPSLocate(app);
			waitUntil(() -> MapLocationManager.getLocationPoint(app) != null
					&& MapLocationManager.getLocationPoint(app).getLatitudeE6() == (int) (lat * 1e6));
		} finally {
			LocationClient.setGeocoderForTest(null);
		}
	}

	private static void payByCard(ProductOrder o) throws Exception {
		// Pays the order with card 8800100001 and PASSWORD straight on the server.
		ProductTest.<Void>call(l -> OrderQuery.payByMemberCard(MovieApp.sInstance, o.getOrderId(), "8800100001", PASSWORD, l));
	}

	private static ProductOrder newOrder() throws Exception {
		// One unit of product g104 at cinema 1001 for PHONE; the pay test shows it as 矿泉水, 1份,
		// 5.00元.
		return ProductTest.<ProductOrder>call(l -> ProductQuery.addProductOrder(MovieApp.sInstance,
				"[{\"productId\":\"g104\",\"count\":1}]", "1001", PHONE, l));
	}

	@SuppressWarnings("unchecked")
	private static <T> T call(Consumer<SimpleRespondListener<T>> query) throws Exception {
		// The result and a done flag share one array so the anonymous listener can write them. The
		// flag, not the value, ends the wait, since a Void success carries null.
		Object[] result = {null, false};
		query.accept(new SimpleRespondListener<T>() {
			@Override
			public void onSuccess(T t) {
				result[0] = t;
				result[1] = true;
			}

			@Override
			public void onFailure(int status, String msg, HttpResult r) {
				fail(msg);
			}
		});
		waitUntil(() -> (Boolean) result[1]);
		return (T) result[0];
	}
}
