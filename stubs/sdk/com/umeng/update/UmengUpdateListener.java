/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateListener (not available to this
 * build): told the update check's result on the main thread.
 */
package com.umeng.update;

/**
 * Receives the update check's status and the newer version's details.
 */
public interface UmengUpdateListener {

    /**
     * @param updateStatus one of UpdateStatus' constants
     * @param updateInfo   the newer version when updateStatus is Yes, otherwise possibly null
     */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
