/*
 * Keeps one shared location client for one-shot position fixes, holding the last latitude,
 * longitude, city and city code in static fields and in a private SharedPreferences file.
 * getInstance must run first: it opens the preferences and builds the client. startGPSLocate
 * records a listener and defers the real start to an AsyncTask's main-thread callback.
 * onReceiveLocation stores a valid fix, saves it, stops the client and notifies the listener. A
 * handler stops an unsuccessful attempt after one minute and retries five minutes later, up to a
 * restart cap. The getters prefer memory and fall back to the stored values.
 */
package com.brivezo.lib.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.lang.ref.WeakReference;

/**
 * Implements the location listener itself, so the shared instance is what gets registered on the
 * client.
 */
public final class MapLocationManager implements BDLocationListener {

    public static final String ACTION_GPS_LOCATED = "com.brivezo.android.action.GPS_LOCATED";

    /**
     * Shared by all callers. It stays null until getInstance runs and becomes null again after
     * stopGPSLocate, so the next start builds a fresh client.
     */
    static LocationClient locationClient;

    /**
     * Holds a single listener: each startGPSLocate call replaces it, and passing null removes it.
     */
    static IOnLocationChangedListener locationChangedListener;

    /**
     * Set only by the start task once the client has started, and cleared by stopGPSLocate. The
     * start task does nothing while it is true.
     */
    static boolean gpsLocating = false;

    /**
     * Counts restarts; StopLocateRunnable schedules no more retries once it reaches 5. Nothing in
     * this class resets it.
     */
    static int restartCount = 0;

    private static SharedPreferences prefs;

    /**
     * -1 means no fix. Only values above zero count as a position for isGPSLocated and the
     * getters.
     */
    private static double latitude = -1;
    private static double longitude = -1;
    private static String cityName = "";
    private static String cityCode = "";

    /**
     * Created with the shared instance, so it binds to the looper of the thread that first loads
     * the holder class. It carries both the one-minute stop and the five-minute restart callbacks.
     */
    Handler handler = new InternalHandler(this);

    MapLocationManager() {
    }

    /**
     * Sets up prefs and the client lazily, on the first call and again after they are cleared. A
     * context passed once they exist is ignored. The instance comes from the holder class.
     */
    public static MapLocationManager getInstance(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("amap_location", Context.MODE_PRIVATE);
        }
        if (locationClient == null) {
            locationClient = createLocationClient(context);
        }

