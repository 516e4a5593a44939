package com.brivezo.lib.map;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/***
 * 异步启动GPS定位
 */
class MapLocationManager$LocationManagerStartTask extends AsyncTask<Void, Void, Void> {
    Context context;
    final MapLocationManager manager;

    public MapLocationManager$LocationManagerStartTask(MapLocationManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Nothing is done in the background; the task only moves the start into onPostExecute on the
     * main thread.
     */
    @Override
    protected Void doInBackground(Void... arg0) {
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
                // gpsLocating blocks a second start until stopGPSLocate clears it.
                MapLocationManager.gpsLocating = true;

                // 1分钟后停止定位，若还没有定位成功，则5分钟后重新定位（先取消上次的定时）
                manager.handler.removeCallbacksAndMessages(null);
                manager.handler.postDelayed(new MapLocationManager$LocationManagerStartTask$1(this), 60 * 1000);
            } catch (Exception e) {
                // On an exception gpsLocating stays false, so a later start can try again.
                Log.e("amap.LocationManager", "requestLocationUpdates catch exception.");
            }
        }
    }

}
