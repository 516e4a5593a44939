/*
 * Robolectric tests of the member-card screens: the list of bound cards, binding at a chosen
 * cinema, the card detail, unbinding and topping up. Binding and unbinding need an SMS code, which
 * smsCode and cardByQuery read back from the test server after asking for it, and the tests then
 * check the server's record of bound cards. cardByQuery runs the same two-step flow through
 * MemberQuery directly, first requesting a code and then submitting it, to set up or restore the
 * server's state. Static switches such as sNeedCinemaWhenBindMembercard and PayTask's answer are
 * restored in finally blocks, so later tests see their defaults.
 */
package com.brivezo.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.model.Cinema;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query.MemberQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.util.Objects;
import java.util.function.Consumer;

public class MemberCardsTest extends AppTestBase {

	/** The bound cards are listed; a tap opens the card, the title button opens binding. */
	@Test
	public void cardListOpensDetailAndBind() throws Exception {
		login();
		ActivityMemberCards a = start(ActivityMemberCards.class, new Intent());
		waitUntil(() -> textOf(a.listView).contains("卡号：8800100001"));
		assertTrue(textOf(a.listView).contains("星光金卡"));
		// Position getHeaderViewsCount() is the first card row below the list's headers; a null
		// view is enough for the click to reach the item listener.
		a.listView.performItemClick(null, a.listView.getHeaderViewsCount(), 0);
		Intent detail = opened(ActivityMemberCardDetail.class, nextStarted(a));
		assertEquals("8800100001", ((MemberCard) detail.getSerializableExtra("extra_data")).getCardNo());
		a.findViewById(R.id.app_title_action).performClick();
		opened(ActivityMemberCardBind.class, nextStarted(a));
	}

