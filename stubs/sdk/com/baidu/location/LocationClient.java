/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (not available to this
 * build). While started it reports, on the main thread and every scan span, Android's own last
 * known location (LocationManager: GPS provider, then network provider) and the city that
 * android.location.Geocoder gives for it. Nothing is reported while no location is known.
 * A test may hand in the Geocoder to use (setGeocoderForTest), e.g. one whose answers it has set.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Options are fixed at construction and listeners cannot be removed, whereas the library's
 * LocationClient also offers setLocOption, unRegisterLocationListener, isStarted and
 * requestLocation.
 */
public final class LocationClient {

    /** Set only by tests; null means a new Geocoder for the client's context. */
    private static volatile Geocoder testGeocoder;

    private final Context context;
    private final LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    private final Runnable locateTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            reportLocation();
            // A listener may have stopped the client while being told.
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    /** Starts reporting; the first fix is reported from the main looper, after this call returns. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locateTask);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locateTask);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void reportLocation() {
        Location location = getLastKnownLocation();
        if (location == null) {
            return;
        }
        String city = option.needAddress ? getCity(location) : null;
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), city, "");
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location location = null;
        if (option.openGps) {
            location = getLastKnownLocation(manager, LocationManager.GPS_PROVIDER);
        }
        if (location == null) {
            location = getLastKnownLocation(manager, LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private static Location getLastKnownLocation(LocationManager manager, String provider) {
        try {
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            // No location permission granted: nothing is known.
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
        }
        return null;
    }

    /** City name in Chinese, as Baidu gives it (e.g. "北京市"); null when the geocoder has none. */
    private String getCity(Location location) {
        Geocoder geocoder = testGeocoder;
        if (geocoder == null) {
            if (!Geocoder.isPresent()) {
                return null;
            }
            geocoder = new Geocoder(context, Locale.CHINA);
        }
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            // Geocoder service unavailable.
        }
        return null;
    }

    /** For tests only: the Geocoder every client asks for the city; null restores the default. */
    public static void setGeocoderForTest(Geocoder geocoder) {
        testGeocoder = geocoder;
    }
}
