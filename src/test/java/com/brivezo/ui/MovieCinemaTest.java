/*
 * Robolectric tests of the movie and cinema screens. They cover the movie tab's two pages and
 * banners, the showing and coming lists with refresh and offline cache, movie detail, cinemas of a
 * city and of a movie, city changes that reload cinema lists, and cinema detail with its map and
 * movies. Tests set up state through home, which grants permissions and stores a city, and through
 * locateAt, which feeds a GPS fix through the location library into MapLocationManager so that
 * distances can be checked. Data comes from the test server, either through the screens or fetched
 * with the app's own queries to build the intents a screen expects. Lists load asynchronously, so
 * each check waits for the rows it needs.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.lib.map.MapLocationManager;
import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.query.Query.CinemaQuery;
import com.brivezo.net.query.Query.MovieQuery;
import com.brivezo.widget.BannerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Movie lists, banners, movie detail, cinemas by city and by movie, cinema detail. */
@Config(qualifiers = "h2000dp") // a tall screen: every row of the lists is laid out
public class MovieCinemaTest extends AppTestBase {

	/** The tab titles its city; 即将上映 by a tap on its tab, back to 正在上映 by a swipe. */
	@Test
	public void movieTabSwitchesByTabOrSwipe() throws Exception {
		// home grants permissions and stores Beijing before starting, so no chooser or permission
		// request interrupts the test.
		ActivityHome home = home("110100", "北京", new Intent());
		assertEquals("北京", ((TextView) home.findViewById(R.id.tv_choose_city)).getText().toString());
		ViewPager pager = home.findViewById(R.id.vpager_movie);
		// Tapping the second tab title moves the pager to page 1 and marks that title selected.
		tap(root(home), "即将上映");
		assertEquals(1, pager.getCurrentItem());
		assertTrue(find(root(home), "即将上映").isSelected());
		long t = SystemClock.uptimeMillis(); // a finger swipes right, back to the first page
		// Down at x 20, moves in steps of 20 up to 300, then up at 300 at the same height: a
		// rightward drag of 280 px, enough for the pager to go back to page 0.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
		for (int x = 40; x <= 300; x += 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 300, 300, 0));
		// Lets the settle animation finish on the paused main looper before the page is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, pager.getCurrentItem());
		assertTrue(find(root(home), "正在上映").isSelected());
		assertFalse(find(root(home), "即将上映").isSelected());
	}

	/** Both lists show the server's activities as banners; a tap opens the activity's page. */
	@Test
	public void bannerOpensActivityPage() throws Exception {
		ActivityHome home = home("110100", "北京", new Intent());
		FragmentTabMovie tab = movieTab(home);
		// The coming page's fragment can still be null, so it is checked first. pages() gives an
		// empty list for a missing or hidden banner, which keeps the condition false until both
		// banners show their two activities.
		waitUntil(() -> tab.comingFragment != null && pages(tab.comingFragment.bannerLayout).size() == 2
				&& pages(tab.showingFragment.bannerLayout).size() == 2);
		assertEquals(View.VISIBLE, tab.comingFragment.bannerLayout.getVisibility());
		ImageView first = pages(tab.showingFragment.bannerLayout).get(0);
		// The banner image carries the activity title as its content description.
		assertEquals("会员日观影五折", first.getContentDescription());
		first.performClick();
		// Starts the web screen from the intent that the banner click recorded.
		ActivityWebView web = start(ActivityWebView.class, started(home, ActivityWebView.class));
		assertTrue(textOf(root(web)).contains("会员日观影五折"));
		WebView page = views(root(web), WebView.class).get(0);
		// The page loads the activity's URL with activity_id 1.
		assertEquals("http://movie.example/movie/activie.jsp?activity_id=1", shadowOf(page).getLastLoadedUrl());
	}

	/** The city's showing movies; a pull reloads them (for the city now chosen); a tap opens its cinemas. */
	@Test
	public void showingMoviesRefreshAndOpenCinemas() throws Exception {
		ActivityHome home = home("110100", "北京", new Intent());
		// showingFragment.lv is the showing page's list, loaded for Beijing first.
		ListView list = movieTab(home).showingFragment.lv;
		waitUntil(() -> find(list, "熊猫快递") != null);
		assertNotNull(find(list, "老街的夏天"));
		selectCity("440100", "广州"); // no refresh flag: only the pull reloads
		pull(list);
		// After the pull the list holds the Guangzhou movies: 熊猫快递 is gone, 老街的夏天 stays and 星际归途
		// never appears.
		waitUntil(() -> find(list, "熊猫快递") == null && find(list, "老街的夏天") != null);
		assertNull(find(list, "星际归途"));
		tap(list, "老街的夏天");
		// The tap passes the movie, m02, to ActivityCinemas under EXTRA_MOVIE.
		Movie movie = (Movie) started(home, ActivityCinemas.class).getSerializableExtra(ActivityCinemas.EXTRA_MOVIE);
		assertEquals("m02", movie.getMovieId());
	}

	/** The coming list is cached; offline a new home shows it from the cache; a tap opens the detail. */
	@Test
	public void comingMoviesShownOfflineFromCache() throws Exception {
		ActivityHome online = home("110100", "北京", new Intent());
		tap(root(online), "即将上映");
		// The online load must finish first, so the list is in the cache before the network goes
		// away.
		waitUntil(() -> find(movieTab(online).comingFragment.lv, "深海回声") != null);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself offline, so the second home can fill the
		// list only from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityHome offline = start(ActivityHome.class, new Intent());
		tap(root(offline), "即将上映");
		ListView list = movieTab(offline).comingFragment.lv;
		waitUntil(() -> find(list, "深海回声") != null);
		assertNotNull(find(list, "追风少年"));
		assertNotNull(find(list, "上映时间：2030-01-01"));
		tap(list, "深海回声");
		Movie movie = (Movie) started(offline, ActivityMovieDetail.class).getSerializableExtra("extra_data");
		assertEquals("m11", movie.getMovieId());
	}

	/** The detail shows the fields of the movie passed in. */
	@Test
	public void movieDetailShowsPassedMovie() throws Exception {
		// The first coming movie, 深海回声, fetched straight from the server, is all the detail screen
		// receives.
		List<Movie> coming = fetch(l -> MovieQuery.queryComming(MovieApp.sInstance, "110100", l));
		ActivityMovieDetail detail = start(ActivityMovieDetail.class, new Intent().putExtra("extra_data", coming.get(0)));
		String text = textOf(root(detail));
		for (String s : new String[] {"深海回声", "导演：郑伟", "主演：何平,林晓", "类型：悬疑", "时长：118分钟",
				"上映时间：2030-01-01", "剧情：深海实验室里传来求救信号。"}) {
			assertTrue(s, text.contains(s));
		}
	}

	/** The city's cinemas with their distance from the GPS fix; a tap opens the detail. */
	@Test
	public void cityCinemasNearestFirst() throws Exception {
		locateAt(39.9790, 116.3160); // by 中关村店, about 11 km from 王府井店
		ActivityHome home = home("110100", "北京", new Intent().putExtra(ActivityHome.EXTRA_SHOW_TAB, ActivityHome.Tab.cinema));
		ListView list = home.getSupportFragmentManager().findFragmentByTag("cinema").getView().findViewById(R.id.listView);
		waitUntil(() -> find(list, "星光影城（王府井店）") != null);
		String text = textOf(list);
		// The name line, one line between, then the distance: 中关村店, within 1 km, shows three
		// digits and m.
		assertTrue(text, Pattern.compile("中关村店）\n[^\n]*\n\\d{3}m\n").matcher(text).find());
		// 王府井店, about 11 km away, shows one decimal in km, as 10.x or 11.x.
		assertTrue(text, Pattern.compile("王府井店）\n[^\n]*\n1[01]\\.\\dkm\n").matcher(text).find());
		tap(list, "星光影城（中关村店）");
		Cinema cinema = (Cinema) started(home, ActivityCinemaDetail.class).getSerializableExtra("extra_data");
		// The tapped row passes cinema 1002 to the detail screen.
		assertEquals("1002", cinema.getCinemaId());
	}

	/** Cinemas showing a movie, nearest first; a tap opens plans, or in choose mode returns the cinema. */
	@Test
	public void movieCinemasOpenPlansOrReturnChoice() throws Exception {
		selectCity("110100", "北京");
		locateAt(39.9790, 116.3160);
		List<Movie> showing = fetch(l -> MovieQuery.queryMovieInCity(MovieApp.sInstance, "110100", l));
		Movie movie = showing.get(0);
		ActivityCinemas cinemas = start(ActivityCinemas.class, new Intent().putExtra(ActivityCinemas.EXTRA_MOVIE, movie));
		waitUntil(() -> find(cinemas.listView, "星光影城（王府井店）") != null);
		String text = textOf(cinemas.listView);
		// The movie's cinemas are sorted by distance from the fix, so 中关村店 comes before 王府井店.
		assertTrue(text.indexOf("中关村店") < text.indexOf("王府井店"));
		tap(cinemas.listView, "星光影城（王府井店）");
		Intent plans = started(cinemas, ActivityMoviePlans.class);
		assertEquals("m01", ((Movie) plans.getSerializableExtra("extra_data")).getMovieId());
		// The plans screen gets both the movie, m01, and the cinema, 1001.
		assertEquals("1001", ((Cinema) plans.getSerializableExtra("extra_cinema")).getCinemaId());

		// Choose mode is a boolean under EXTRA_CHOOSE_CINEMA; the picked Cinema comes back in the
		// result under the same key.
		ActivityCinemas choose = start(ActivityCinemas.class, new Intent().putExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA, true));
		waitUntil(() -> find(choose.listView, "星光影城（王府井店）") != null);
		tap(choose.listView, "星光影城（王府井店）");
		assertTrue(choose.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Cinema picked = (Cinema) shadowOf(choose).getResultIntent().getSerializableExtra(ActivityCinemas.EXTRA_CHOOSE_CINEMA);
		assertEquals("1001", picked.getCinemaId());
	}

	/** A city picked from a movie's cinema list footer reloads that list and the home cinema tab. */
	@Test
	public void cityChangeFromMovieCinemasReloadsCinemaTab() throws Exception {
		// Controllers are used instead of start(), so both screens can be paused and resumed
		// later. Building does not create the activity, so selectCity still runs before home's
		// onCreate.
		ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class,
				new Intent().putExtra(ActivityHome.EXTRA_SHOW_TAB, ActivityHome.Tab.cinema));
		selectCity("110100", "北京");
		ListView tab = home.setup().get().getSupportFragmentManager().findFragmentByTag("cinema").getView().findViewById(R.id.listView);
		waitUntil(() -> find(tab, "星光影城（王府井店）") != null);
		Movie movie = MovieCinemaTest.<List<Movie>>fetch(l -> MovieQuery.queryMovieInCity(MovieApp.sInstance, "110100", l)).get(0);
		ActivityController<ActivityCinemas> cinemas = Robolectric.buildActivity(ActivityCinemas.class,
				new Intent().putExtra(ActivityCinemas.EXTRA_MOVIE, movie)).setup();
		waitUntil(() -> find(cinemas.get().listView, "星光影城（王府井店）") != null);
		cinemas.get().footerView.performClick();
		ActivityChooseCity choose = start(ActivityChooseCity.class, started(cinemas.get(), ActivityChooseCity.class));
		ListView cities = choose.findViewById(R.id.lv_cities);
		waitUntil(() -> cities.getCount() == 3);
		cities.performItemClick(cities.getChildAt(1), 1, 1); // 上海
		// On resume the movie's cinema list reacts to the new city and drops the Beijing cinemas.
		cinemas.pause().resume();
		waitUntil(() -> find(cinemas.get().listView, "星光影城（王府井店）") == null);
		// Home's cinema tab also reloads on resume and now lists Shanghai's 南京西路店.
		home.pause().resume();
		waitUntil(() -> find(tab, "星光影城（南京西路店）") != null);
	}

	/** Cinema detail → the map stand-in with its place, and its movies (tap → plans). */
	@Test
	public void cinemaDetailMapAndMovies() throws Exception {
		List<Cinema> city = fetch(l -> CinemaQuery.queryCinemas(MovieApp.sInstance, "110100", l));
		// Index 1 of Beijing's cinemas is 中关村店, id 1002, as the plans intent confirms.
		Cinema cinema = city.get(1);
		ActivityCinemaDetail detail = start(ActivityCinemaDetail.class, new Intent().putExtra("extra_data", cinema));
		assertTrue(textOf(root(detail)).contains("电话：010-62550002"));
		detail.findViewById(R.id.layout_cinema_map).performClick();
		ActivityCinemaMap map = start(ActivityCinemaMap.class, started(detail, ActivityCinemaMap.class));
		// The map screen prints the cinema's coordinates as a latitude line and a longitude line.
		assertTrue(textOf(root(map)).contains("纬度：39.98312\n经度：116.31605"));
		detail.findViewById(R.id.layout_cinema_movies).performClick();
		ActivityCinemaMovie movies = start(ActivityCinemaMovie.class, started(detail, ActivityCinemaMovie.class));
		waitUntil(() -> find(root(movies), "熊猫快递") != null);
		// Only this cinema's movies are listed: 熊猫快递 is there and 老街的夏天 is not.
		assertNull(find(root(movies), "老街的夏天"));
		tap(root(movies), "熊猫快递");
		Intent plans = started(movies, ActivityMoviePlans.class);
		assertEquals("m03", ((Movie) plans.getSerializableExtra("extra_data")).getMovieId());
		assertEquals("1002", ((Cinema) plans.getSerializableExtra("extra_cinema")).getCinemaId());
	}

	// ---- helpers ----

	private static ActivityHome home(String cityId, String cityName, Intent intent) {
		// Storage and phone state are granted up front, so home starts without permission
		// requests.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		selectCity(cityId, cityName);
		return start(ActivityHome.class, intent);
	}

	private static FragmentTabMovie movieTab(ActivityHome home) {
		return (FragmentTabMovie) home.getSupportFragmentManager().findFragmentByTag("movie");
	}

	/** A GPS fix at this place, through the Baidu stand-in and the app's location manager. */
	private static void locateAt(double lat, double lng) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The fix is set as the platform's last known GPS location, and the geocoder answers 北京市
		// for it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Geocoder geocoder = new Geocoder(app, Locale.CHINA);
		Address city = new Address(Locale.CHINA);
		city.setLocality("北京市");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(city));
		// The geocoder is handed to LocationClient only for this locate and is cleared in finally.
		LocationClient.setGeocoderForTest(geocoder);
		try {
			MapLocationManager.getInstance(app).stopGPSLocate(); // a client left running by another test
			MapLocationManager.getInstance(app).startGPSLocate(app);
			// Waits until the manager reports exactly the coordinates set, which shows the fix has
			// passed through the location client.
			waitUntil(() -> MapLocationManager.getLatitude(app) == lat && MapLocationManager.getLongitude(app) == lng);
		} finally {
			LocationClient.setGeocoderForTest(null);
		}
	}

	private static List<ImageView> pages(BannerLayout banner) {
		// Null or hidden banners give an empty list, so callers can poll before a banner exists.
		return banner == null || banner.getVisibility() != View.VISIBLE ? new ArrayList<ImageView>() : views(banner, ImageView.class);
	}
}
