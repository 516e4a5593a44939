package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	/** J1: the launcher, with permissions granted, initialises the app and goes on to home after 1 s. */
	@Test
	public void launchGoesHome() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		assertTrue(app instanceof MovieApp);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
		assertTrue(MovieApp.isInited());
		assertTrue(loading.isFinishing());
	}
}
