package com.brivezo.lib.map;

class MapLocationManager$LocationManagerStartTask$1$1 implements Runnable {
    final MapLocationManager$LocationManagerStartTask$1 parentRunnable;

    MapLocationManager$LocationManagerStartTask$1$1(MapLocationManager$LocationManagerStartTask$1 parentRunnable) {
        this.parentRunnable = parentRunnable;
    }

    @Override
    public void run() {
        // A retry restarts location with the original context and whatever listener is current at
        // that time.
        parentRunnable.task.manager.startGPSLocate(parentRunnable.task.context, MapLocationManager.locationChangedListener);
    }
}
