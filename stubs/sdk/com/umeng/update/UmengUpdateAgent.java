/*
 * Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (not available to this
 * build). update(Context) asks the app's own server (action app_update, at
 * MovieApp.sServerBuyMember, with the app's versionCode) off the main thread and reports on the main
 * thread: UpdateStatus.Yes with the response when the server has a newer version, No otherwise,
 * Timeout when the server can't be reached. showUpdateDialog shows a plain AlertDialog with the
 * response's text; its update button downloads the APK with the app's DownloadService.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivezo.app.MovieApp;
import com.brivezo.downloader.DownloadService;
import com.brivezo.downloader.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UmengUpdateAgent {

    private static final int TIMEOUT_MILLIS = 10 * 1000;

    private static boolean updateAutoPopup = true;
    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    /** Whether update() shows the update dialog by itself when there is a newer version. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** Checks for a newer version; the result goes to the listener on the main thread. */
    public static void update(final Context context) {
        final String server = MovieApp.sServerBuyMember;
        final int versionCode = getVersionCode(context);
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        new Thread(new Runnable() {
            @Override
            public void run() {
                int status;
                UpdateResponse response = null;
                try {
                    response = requestUpdate(server, versionCode);
                    status = response != null && response.hasUpdate ? UpdateStatus.Yes : UpdateStatus.No;
                } catch (IOException e) {
                    status = UpdateStatus.Timeout;
                }

                final int finalStatus = status;
                final UpdateResponse finalResponse = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UmengUpdateListener listener = updateListener;
                        if (listener != null) {
                            listener.onUpdateReturned(finalStatus, finalResponse);
                        }
                        if (finalStatus == UpdateStatus.Yes && updateAutoPopup) {
                            showUpdateDialog(context, finalResponse);
                        }
                    }
                });
            }
        }, "UmengUpdateAgent").start();
    }

    /** Shows the newer version's text; "立即更新" downloads and installs it. context must be an Activity. */
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        StringBuilder message = new StringBuilder();
        message.append("最新版本：").append(response.version);
        if (!TextUtils.isEmpty(response.size)) {
            message.append("\n新版本大小：").append(response.size);
        }
        if (!TextUtils.isEmpty(response.updateLog)) {
            message.append("\n\n更新内容\n").append(response.updateLog);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(message);
        if (TextUtils.isEmpty(response.path)) {
            builder.setPositiveButton("确定", null);
        } else {
            builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownload(context, response);
                }
            });
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private static void startDownload(Context context, UpdateResponse response) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String filePath = new File(dir, "update_" + response.versionCode + ".apk").getAbsolutePath();
        Downloader downloader = new Downloader("新版本" + response.version, response.path, filePath,
                android.R.drawable.stat_sys_download, android.R.drawable.stat_sys_download, true);

        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_DOWNLOADER, downloader);
        context.startService(intent);
    }

    /**
     * GET server?action=app_update&version_code=N.
     *
     * @return the response's data, or null when the server answers a failure or something unreadable
     * @throws IOException the server can't be reached
     */
    private static UpdateResponse requestUpdate(String server, int versionCode) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "?action=app_update&version_code=" + versionCode)
                .openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        String body;
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                body = out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }

        try {
            JSONObject root = JSON.parseObject(body);
            if (root == null || root.getIntValue("status") != 0) {
                return null;
            }
            JSONObject data = root.getJSONObject("data");
            if (data == null) {
                return null;
            }
            UpdateResponse response = new UpdateResponse();
            response.hasUpdate = data.getBooleanValue("hasUpdate");
            response.version = data.getString("version");
            response.versionCode = data.getIntValue("versionCode");
            response.updateLog = data.getString("updateLog");
            response.path = data.getString("path");
            response.size = data.getString("size");
            return response;
        } catch (RuntimeException e) {
            // Not the server's JSON envelope.
            return null;
        }
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
