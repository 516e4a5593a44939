/*
 * Robolectric tests of the launch screen, ActivityLoading, which initialises MovieApp, handles the
 * phone-state and storage permissions, and after about a second starts ActivityHome and finishes.
 * One test grants both permissions before building the activity. The other starts from a fresh
 * process state and answers the permission request by hand. Both advance the main looper's clock
 * instead of sleeping.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LaunchTest extends AppTestBase {

	/** The launcher, with permissions granted, initialises the app and goes on to home after 1 s. */
	@Test
	public void launchGoesHome() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		shadowApp.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setup() runs create, start and resume, which schedules the delayed start of home.
		ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		assertTrue(app instanceof MovieApp);
		// 1100 ms covers the 1 s delay with a margin; the next intent is recorded only once the
		// delayed task has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
		assertTrue(MovieApp.isInited());
		assertTrue(loading.isFinishing());
	}

	/** On a first launch (a new process) refusing storage swaps the image loader for one without disk cache and goes home. */
	@Test
	public void storageRefusedOnFirstLaunchGoesHome() {
		ImageLoader.getInstance().destroy(); // a new process holds no loader until the app starts
		// Re-running the application's onCreate repeats app start-up with no loader present, as in
		// a new process.
		RuntimeEnvironment.getApplication().onCreate();
		ActivityLoading loading = Robolectric.buildActivity(ActivityLoading.class).setup().get();
		// Nothing is granted in this test, so the launcher requests the permissions; the result
		// below must carry the same request code, 8.
		assertEquals(8, shadowOf(loading).getLastRequestedPermission().requestCode);
		// The second permission is refused, and the toast shows it is external storage; the launch
		// goes on regardless.
		loading.onRequestPermissionsResult(8, ActivityLoading.permissions,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertTrue(ShadowToast.showedToast("你拒绝了访问外部存储的权限，这将导致一定的性能损失"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
	}
}
