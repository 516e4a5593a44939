package com.brivezo.lib.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class MapLocationManager$InternalHandler extends Handler {
    /**
     * The weak reference keeps pending messages from holding the manager.
     */
    private WeakReference<MapLocationManager> managerRef;
    public MapLocationManager$InternalHandler(MapLocationManager manager) {
        managerRef = new WeakReference<MapLocationManager>(manager);
    }

    @Override
    public void handleMessage(Message msg) {
        // A message with this code carries a Context in obj, restarts location with the current
        // listener, and counts toward restartCount.
        final int MSG_RELOCATE = 1000;
        switch(msg.what) {
            case MSG_RELOCATE:
                Log.i("amap.LocationManager", "== restart GPS locate. times: " + MapLocationManager.restartCount);
                MapLocationManager.restartCount++;
                Context context = (Context) msg.obj;

                if (managerRef != null && managerRef.get() != null) {
                    managerRef.get().startGPSLocate(context, MapLocationManager.locationChangedListener);
                }
                break;
        }
    }
}
