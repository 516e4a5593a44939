package com.brivezo.lib.map;

class MapLocationManager$LocationManagerInstance {
    /**
     * Created once, when getInstance first loads this class.
     */
    static MapLocationManager instance = new MapLocationManager();

    private MapLocationManager$LocationManagerInstance() {
    }
}
