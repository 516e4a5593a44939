package com.brivezo.lib.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;

import org.junit.Test;

import java.util.Collections;
import java.util.Locale;

public class MapLocationManagerTest extends AppTestBase {

	/** J42: the Baidu stand-in reports the device's fix and its city; the manager keeps them and stops locating. */
	@Test
	public void gpsFixAndCity() throws Exception {
		BDLocation[] told = { null };
		locate(39.5, 116.25, "北京市", bd -> told[0] = bd);
		assertTrue(MapLocationManager.isGPSLocated());
		assertFalse(MapLocationManager.isGPSLocating());
		assertEquals("北京市", told[0].getCity());
		assertEquals("北京", MapLocationManager.getLocationCity(MovieApp.sInstance));
		GeoPoint point = MapLocationManager.getLocationPoint(MovieApp.sInstance);
		assertEquals(39500000, point.getLatitudeE6());
		assertEquals(116250000, point.getLongitudeE6());
	}

	/**
	 * Gives the device a last known location and the geocoder's city, and lets the app locate through the Baidu stand-in.
	 */
	public static void locate(double lat, double lng, String city, MapLocationManager.IOnLocationChangedListener listener)
			throws Exception {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) MovieApp.sInstance.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		Geocoder geocoder = new Geocoder(MovieApp.sInstance, Locale.CHINA);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		LocationClient.setGeocoderForTest(geocoder);
		try {
			MapLocationManager.getInstance(MovieApp.sInstance).stopGPSLocate(); // a start left by an earlier test
			MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance, listener);
			waitUntil(() -> lat == MapLocationManager.getLatitude(MovieApp.sInstance));
		} finally {
			LocationClient.setGeocoderForTest(null);
		}
	}
}
