/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UpdateResponse (not available to this
 * build): the newer version the server's app_update action describes.
 */
package com.umeng.update;

/**
 * Plain holder of a newer version's details; toString leaves out updateLog.
 */
public class UpdateResponse {

    /** Whether the server has a newer version than the app's. */
    public boolean hasUpdate;
    /** Version name, e.g. "1.1". */
    public String version;
    /** Version code of the newer version. */
    public int versionCode;
    /** What changed. */
    public String updateLog;
    /** Download address of the APK. */
    public String path;
    /** APK size as text. */
    public String size;

    @Override
    public String toString() {
        return "UpdateResponse{hasUpdate=" + hasUpdate + ", version=" + version + ", versionCode=" + versionCode
                + ", path=" + path + ", size=" + size + "}";
    }
}
