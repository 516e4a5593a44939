/*
 * Runs PayHelper end to end for each payment channel with a logged-in test account. imprest
 * fetches the server's pay data, and pay hands it to a channel that reports back through a
 * (payment, ok, message) callback. WeChat Pay and UnionPay complete when the test builds the
 * activity PayHelper started, from that intent. Alipay's answer is forced per case with
 * PayTask.answerForTest. The test hooks on WXAPIFactory, PayActivity and PayTask are static, so
 * each is reset in finally.
 */
package com.brivezo.lib.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.brivezo.AppTestBase;
import com.brivezo.android.wxapi.WXPayEntryActivity;
import com.brivezo.app.MovieApp;
import com.brivezo.lib.payment.unionpay.UnionPayer;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.Charset;
import java.util.Base64;

public class PayHelperTest extends AppTestBase {

	/** WeChat Pay answers through WXPayEntryActivity's broadcast, UnionPay through its activity result; unpaid unless switched. */
	@Test
	public void wxPayAndUnionPay() throws Exception {
		login();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PayHelper helper = new PayHelper(host);
		PayResult wx = imprest(Payment.WXPAY);
		// While the WeChat app is not marked installed, the payer fails at once with its install
		// prompt as the message.
		assertEquals("false 使用微信支付，请先安装微信客户端", pay(helper, Payment.WXPAY, wx));
		WXAPIFactory.setWXAppInstalledForTest(true);
		try {
			String[] heard = { null };
			// This callback records only the payment and ok; the message is ignored.
			helper.pay(Payment.WXPAY, wx, (p, ok, msg) -> heard[0] = p + " " + ok);
			Intent entry = nextStarted(host);
			assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
			// Nothing is heard before the entry activity runs, so the result cannot come from the
			// pay call itself.
			assertNull(heard[0]);
			// Building the activity from the very intent PayHelper started delivers the answer;
			// heard is set asynchronously, hence waitUntil.
			Robolectric.buildActivity(WXPayEntryActivity.class, entry).setup();
			waitUntil(() -> heard[0] != null);
			assertEquals("WXPAY true", heard[0]);
		} finally {
			WXAPIFactory.setWXAppInstalledForTest(false);
		}

		PayResult union = imprest(Payment.UNIONPAY);
		// With no forced result, the UnionPay screen finishes as a cancel.
		assertEquals(PayState.Cancel, unionPay(helper, host, union));
		PayActivity.setPayResultForTest("success");
		try {
			assertEquals(PayState.Success, unionPay(helper, host, union));
		} finally {
			PayActivity.setPayResultForTest(null);
		}
	}

	/** Alipay's resultStatus: only 9000 is paid, 8000 is still confirming; UnionPay's pay_result: success / fail / cancel. */
	@Test
	public void payResultParsing() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PayResult alipay = new PayResult();
		// The Alipay pay data is a Base64 string of the order's fields, encoded in GBK.
		alipay.sign = Base64.getEncoder().encodeToString("subject=\"影票\"&total_fee=\"90.00\"".getBytes(Charset.forName("GBK")));
		// Each row holds the forced resultStatus and the expected "ok message" text; 9000 gives an
		// empty message, and 90000 shows that the whole code is matched, not a prefix.
		String[][] cases = { { null, "false 支付失败" }, { "9000", "true " }, { "8000", "false 支付结果确认中" },
				{ "4000", "false 支付失败" }, { "90000", "false 支付失败" } };
		try {
			for (String[] c : cases) {
				PayTask.answerForTest(c[0]);
				// c[0] is the assertion message, so a failing row names its status; each case uses
				// a fresh PayHelper.
				assertEquals(c[0], c[1], pay(new PayHelper(host), Payment.ALIPAY, alipay));
			}
		} finally {
			PayTask.answerForTest(null);
		}

		String[][] union = { { "success", "Success" }, { "SUCCESS", "Success" }, { "fail", "Failure" },
				{ "cancel", "Cancel" }, { "unknown", "Failure" } };
		for (String[] u : union) {
			// With requestCode 10 and RESULT_OK, pay_result is matched regardless of case, as
			// SUCCESS shows, and an unrecognized value is a failure.
			assertEquals(PayState.valueOf(u[1]), UnionPayer.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", u[0])));
		}
		// A cancelled result with no intent maps to Failure, not Cancel.
		assertEquals(PayState.Failure, UnionPayer.onActivityResult(10, Activity.RESULT_CANCELED, null));
	}

	/** "success message" of one payment. */
	private static String pay(PayHelper helper, Payment payment, PayResult payResult) throws Exception {
		String[] heard = { null };
		helper.pay(payment, payResult, (p, ok, msg) -> heard[0] = ok + " " + msg);
		Thread.sleep(100); // the payer's result is queued; nothing else holds the payer
		// A garbage collection while the result is still queued shows that delivery does not need
		// the payer to stay reachable.
		System.gc();
		waitUntil(() -> heard[0] != null);
		return heard[0];
	}

	/** UnionPay's screen is opened for the order's tn; its result is read back by UnionPayer. */
	private static PayState unionPay(PayHelper helper, Activity host, PayResult payResult) {
		// The listener is null because the result is read from the finished screen below.
		helper.pay(Payment.UNIONPAY, payResult, null);
		Intent intent = nextStarted(host);
		// The tn extra must carry the pay data's sign unchanged.
		assertEquals(payResult.sign, intent.getStringExtra("tn"));
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// Takes the result code and intent the screen set on finishing and maps them through
		// UnionPayer with requestCode 10.
		return UnionPayer.onActivityResult(10, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** The server's pay data for topping up the seeded card by the given payment. */
	private static PayResult imprest(Payment payment) throws Exception {
		PayResult[] result = { null };
		// payment.method() chooses the channel; only onSuccess is handled, so a failed top-up
		// leaves the wait below unfinished.
		Query.MemberQuery.imprest(MovieApp.sInstance, "1001", "8800100001", "123456", "100", payment.method(),
				new SimpleRespondListener<PayResult>() {
					@Override
					public void onSuccess(PayResult r) {
						result[0] = r;
					}
				});
		waitUntil(() -> result[0] != null);
		return result[0];
	}
}
