/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UpdateStatus (not available to this build):
 * the results UmengUpdateAgent.update reports.
 */
package com.umeng.update;

/**
 * Holds only the result codes 0, 1 and 3 as constants.
 */
public final class UpdateStatus {

    /** The server has a newer version. */
    public static final int Yes = 0;
    /** No newer version. */
    public static final int No = 1;
    /** The update server could not be reached. */
    public static final int Timeout = 3;

    private UpdateStatus() {
    }
}
