/*
 * Checks RequestWrapper's handling of two special failures through real Query calls. -202 comes
 * back when the ConnectivityManager shadow reports no active network, and its toast is
 * rate-limited. -99 comes back for a token the server rejects: the user is logged out and
 * ActivityLogin opens, without the listener hearing it. status asks for a reset code and turns the
 * listener's answer into a number, 0 for success.
 */
package com.brivezo.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.ui.ActivityLogin;
import com.brivezo.ui.ActivityMemberCards;
import com.brivezo.util.MD5;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class RequestWrapperTest extends AppTestBase {

	/** A stale token gets -99: the user is logged out and the login screen opens. */
	@Test
	public void loginExpiredOpensLogin() throws Exception {
		// Stored as logged in with a token the server rejects, so the screen's first query comes
		// back -99.
		UserManager.login(PHONE, "stale-token");
		ActivityMemberCards cards = start(ActivityMemberCards.class, new Intent());
		waitUntil(() -> !UserManager.isLogin());
		assertEquals(ActivityLogin.class.getName(), nextStarted(cards).getComponent().getClassName());
	}

	/** -202 without a network, its toast at most once in 8 s; -99 goes to no listener, other failures do. */
	@Test
	public void networkDisabledAndExpiredResults() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) MovieApp.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, requests fail before reaching the server.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-202, status(PHONE));
		ShadowToast.reset();
		for (int i = 0; i < 2; i++) { // two failed logins within 8 s: one toast (RequestWrapper's wall clock)
			boolean[] done = { false };
			Query.UserQuery.login(MovieApp.sInstance, PHONE, MD5.makeMd5(PASSWORD), ok -> done[0] = true);
			waitUntil(() -> done[0]);
			// Still 1 on the second pass: the second failure within 8 s shows no new toast.
			assertEquals(1, ShadowToast.shownToastCount());
		}
		assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());

		// Restores the saved network so the following queries reach the server.
		shadowOf(cm).setActiveNetworkInfo(network);
		assertEquals(1, status("13911111111")); // not registered: the listener hears the failure
		UserManager.login(PHONE, "stale-token");
		int[] heard = { 0 };
		// Both callbacks write to heard, so its staying 0 after logout shows neither ran for the
		// -99 answer.
		Query.MemberQuery.queryBindedCards(MovieApp.sInstance, new SimpleRespondListener<List<MemberCard>>() {
			@Override
			public void onSuccess(List<MemberCard> cards) {
				heard[0] = 1;
			}

			@Override
			public void onFailure(int status, String msg, HttpResult result) {
				heard[0] = status;
			}
		});
		waitUntil(() -> !UserManager.isLogin());
		assertEquals(0, heard[0]);
	}

	/** Status of asking a password-reset code for the phone (0 = sent). */
	private static int status(String phone) throws Exception {
		Integer[] status = { null };
		Query.ValidcodeQuery.resetValidcode(MovieApp.sInstance, phone, new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void v) {
				status[0] = 0;
			}

			@Override
			public void onFailure(int code, String msg, HttpResult result) {
				status[0] = code;
			}
		});
		// onSuccess stores 0, so a null slot means no answer yet.
		waitUntil(() -> status[0] != null);
		return status[0];
	}
}
