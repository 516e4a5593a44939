/*
 * Base for Robolectric tests that drive the app's real screens and queries against an in-process
 * MovieServer. pointAppAtServer runs before each test and points MovieApp.sServerBuyMember at the
 * server, so every query goes there. Callbacks that reach the main looper run only when it is
 * idled, so waitUntil, fetch, login and started all poll a condition while idling it. The view
 * helpers find text in a window and drive it with clicks and touch events, as a user would.
 */
package com.brivezo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.City;
import com.brivezo.net.query.Query;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.stub.server.MovieServer;
import com.brivezo.util.MD5;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/** Runs the app in Robolectric against the server replacement, started in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Seeded account of stubs/server/data.json. */
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	/**
	 * Static, so one server serves every test that runs while this field holds it.
	 */
	protected static MovieServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			// Port 0 lets the server take any free port; getUrl then reports the port chosen.
			server = MovieServer.start(0);
		}
		MovieApp.sServerBuyMember = server.getUrl();
	}

	/** Runs the main looper until the condition holds (requests finish on worker threads). */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// An 8 second deadline, counted in wall-clock time because the worker threads run in real
		// time.
		long end = System.currentTimeMillis() + 8000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the tasks queued on the main looper, which is where the condition
			// usually becomes true; the short sleep gives the worker threads time to progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle after success runs any tasks queued along with the result.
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
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals and must still record the result.
		final boolean[] done = new boolean[1];
		Query.UserQuery.login(MovieApp.sInstance, PHONE, MD5.makeMd5(PASSWORD), new UserManager.IOnLoginListener() {
			@Override
			public void onLoginFinished(boolean success) {
				done[0] = true;
			}
		});
		// Waits for the callback whatever its success value; the login state is checked next
		// instead.
		waitUntil(() -> done[0]);
		assertTrue(UserManager.isLogin());
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		intent.setClass(MovieApp.sInstance, cls);
		// setup drives the activity through create, start and resume; the controller is not kept,
		// so tests cannot move the activity further through its lifecycle.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		return controller.get();
	}

	public static Intent nextStarted(Activity activity) {
		// Each call removes the intent it returns, so the next call gives the following one, or
		// null.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** All the text a view tree shows, for asserting what the user sees. */
	public static String textOf(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// GONE and INVISIBLE subtrees are skipped entirely.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Buttons and other TextView subclasses count too; each text ends with a newline, even
			// when it is empty.
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected static <T> T fetch(Consumer<IRespondListener<T>> query) throws Exception {
		// box[1] is a separate flag, because a successful result may itself be null.
		Object[] box = new Object[2];
		// Only onSuccess sets the flag, so a query that never succeeds makes waitUntil fail with
		// timed out.
		query.accept(new SimpleRespondListener<T>() {
			@Override
			public void onSuccess(T t) {
				box[0] = t;
				box[1] = true;
			}
		});
		waitUntil(() -> box[1] != null);
		return (T) box[0];
	}

	protected static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the screen to start an activity of this class (others it started are passed over). */
	protected static Intent started(Activity activity, Class<?> cls) throws Exception {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Pops started intents until one matches; those before it are consumed and lost, and
			// those after it stay queued.
			for (Intent i; found[0] == null && (i = nextStarted(activity)) != null; ) {
				// Compares by class name; an intent without a component cannot match.
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected static <T extends View> List<T> views(View view, Class<T> cls) {
		List<T> found = new ArrayList<T>();
		// Pre-order and depth first: the view comes before its children, so results follow the
		// tree order.
		if (cls.isInstance(view)) {
			found.add(cls.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found.addAll(views(((ViewGroup) view).getChildAt(i), cls));
		}
		return found;
	}

	/** The shown TextView with exactly this text, or null. */
	protected static TextView find(View view, String text) {
		for (TextView t : views(view, TextView.class)) {
			// isShown also requires every ancestor to be visible; when several views show the same
			// text, the first in tree order wins.
			if (t.isShown() && text.equals(t.getText().toString())) {
				return t;
			}
		}
		return null;
	}

	/** Taps the text as a user would: its clickable ancestor, or its row in a list. */
	protected static void tap(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		// Walks up from the text to the nearest view with a click listener, starting with the text
		// itself.
		while (!view.hasOnClickListeners()) {
			ViewParent parent = view.getParent();
			// List rows take clicks through their AdapterView rather than their own listener, so
			// the row's position and id are passed to performItemClick.
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
			view = (View) parent;
		}
		view.performClick();
		idle();
	}

	/** A finger pulls the list down from its top. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at (50, 10), then 40 moves every 30 px from y 40 to 1210, each stamped y ms after
		// the down, then up at 1210 after 1300 ms: a 1200 px drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 1210; y += 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 1210, 0));
		idle();
	}
}
