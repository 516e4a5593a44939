/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (not available to
 * this build): the options the app sets on the stand-in LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network together (the SDK's own spelling). */
        Hight_Accuracy
    }

    boolean openGps;
    boolean needAddress;
    int scanSpan;

    public LocationClientOption() {
    }

    /**
     * The stand-in always uses GPS (when opened) and then the network provider, which is what
     * Hight_Accuracy means.
     */
    public void setLocationMode(LocationMode mode) {
    }

    /** Whether to look up the city of each fix. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Whether the GPS provider may be used. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * The stand-in reports Android's own coordinates (WGS-84) whatever datum is asked for; it has
     * no converter to Baidu's bd09ll.
     */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes while started; below 1000 only one fix is reported per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