        return LocationManagerInstance.instance;
    }

    /**
     * Requests high-accuracy mode with address details and GPS, coordinate type "bd09ll", and a
     * scan span of 5000 ms. The application context keeps the client from holding an activity.
     */
    private static LocationClient createLocationClient(Context context) {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);// 设置需要地址信息
        option.setOpenGps(true);// 设置使用gps
        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
        option.setScanSpan(1000 * 5);
        return new LocationClient(context.getApplicationContext(), option);
    }

    /**
     * True only when both in-memory coordinates are above zero; a stored position counts only
     * after a getter has loaded it. A pair equal to Double.MIN_VALUE, the smallest positive
     * double, is rejected even though it is above zero.
     */
    public static boolean isGPSLocated() {
        if (latitude == Double.MIN_VALUE && longitude == Double.MIN_VALUE) {
            return false;
        }

        return latitude > 0 && longitude > 0;
    }

    /**
     * GPS定位点
     */
    public static GeoPoint getLocationPoint(Context context) {
        if (!isGPSLocated()) {
            return null;
        }

        // Scales to integer micro-degrees, truncating toward zero: a latitude of 31.2345678
        // becomes 31234567.
        return new GeoPoint((int) (getLatitude(context) * 1e6), (int) (getLongitude(context) * 1e6));
    }

    /**
     * Returns the in-memory latitude when it is positive. Otherwise it reads the preferences,
     * keeps the value only if it is positive, and returns it either way. The caller can therefore
     * get -1 when nothing was stored, or -2 for a null context or a value that won't parse.
     */
    public static double getLatitude(Context context) {
        if (latitude > 0) {
            return latitude;
        } else {
            double dLat = readCachedLatitude(context);
            if (dLat > 0) {
                latitude = dLat;
            }
            return dLat;
        }
    }

    /**
     * Same steps as getLatitude, using the longitude key.
     */
    public static double getLongitude(Context context) {
        if (longitude > 0) {
            return longitude;
        } else {
            double dLong = readCachedLongitude(context);
            if (dLong > 0) {
                longitude = dLong;
            }
            return dLong;
        }
    }

    /**
     * Returns the in-memory city, else the stored one, else an empty string, never null. Unlike
     * the coordinate getters, it does not accept a null context once it reaches the preferences.
     */
    public static String getLocationCity(Context context) {
        if (!TextUtils.isEmpty(cityName)) {
            return cityName;
        } else {
            String city = readCachedCity(context);
            if (!TextUtils.isEmpty(city)) {
                cityName = city;
            } else {
                city = "";
            }
            return city;
        }
    }

    /**
     * Same steps as getLocationCity, using the city code key.
     */
    public static String getLocationCityCode(Context context) {
        if (!TextUtils.isEmpty(cityCode)) {
            return cityCode;
        } else {
            String city = readCachedCityCode(context);
            if (!TextUtils.isEmpty(city)) {
                cityCode = city;
            } else {
                city = "";
            }
            return city;
        }
    }

    public static boolean isGPSLocating() {
        return gpsLocating;
    }

    public void startGPSLocate(Context context) {
        startGPSLocate(context, null);
    }

    /**
     * A null context returns at once and leaves the previous listener in place. Nothing starts
     * here: the task's onPostExecute does that later on the main thread.
     */
    public void startGPSLocate(Context context, IOnLocationChangedListener listener) {
        if (context == null) {
            return;
        }

        locationChangedListener = listener;
        // A client cleared by stopGPSLocate is built again.
        getInstance(context);

        // Each call runs a new task. The gpsLocating check in onPostExecute keeps a second start
        // from running while the client is active.
        new LocationManagerStartTask(this, context).execute();
    }

    /**
     * Pending handler callbacks are not removed here, so a scheduled stop or restart still runs
     * later.
     */
    public void stopGPSLocate() {
        if (locationClient != null) {
            locationClient.stop();
        }
        // Clearing the client makes the next getInstance or startGPSLocate call build a new one.
        locationClient = null;
        gpsLocating = false;
    }

    /**
     * A null result, or one with a longitude or latitude of zero or less, is only logged, and the
     * client keeps running. A valid fix with an empty city still saves, stops and notifies, but
     * the stored values stay as they were, because the fields change only when a city is reported.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            Log.w("amap.LocationManager", "location changed, location is illegal.");
        } else if (bdLocation.getLongitude() <= 0) {
            Log.w("amap.LocationManager", "location changed, longitude is illegal.");
        } else if (bdLocation.getLatitude() <= 0) {
            Log.w("amap.LocationManager", "location changed, latitude is illegal.");
        } else {
            if (!TextUtils.isEmpty(bdLocation.getCity())) {
                longitude = bdLocation.getLongitude();
                latitude = bdLocation.getLatitude();
                cityCode = bdLocation.getCityCode();
                cityName = bdLocation.getCity();
                Log.d("amap.LocationManager", "onReceiveLocation: before----->" + cityName);
                // A trailing 市 is dropped, so a city reported as X市 is stored as X.
                if (cityName.endsWith("市")) {
                    cityName = cityName.substring(0, cityName.length() - 1);
                }
                Log.d("amap.LocationManager", "onReceiveLocation: after----->" + cityName);
            }

            // 成功，保存定位信息
            saveLocation();

            // 停止定位
            stopGPSLocate();

            if (isGPSLocated()) {
                scheduleRelocate();
            }

            // The listener gets the raw location object, whose city still carries any suffix
            // trimmed above.
            if (locationChangedListener != null) {
                locationChangedListener.onLocatedGPS(bdLocation);
            }

            Log.i("amap.LocationManager", "location changed: " + bdLocation);
        }
    }

    private void scheduleRelocate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10 * 60 * 1000);
    }

    /**
     * Does nothing until getInstance has set prefs. commit writes synchronously before returning.
     */
    private void saveLocation() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            // Doubles are stored as text; the read methods parse them back with
            // Double.parseDouble.
            editor.putString("latitude", latitude + "");
            editor.putString("longitude", longitude + "");
            editor.putString("city_code", cityCode + "");
            if (cityName == null) cityName = "";
            editor.putString("city", cityName);
            editor.commit();
        }
    }

    // 读取缓存中的经纬度
    private static double readCachedLatitude(Context context) {
        // Opens the preferences by name rather than through the static field, so it works before
        // getInstance. -2 marks a null context or a value that won't parse, and -1 is the default
        // for a missing key; the getters treat both as no position.
        if (context == null) {
            return -2;
        }

        double dRet = -2;
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "amap_location", Context.MODE_PRIVATE);
            String sTmp = prefs.getString("latitude", "-1");
            dRet = Double.parseDouble(sTmp);
        } catch (Exception e) {
        }
        return dRet;
    }


    private static double readCachedLongitude(Context context) {
        if (context == null) {
            return -2;
        }

        double dRet = -2;
        try {
            SharedPreferences prefs = context.getSharedPreferences(
                    "amap_location", Context.MODE_PRIVATE);
            String sTmp = prefs.getString("longitude", "-1");
            dRet = Double.parseDouble(sTmp);
        } catch (Exception e) {
        }
        return dRet;
    }

    // 读取缓存中的城市
    private static String readCachedCity(Context context) {
        // The context must not be null; unlike the coordinate readers, there is no null check
        // here.
        SharedPreferences prefs = context.getSharedPreferences(
                "amap_location", Context.MODE_PRIVATE);
        return prefs.getString("city", "");
    }

    private static String readCachedCityCode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "amap_location", Context.MODE_PRIVATE);
        return prefs.getString("city_code", "");
    }


    /**
     * The manager keeps a single one of these at a time and calls it after each accepted fix.
     */
    public interface IOnLocationChangedListener {
        /**
         * GPS定位成功时调用
         */
        void onLocatedGPS(BDLocation bdLocation);
    }

    static class InternalHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the manager alive; once it is
         * collected, the message is dropped.
         */
        private WeakReference<MapLocationManager> managerRef;
        public InternalHandler(MapLocationManager manager) {
            managerRef = new WeakReference<MapLocationManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            final int MSG_RELOCATE = 1000;
            switch(msg.what) {
                case MSG_RELOCATE:
                    Log.i("amap.LocationManager", "== restart GPS locate. times: " + MapLocationManager.restartCount);
                    MapLocationManager.restartCount++;
                    // msg.obj must be a Context; any other object fails this cast.
                    Context context = (Context) msg.obj;

                    if (managerRef != null && managerRef.get() != null) {
                        managerRef.get().startGPSLocate(context, MapLocationManager.locationChangedListener);
                    }
                    break;
            }
        }
    }

    static class LocationManagerInstance {
        /**
         * The JVM creates this field once, when the holder class is first used in getInstance, so
         * creation is both lazy and one-time.
         */
        static MapLocationManager instance = new MapLocationManager();

        private LocationManagerInstance() {
        }
    }

    /***
     * 异步启动GPS定位
     */
    static class LocationManagerStartTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept so RestartLocateRunnable can start again with the same context.
         */
        Context context;
        final MapLocationManager manager;

        public LocationManagerStartTask(MapLocationManager manager, Context context) {
            this.manager = manager;
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // No background work is done; the task only defers the start to onPostExecute on the
            // main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The start is skipped if location is already running or if stopGPSLocate has cleared the
            // client since startGPSLocate built it.
            if (!MapLocationManager.gpsLocating && MapLocationManager.locationClient != null) {
                try {

                    Log.e("amap.LocationManager", "startGPSLocate....");
                    MapLocationManager.locationClient.start();
                    MapLocationManager.locationClient.registerLocationListener(manager);
                    // Set only after start and registration both succeed; if either throws, the
                    // flag stays false so a later start can try again.
                    MapLocationManager.gpsLocating = true;

                    // 1分钟后停止定位，若还没有定位成功，则5分钟后重新定位（先取消上次的定时）
                    manager.handler.removeCallbacksAndMessages(null);
                    manager.handler.postDelayed(new StopLocateRunnable(this), 60 * 1000);
                } catch (Exception e) {
                    Log.e("amap.LocationManager", "requestLocationUpdates catch exception.");
                }
            }
        }

        /**
         * Runs one minute after a start and stops the client. If no position is known and fewer
         * than 5 restarts are counted, it schedules a start five minutes later. With restartCount
         * at 4 a retry is scheduled and the count becomes 5, so the next failure stops without
         * retrying.
         */
        static class StopLocateRunnable implements Runnable {
            final LocationManagerStartTask task;

            StopLocateRunnable(LocationManagerStartTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.manager.stopGPSLocate();

                if (MapLocationManager.isGPSLocated() || MapLocationManager.restartCount >= 5) {
                    return;
                }

                MapLocationManager.restartCount++;
                task.manager.handler.postDelayed(new RestartLocateRunnable(this), 5 * 60 * 1000);
            }

            static class RestartLocateRunnable implements Runnable {
                final StopLocateRunnable parentRunnable;

                RestartLocateRunnable(StopLocateRunnable parentRunnable) {
                    this.parentRunnable = parentRunnable;
                }

                @Override
                public void run() {
                    // Uses the listener current at this moment. The new start posts its own
                    // one-minute stop, which continues the cycle.
                    parentRunnable.task.manager.startGPSLocate(parentRunnable.task.context, MapLocationManager.locationChangedListener);
                }
            }
        }
    }
}
