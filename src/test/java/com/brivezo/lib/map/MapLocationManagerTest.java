/*
 * Checks MapLocationManager's GPS flow against Robolectric's LocationManager and Geocoder shadows.
 * place seeds the device's last known fix and the address the geocoder returns, and LocationClient
 * uses that geocoder until it is cleared in finally, so later tests see no leftover. The manager
 * keeps static state (latitude, restartCount, its locating flags) behind a singleton, so each path
 * stops any earlier locate before starting. Locating finishes asynchronously, so results are
 * awaited with waitUntil.
 */
package com.brivezo.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.model.City;
import com.brivezo.model.helper.LocationHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class MapLocationManagerTest extends AppTestBase {

	/** The Baidu stand-in reports the device's fix and its city; the manager keeps them and stops locating. */
	@Test
	public void gpsFixAndCity() throws Exception {
		BDLocation[] told = { null };
		locate(39.5, 116.25, "北京市", bd -> told[0] = bd);
		assertTrue(MapLocationManager.isGPSLocated());
		assertFalse(MapLocationManager.isGPSLocating());
		assertEquals("北京市", told[0].getCity());
		// The stored city is asserted as the geocoder locality with its trailing 市 removed, 北京市
		// becoming 北京.
		assertEquals("北京", MapLocationManager.getLocationCity(MovieApp.sInstance));
		GeoPoint point = MapLocationManager.getLocationPoint(MovieApp.sInstance);
		// GeoPoint keeps microdegrees: 39.5 × 1,000,000 = 39500000, and 116.25 gives 116250000.
		assertEquals(39500000, point.getLatitudeE6());
		assertEquals(116250000, point.getLongitudeE6());

		// no city name matches: the nearest city within 60 km, past a null entry
		City near = new City();
		near.setCityName("近郊");
		near.setLatitude(39.6);
		near.setLongitude(116.3);
		// Arrays.asList accepts the null element, and getGPSCity must pass over it; near, at 39.6,
		// 116.3, is about 11 km north and 4 km east of the fix, roughly 12 km away.
		assertSame(near, LocationHelper.getGPSCity(MovieApp.sInstance, Arrays.asList(null, near)));
	}

	/** No fix within a minute stops the client; five minutes on, a retry locates again. */
	@Test
	public void retryAfterMinuteWithoutFixLocates() throws Exception {
		// Reflection writes the static field directly, and restartCount is reset to 0 so the retry
		// count starts fresh.
		Field latitude = MapLocationManager.class.getDeclaredField("latitude");
		latitude.setAccessible(true);
		latitude.set(null, -1d); // not located yet
		MapLocationManager.restartCount = 0;
		ShadowLocationManager device = shadowOf((LocationManager) MovieApp.sInstance.getSystemService(Context.LOCATION_SERVICE));
		// Neither provider has a last known location, so no fix can arrive and only the one-minute
		// timeout ends locating.
		device.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		device.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		MapLocationManager.getInstance(MovieApp.sInstance).stopGPSLocate();
		MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);
		waitUntil(MapLocationManager::isGPSLocating);
		// Advancing the main looper a full minute runs the manager's timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertFalse(MapLocationManager.isGPSLocating());

		// A fix is seeded only now, so it is the retry scheduled five minutes on that finds it.
		place(30.5, 114.25, "武汉市");
		try {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
			waitUntil(() -> 30.5 == MapLocationManager.getLatitude(MovieApp.sInstance));
		} finally {
			LocationClient.setGeocoderForTest(null);
		}
	}

	/**
	 * Gives the device a last known location and the geocoder's city, and lets the app locate through the Baidu stand-in.
	 */
	public static void locate(double lat, double lng, String city, MapLocationManager.IOnLocationChangedListener listener)
			throws Exception {
		place(lat, lng, city);
		try {
			MapLocationManager.getInstance(MovieApp.sInstance).stopGPSLocate(); // a start left by an earlier test
			MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance, listener);
			// The wait ends only when the manager holds exactly the seeded latitude.
			waitUntil(() -> lat == MapLocationManager.getLatitude(MovieApp.sInstance));
		} finally {
			LocationClient.setGeocoderForTest(null);
		}
	}

	/** Gives the device a last known location and the test geocoder's city. */
	private static void place(double lat, double lng, String city) {
		// The fix is registered for the GPS provider only; the network provider is left as it was.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) MovieApp.sInstance.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Geocoder geocoder = new Geocoder(MovieApp.sInstance, Locale.CHINA);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		// The shadow geocoder answers getFromLocation with this single address.
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		LocationClient.setGeocoderForTest(geocoder);
	}
}
