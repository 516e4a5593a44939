package com.brivezo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.City;
import com.brivezo.net.query.Query;
import com.brivezo.stub.server.MovieServer;
import com.brivezo.util.MD5;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Runs the app in Robolectric against the server replacement, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Seeded account of stubs/server/data.json. */
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	protected static MovieServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = MovieServer.start(0);
		}
		MovieApp.sServerBuyMember = server.getUrl();
	}

	/** Runs the main looper until the condition holds (requests finish on worker threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void selectCity(String id, String name) {
		City city = new City();
		city.setCityId(id);
		city.setCityName(name);
		MovieApp.setSelectedCity(city);
	}

	/** Logs in through the app's own login query. */
	public static void login() throws Exception {
		final boolean[] done = new boolean[1];
		Query.UserQuery.login(MovieApp.sInstance, PHONE, MD5.makeMd5(PASSWORD), new UserManager.IOnLoginListener() {
			@Override
			public void onLoginFinished(boolean success) {
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
		assertTrue(UserManager.isLogin());
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClass(MovieApp.sInstance, cls);
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** All the text a view tree shows, for asserting what the user sees. */
	public static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
