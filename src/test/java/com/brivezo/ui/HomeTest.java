/*
 * Robolectric tests of the home screen: its four tabs, the intent extras that choose a tab or
 * forward to another screen, the return from a product order's success screen, the city chooser
 * opened when no city is stored, and the update check. Each test stores a city or leaves none
 * through selectCity, grants or withholds the storage permission, starts ActivityHome and then
 * follows the intent it starts next. Update tests must call awaitUpdateCheck before asserting,
 * because the check runs off the main thread and reports back through the main looper. MovieApp
 * statics that a test asserts on are set by that test first.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.lib.map.MapLocationManagerTest;
import com.brivezo.model.Cinema;
import com.brivezo.model.ProductOrder;
import com.brivezo.ui.product.ActivityCinemaProducts;
import com.brivezo.ui.product.ActivityProductOrderSuccess;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class HomeTest extends AppTestBase {

	/** Four tabs with icon and label; extra_show_tab picks one, extra_forward_activity opens a screen with the data. */
	@Test
	public void homeTabsAndExtras() {
		grantStorage();
		// A stored city keeps home from opening the city chooser; chooseCityWhenNone shows the
		// chooser opening when no city is stored.
		selectCity("110100", "北京");
		Bundle data = new Bundle();
		data.putString("k", "v");
		// The tab extra selects the privilege tab, and the forward-activity extra makes home start
		// ActivityLogin right after it opens, carrying the bundle's entries.
		Intent intent = new Intent().putExtra(ActivityHome.EXTRA_SHOW_TAB, ActivityHome.Tab.privilege)
				.putExtra(ActivityHome.EXTRA_FORWARD_ACTIVITY, ActivityLogin.class).putExtra(ActivityHome.EXTRA_DATA, data);
		ActivityHome home = start(ActivityHome.class, intent);
		FragmentTabHost tabHost = home.findViewById(android.R.id.tabhost);
		String[][] tabs = { { "movie", "影片" }, { "cinema", "影城" }, { "product", "卖品" }, { "privilege", "我的" } };
		for (String[] tab : tabs) { // Robolectric's TabHost keeps the indicators with their specs
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tab[0])).getIndicatorAsView();
			assertEquals(tab[1], ((TextView) indicator.findViewById(R.id.tab_label)).getText());
			assertNotNull(((ImageView) indicator.findViewById(R.id.tab_icon)).getDrawable());
		}
		// privilege is the tag of the 我的 tab, and its content, which holds 修改密码, is already
		// inflated in the tab host.
		assertEquals("privilege", tabHost.getCurrentTabTag());
		assertTrue(textOf(tabHost).contains("修改密码"));
		Intent next = nextStarted(home);
		assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
		// The bundle under EXTRA_DATA arrives as top-level extras on the forwarded intent, so k is
		// read directly and not as a nested bundle.
		assertEquals("v", next.getStringExtra("k"));
	}

	/** Back from a product order's success lands on the 卖品 tab; its cinemas open their goods. */
	@Test
	public void productTabFromOrderSuccess() throws Exception {
		grantStorage();
		selectCity("110100", "北京");
		// An empty ProductOrder is enough for the success screen to open; only its back navigation
		// is under test.
		ActivityProductOrderSuccess success = start(ActivityProductOrderSuccess.class, new Intent().putExtra("extra_data", new ProductOrder()));
		success.onBackPressed();
		// Back starts a new home intent, and that intent is replayed here to build the activity it
		// asks for.
		ActivityHome home = start(ActivityHome.class, nextStarted(success));
		assertEquals("product", ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		View tab = home.getSupportFragmentManager().findFragmentByTag("product").getView();
		// The product tab loads the city's cinemas asynchronously, so the row is waited for before
		// the tap; 中关村店 has id 1002.
		waitUntil(() -> find(tab, "星光影城（中关村店）") != null);
		assertTrue(textOf(tab).contains("卖品"));
		tap(tab, "星光影城（中关村店）");
		Cinema cinema = (Cinema) started(home, ActivityCinemaProducts.class).getSerializableExtra("extra_data");
		assertEquals("1002", cinema.getCinemaId());
	}

	/** No city → the chooser; cities from the server, the GPS city marked; a pick is stored and raises the refresh flags. */
	@Test
	public void chooseCityWhenNone() throws Exception {
		grantStorage();
		// A Shanghai fix with no stored city: the chooser should show it as the GPS city, and the
		// later pick is a different city.
		MapLocationManagerTest.locate(31.23, 121.47, "上海市", null);
		ActivityHome home = start(ActivityHome.class, new Intent());
		Intent next = nextStarted(home);
		assertEquals(ActivityChooseCity.class.getName(), next.getComponent().getClassName());
		// Cleared first, so the asserts below pass only if picking a city raised all four flags.
		MovieApp.sRefreshMovieInCity = MovieApp.sRefreshCinemaInCity = false;
		MovieApp.sRefreshCinemaForMovie = MovieApp.sRefreshCinemaForProduct = false;

		ActivityChooseCity choose = start(ActivityChooseCity.class, next);
		ListView list = choose.findViewById(R.id.lv_cities);
		waitUntil(() -> list.getCount() == 3);
		assertEquals("广州", list.getItemAtPosition(2));
		assertEquals("GPS定位城市：上海", ((TextView) choose.findViewById(R.id.tv_gps_city)).getText().toString());
		// Position 2 of the server's three cities is 广州, which maps to id 440100.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("440100", MovieApp.getSelectedCityId());
		assertEquals("广州", MovieApp.getSelectedCityName());
		assertTrue(MovieApp.sRefreshMovieInCity && MovieApp.sRefreshCinemaInCity);
		assertTrue(MovieApp.sRefreshCinemaForMovie && MovieApp.sRefreshCinemaForProduct);
		// The chooser closes itself after storing the pick.
		assertTrue(choose.isFinishing());
	}

	/** A newer version asks for the storage permission, then shows the update dialog. */
	@Test
	public void updateAsksPermissionThenShowsDialog() throws Exception {
		// Storage is not granted here, so the check must request it before any dialog appears.
		selectCity("110100", "北京");
		ActivityHome home = start(ActivityHome.class, new Intent());
		awaitUpdateCheck();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
		home.onRequestPermissionsResult(7, new String[0], new int[0]); // the request was cancelled
		// A cancelled request shows nothing; the dialog waits for an actual grant.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		home.onRequestPermissionsResult(7, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_GRANTED });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("最新版本：1.1"));
	}

	/** Update check branches: no newer version does nothing; an unreachable server toasts the timeout. */
	@Test
	public void updateNoAndTimeout() throws Exception {
		selectCity("110100", "北京");
		// With the installed versionCode at 2, the server's version is not newer, so the first
		// home does nothing: no permission request, no dialog and no toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		ActivityHome home = start(ActivityHome.class, new Intent());
		awaitUpdateCheck();
		assertNull(shadowOf(home).getLastRequestedPermission());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(ShadowToast.showedToast("检查更新超时"));

		// Pointing the server at an unreachable address makes the second check fail, and home
		// reports this with the timeout toast.
		MovieApp.sServerBuyMember = "http://localhost:1/api";
		start(ActivityHome.class, new Intent());
		awaitUpdateCheck();
		assertTrue(ShadowToast.showedToast("检查更新超时"));
	}

	/** The update check (Yes against the server) then shows its dialog instead of asking for the permission. */
	private static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Waits for the update stand-in's check thread, then runs its answer on the main looper. */
	static void awaitUpdateCheck() throws Exception {
		// Joins every live thread that has the update agent's thread name, waiting at most 10 s
		// for each, so the check's network answer has arrived before the main looper runs its
		// result.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("UmengUpdateAgent".equals(t.getName())) {
				t.join(10000);
			}
		}
		waitUntil(() -> true);
	}
}
