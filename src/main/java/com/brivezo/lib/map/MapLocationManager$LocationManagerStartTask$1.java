package com.brivezo.lib.map;

class MapLocationManager$LocationManagerStartTask$1 implements Runnable {
    final MapLocationManager$LocationManagerStartTask task;

    MapLocationManager$LocationManagerStartTask$1(MapLocationManager$LocationManagerStartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Runs one minute after a start. It stops the client, then schedules another attempt in
        // five minutes unless a fix exists or five retries have been used.
        task.manager.stopGPSLocate();

        if (MapLocationManager.isGPSLocated() || MapLocationManager.restartCount >= 5) {
            return;
        }

        MapLocationManager.restartCount++;
        task.manager.handler.postDelayed(new MapLocationManager$LocationManagerStartTask$1$1(this), 5 * 60 * 1000);
    }
}