	/** Bind with an SMS code at the cinema chosen from the list; the server then holds it bound. */
	@Test
	public void bindCardAtChosenCinema() throws Exception {
		login();
		selectCity("310100", "上海");
		// The static switch is saved here and restored in finally, so forcing the cinema chooser
		// in this test leaves other tests unaffected.
		boolean needCinema = MovieApp.sNeedCinemaWhenBindMembercard;
		MovieApp.sNeedCinemaWhenBindMembercard = true;
		try {
			ActivityMemberCardBind bind = start(ActivityMemberCardBind.class, new Intent());
			bind.findViewById(R.id.choose_cinema).performClick();
			// The captured request is reused below with receiveResult, so the picked cinema comes
			// back as the result of this exact request.
			ShadowActivity.IntentForResult choose = shadowOf(bind).getNextStartedActivityForResult();
			ActivityCinemas cinemas = start(ActivityCinemas.class, new Intent(choose.intent));
			ListView list = cinemas.findViewById(R.id.prl_cinemas);
			// The adapter count includes headers and footers, so a count above their sum means at
			// least one cinema row has loaded.
			waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
			// The first data row is built and clicked directly; that click alone makes the chooser
			// set its result intent with cinema 2001.
			list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
			Intent picked = shadowOf(cinemas).getResultIntent();
			assertEquals("2001", ((Cinema) picked.getSerializableExtra("extra_choose_cinema")).getCinemaId());
			// Delivers the pick to the bind screen's result handler, as if the chooser had
			// returned.
			shadowOf(bind).receiveResult(choose.intent, Activity.RESULT_OK, picked);

			type(bind, R.id.card_number_input, "8800200001");
			type(bind, R.id.password, "111111");
			type(bind, R.id.phone_input, PHONE);
			smsCode(bind, R.id.valid_code_bt, R.id.valid_code_input);
			bind.findViewById(R.id.bind).performClick();
			// Binding replies asynchronously; the screen finishes with RESULT_OK once the server
			// has accepted the code.
			waitUntil(bind::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
			assertTrue(server.cardBound("8800200001", PHONE));
		} finally {
			MovieApp.sNeedCinemaWhenBindMembercard = needCinema;
		}
		// Unbinds 8800200001 again through the queries, so the server ends with the card unbound.
		cardByQuery(false, "8800200001", "111111");
	}

	/** Name, number, expiry, and balance and points from the server; on to top-up. */
	@Test
	public void cardDetail() throws Exception {
		login();
		MemberCard card = new MemberCard();
		card.setCardNo("8800100001");
		card.setCardName("星光金卡");
		// The detail shows this date without seconds, as 2030年12月31日 23:59.
		card.setInvalidationDate("2030-12-31 23:59:59");
		ActivityMemberCardDetail d = start(ActivityMemberCardDetail.class, new Intent().putExtra("extra_data", card));
		// Balance and points arrive from the server after the screen starts, so the text is
		// checked only once the points field is filled.
		waitUntil(() -> d.pointText.length() > 0);
		String shown = textOf(d.getWindow().getDecorView());
		for (String s : new String[]{"星光金卡", "8800100001", "2030年12月31日 23:59", server.cardBalance("8800100001") + "元", "1200分"}) {
			assertTrue(s, shown.contains(s));
		}
		d.findViewById(R.id.btn_charge).performClick();
		opened(ActivityMemberCardCharge.class, nextStarted(d));
	}

	/** Unbind with an SMS code; the server no longer holds the card bound. */
	@Test
	public void unbindCard() throws Exception {
		login();
		// Binds the card first through the queries, so the unbind screen has a bound card to
		// remove.
		cardByQuery(true, "8800100002", "654321");
		MemberCard card = new MemberCard();
		card.setCardNo("8800100002");
		ActivityMemberCardUnbind u = start(ActivityMemberCardUnbind.class, new Intent().putExtra("member_card", card));
		assertTrue(textOf(u.getWindow().getDecorView()).contains("8800100002"));
		type(u, R.id.edit_binding_cardpass, "654321");
		type(u, R.id.edit_binding_phone, PHONE);
		smsCode(u, R.id.btn_validcode, R.id.edit_binding_validcode);
		u.findViewById(R.id.btn_commit).performClick();
		waitUntil(u::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
		assertFalse(server.cardBound("8800100002", PHONE));
	}

	/** Top up by Alipay's stand-in: pick an amount; unpaid fails, paid succeeds and closes. */
	@Test
	public void topUpByAlipay() throws Exception {
		login();
		ActivityMemberCardCharge c = start(ActivityMemberCardCharge.class, new Intent().putExtra("member_card", card(100)));
		// A minimum of 100 hides none of the five amounts.
		assertEquals(5, visibleAmounts(c));
		assertTrue(textOf(c.getWindow().getDecorView()).contains("支付宝支付"));
		c.findViewById(R.id.btn_commit).performClick();
		// With no amount chosen, commit is refused with a toast and no payment starts.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		c.findViewById(R.id.layout_card_charge200).performClick();
		c.findViewById(R.id.btn_commit).performClick();
		// PayTask's default answer is not a success, so the first paid attempt ends in the 支付失败
		// dialog and the screen stays open.
		waitUntil(() -> dialogText().contains("支付失败"));
		assertFalse(c.isFinishing());
		// With the answer set to "9000", the next attempt shows 支付成功; the finally clears the
		// answer for later tests.
		PayTask.answerForTest("9000");
		try {
			c.findViewById(R.id.btn_commit).performClick();
			waitUntil(() -> dialogText().contains("支付成功"));
		} finally {
			PayTask.answerForTest(null);
		}
		// Confirming the success dialog closes the screen with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
	}

	/** Rule: options below the largest amount not above the card's minimum are hidden. */
	@Test
	public void topUpAmountsFollowCardMinimum() {
		// Each pair is a minimum and the count of visible amounts among 100, 200, 300, 500 and
		// 1000. For min 250 the largest amount not above it is 200, so only 100 is hidden and 4
		// remain. For min 50 no amount qualifies, so all 5 stay.
		int[][] minToVisible = {{50, 5}, {100, 5}, {250, 4}, {300, 3}, {500, 2}};
		for (int[] m : minToVisible) {
			ActivityMemberCardCharge c = start(ActivityMemberCardCharge.class, new Intent().putExtra("member_card", card(m[0])));
			assertEquals("min " + m[0], m[1], visibleAmounts(c));
		}
	}

	private static Intent opened(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * A card with a fixed number, password and balance; only the minimum top-up varies between
	 * uses.
	 */
	private static MemberCard card(int minInAmt) {
		MemberCard card = new MemberCard();
		card.setCardNo("8800100001");
		card.setCardPass(PASSWORD);
		card.setBalance("500.00");
		card.setMinInAmt(minInAmt);
		return card;
	}

	private static int visibleAmounts(Activity c) {
		int n = 0;
		for (int id : new int[]{R.id.layout_card_charge100, R.id.layout_card_charge200, R.id.layout_card_charge300,
				R.id.layout_card_charge500, R.id.layout_card_charge1000}) {
			n += c.findViewById(id).getVisibility() == android.view.View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** Asks for the SMS code and types what the server sent. */
	private static void smsCode(Activity a, int button, int input) throws Exception {
		// The previous code is kept, so the wait below ends only when a new code arrives and not
		// on one left from an earlier request.
		String before = server.lastCode(PHONE);
		a.findViewById(button).performClick();
		waitUntil(() -> !Objects.equals(before, server.lastCode(PHONE)));
		type(a, input, server.lastCode(PHONE));
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returning empty text when no dialog is showing keeps waitUntil polling instead of
		// failing on null.
		return d == null || !d.isShowing() ? "" : textOf(d.getWindow().getDecorView());
	}

	/** Binds or unbinds a card through the app's own queries, with the SMS code the server sent. */
	private static void cardByQuery(boolean bind, String no, String pwd) throws Exception {
		MovieApp c = MovieApp.sInstance;
		call(l -> {
			// First step: request an SMS code for the phone, which the server then holds as its
			// last code.
			if (bind) MemberQuery.bindValidcode(c, PHONE, "", no, pwd, l); else MemberQuery.unbindValidcode(c, PHONE, no, pwd, l);
		});
		String code = server.lastCode(PHONE);
		call(l -> {
			// Second step: submit the code just sent, which binds or unbinds the card.
			if (bind) MemberQuery.bind(c, "", no, pwd, PHONE, code, l); else MemberQuery.unbind(c, no, pwd, PHONE, code, l);
		});
		assertEquals(bind, server.cardBound(no, PHONE));
	}

	private static void call(Consumer<SimpleRespondListener<Void>> query) throws Exception {
		// A one-element array, because the anonymous listener can capture only effectively final
		// locals; success sets it and waitUntil polls it.
		boolean[] done = {false};
		query.accept(new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void v) {
				done[0] = true;
			}

			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				// Any failure reply fails the test with the server's message.
				fail(msg);
			}
		});
		waitUntil(() -> done[0]);
	}
}
