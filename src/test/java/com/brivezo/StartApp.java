/*
 * Walks the app's first-run path as a JUnit test inside Robolectric and prints each screen's text:
 * the loading screen, the home screen it starts, the city picker when home asks for one, then home
 * once its content has loaded. Unlike AppTestBase tests, it starts no server and leaves
 * MovieApp.sServerBuyMember as it is configured. main runs the test through JUnitCore so the
 * Robolectric runner applies, prints any failure traces and exits with 0 or 1.
 */
package com.brivezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.brivezo.app.MovieApp;
import com.brivezo.ui.ActivityChooseCity;
import com.brivezo.ui.ActivityHome;
import com.brivezo.ui.ActivityLoading;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app in Robolectric as Android does, against the server that `server_url` names (README), and prints the screens.
 * Run by the README's start command (not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		// the user grants the storage and phone permissions
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		System.out.println("server: " + MovieApp.sServerBuyMember);

		Activity loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		print(loading);
		// Advances the main looper by one second so that work the loading screen scheduled in that
		// time runs; its next started intent then opens home.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class,
				shadowOf(loading).getNextStartedActivity()).setup();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		// Only an intent that targets ActivityChooseCity opens the picker; a null or different
		// intent skips it.
		if (next != null && ActivityChooseCity.class.getName().equals(next.getComponent().getClassName())) {
			// first run: choose a city
			ActivityChooseCity choose = Robolectric.buildActivity(ActivityChooseCity.class, next).setup().get();
			ListView cities = choose.findViewById(com.brivezo.ui.R.id.lv_cities);
			// The city list fills asynchronously, so this waits for rows before clicking.
			AppTestBase.waitUntil(() -> cities.getCount() > 0);
			print(choose);
			// Clicks the first row with position 0 and id 0, the way the list reports a user's
			// tap.
			cities.performItemClick(cities.getChildAt(0), 0, 0);
			System.out.println("picked: " + MovieApp.getSelectedCityName());
			// Pausing and resuming home sends it through onResume again with the chosen city.
			home.pause().resume();
		}
		AppTestBase.waitUntil(() -> {
			String text = AppTestBase.textOf(home.get().getWindow().getDecorView());
			// Waits until home shows 购票 and no longer shows 正在查询.
			return text.contains("购票") && !text.contains("正在查询");
		});
		print(home.get());
	}

	private static void print(Activity activity) throws Exception {
		// Idles first so UI updates already queued appear in the printed text.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("===== " + activity.getClass().getSimpleName() + " =====");
		System.out.println(AppTestBase.textOf(activity.getWindow().getDecorView()).trim());
	}
}
