/*
 * Runs downloads in a background service, one worker thread per URL, and shows each download's
 * progress, completion or failure in a status-bar notification. onStartCommand starts a
 * DownloadThread unless that URL is already in the shared downloadThreads map. The thread updates
 * its notification while downloading and then posts the result to InternalHandler on the main
 * thread. On success the service stops once no threads remain. On failure it posts a notification
 * whose tap sends a retry broadcast back to RetryDownloadReceiver, which starts the download
 * again.
 */
package com.brivezo.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 运行在后台的下载服务
 *
 */
public class DownloadService extends Service {
    protected static final String TAG = "DownloadService";

    /**
     * Static, so it outlives any single service instance; it is keyed by download URL and is the
     * only record of which downloads are running.
     */
    private static final Map<String, DownloadThread> downloadThreads = new HashMap<>();

    public static final String EXTRA_DOWNLOADER = "extra_downloader";

    NotificationManager notificationManager;

    boolean destroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service without redelivering an
        // intent, so there is nothing to start.
        if(intent == null)
            return super.onStartCommand(intent, flags, startId);

        Downloader downloader = (Downloader) intent.getParcelableExtra(EXTRA_DOWNLOADER);

		// The URL is the map key and the notification id source, so a downloader without one is
		// rejected and the service stops.
		if (downloader == null || TextUtils.isEmpty(downloader.downloadUrl)) {
            stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

        // The receiver is registered at most once per instance and stays registered until
        // onDestroy, which lets failure notifications trigger a retry while the service is alive.
        registerRetryReceiver();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        // A second request for a URL that is already downloading is ignored. Otherwise any old
        // notification for that URL, such as a failure notice, is cleared first.
        if (!isDownloading(downloader)) {
            notificationManager.cancel(getNotificationId(downloader.downloadUrl));
            startDownload(downloader);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    void startDownload(Downloader downloader) {
        Log.e("test","downloader: " + downloader);
        // removeDownloadThread locks on the same literal, so a thread that finishes at once still
        // cannot remove its entry before this put has added it.
        synchronized ("download_lock") {
            NotificationCompat.Builder notificationBuilder = showStartNotification(downloader);
            DownloadThread downloadThread = new DownloadThread(this, downloader, notificationBuilder);
            downloadThread.start();
            downloadThreads.put(downloader.downloadUrl, downloadThread);
        }
    }

    final void removeDownloadThread(Downloader downloader) {
        synchronized ("download_lock") {
            downloadThreads.remove(downloader.downloadUrl);
        }
    }

    private boolean isDownloading(Downloader downloader) {
        return downloadThreads.containsKey(downloader.downloadUrl);
    }

    /**
     * Returns the builder so the thread can reuse it for progress and completion updates.
     * FLAG_NO_CLEAR keeps the user from swiping away a running download.
     */
    private NotificationCompat.Builder showStartNotification(Downloader downloader) {
        String ticker = TextUtil.formatString(this,R.string.notification_download_ticker_downloading,downloader.name);

        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(downloader);
        notificationBuilder.setTicker(ticker);
        notificationBuilder.setContentTitle(getDownloadTitle(downloader));
        notificationBuilder.setContentText(getText(R.string.downloading));
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        notificationManager.notify(getNotificationId(downloader.downloadUrl), notification);

        return notificationBuilder;
    }


    /**
     * Bound to the main looper, so the success and failure handlers run on the main thread
     * whichever worker posts the message.
     */
    Handler handler = new InternalHandler(this);

    /**
     * The same id is used for a URL's start, progress, failure and completion notifications and as
     * the retry PendingIntent request code, so each URL has one notification that later states
     * replace.
     */
    int getNotificationId(String downloadUrl) {
        return downloadUrl.hashCode();
    }

    final String getDownloadTitle(Downloader downloader) {
        return TextUtil.formatString(this, R.string.notification_download_title,downloader.name);
    }

    protected NotificationCompat.Builder createNotificationBuilder(Downloader downloader){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), downloader.largeIcon));
        builder.setSmallIcon(downloader.smallIcon);
        return builder;
    }

    /**
     * The worker removes itself from the map before posting message 1, so the service stops only
     * when the last running download has succeeded.
     */
    protected void handleDownloadSuccess() {
        if (downloadThreads.isEmpty()) {
            stopSelf();
        }
    }

    /**
     * Removing the entry lets onStartCommand accept the same URL again. The service is not stopped
     * here, so the retry receiver stays registered.
     */
    protected void handleDownloadFail(Downloader downloader) {
        if (downloader != null) {
            Log.e("test", "fail downloader: " + downloader);
            removeDownloadThread(downloader);

            Intent retryIntent = new Intent("com.brivezo.movie.special.action.RETRY_DOWNLOAD");
            retryIntent.putExtra(RetryDownloadReceiver.EXTRA_DOWNLOADER,downloader);
            NotificationCompat.Builder builder = createNotificationBuilder(downloader);
            builder.setContentTitle(getDownloadTitle(downloader));
            builder.setContentText(getText(R.string.download_failed_retry));
            // Using a request code per URL gives each failed download its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the downloader extra if that URL fails again.
            builder.setContentIntent(PendingIntent.getBroadcast(this, getNotificationId(downloader.downloadUrl),
                    retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = builder.build();
            // Auto-cancel dismisses the failure notice when it is tapped to retry.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(getNotificationId(downloader.downloadUrl), notification);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the lazy registration in onStartCommand, and the null
        // reset allows a later instance to register again.
        unregisterRetryReceiver();
        destroyed = true;
    }

    /** 用于广播的接收 */
    private RetryDownloadReceiver retryReceiver;

    private void registerRetryReceiver() {
        if(retryReceiver == null){
            IntentFilter filter = new IntentFilter("com.brivezo.movie.special.action.RETRY_DOWNLOAD");
            retryReceiver = new RetryDownloadReceiver(this);
            registerReceiver(retryReceiver, filter);
        }
    }

    private void unregisterRetryReceiver() {
        if (retryReceiver != null) {
            unregisterReceiver(retryReceiver);
            retryReceiver = null;
        }
    }

    /**
     * One worker per download. It owns the builder from showStartNotification and reports through
     * its listener callbacks and the service handler.
     */
    static class DownloadThread extends Thread implements IDownloadListener {
        final DownloadService service;
        private Downloader downloader;
        private NotificationCompat.Builder notificationBuilder;

        public DownloadThread(DownloadService service,Downloader downloader, NotificationCompat.Builder builder) {
            this.service = service;
            this.downloader = downloader;
            this.notificationBuilder = builder;
        }

        @Override
        public void run() {
            try {
                // Fills in a missing file path before the download starts. If the path has no
                // separator, substring throws and the catch below reports a failure.
                downloader.filePath = prepareFilePath(downloader);

                // start Downloading
                DownloadUtils.download(downloader, false, this);

                // Removal happens before message 1 is sent, so handleDownloadSuccess sees the map
                // without this entry.
                service.removeDownloadThread(downloader);

                // 1: download succeeded
                service.handler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
                // 2: download failed
                service.handler.sendMessage(service.handler.obtainMessage(2, downloader));
            }
        }

        @Override
        public void onProgress(Downloader downloader, int percent) {
            notificationBuilder.setContentTitle(service.getDownloadTitle(downloader));
            // A negative percent shows the text without a number. For example, 42 appends "42%"
            // after the spaces.
            if (percent >= 0) {
                notificationBuilder.setContentText("正在下载，请稍候...      " + percent + "%");
            } else {
                notificationBuilder.setContentText("正在下载，请稍候...");
            }
            Notification notification = notificationBuilder.build();
            // Re-applied on every build, because each new Notification from the builder starts
            // with its own flags.
            notification.flags = Notification.FLAG_NO_CLEAR;
            service.notificationManager.notify(service.getNotificationId(downloader.downloadUrl), notification);
        }

        @Override
        public void onCompleted(Downloader downloader) {

            Intent intent = new Intent("com.brivezo.movie.special.action.DOWNLOAD_COMPLETED");
            service.sendBroadcast(intent);

            // Direct install launches the installer at once and removes the notification.
            // Otherwise the completed notification opens the installer when tapped and dismisses
            // itself.
            if (downloader.installDirectly) {
                Intent installIntent = Utility.getInstallIntent(downloader.filePath);
                service.startActivity(installIntent);
                service.notificationManager.cancel(service.getNotificationId(downloader.downloadUrl));
            } else {
                Intent installIntent = Utility.getInstallIntent(downloader.filePath);

                PendingIntent pendingIntent = PendingIntent.getActivity(service, 2, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                String ticker = TextUtil.formatString(service,R.string.notification_download_ticker_finish,downloader.name);
                notificationBuilder.setTicker(ticker);
                notificationBuilder.setContentTitle(service.getDownloadTitle(downloader));
                notificationBuilder.setContentText(service.getText(R.string.download_completed));
                notificationBuilder.setContentIntent(pendingIntent);
                Notification notification = notificationBuilder.build();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                service.notificationManager.notify(service.getNotificationId(downloader.downloadUrl), notification);
            }
        }

        private String prepareFilePath(Downloader downloader) {
            String finalPath = downloader.filePath;

            // With no path given, the file goes to the app cache as "temp_" plus the current
            // milliseconds, so each call gets a new name.
            if (finalPath == null || finalPath.trim().length() == 0) {
                String filename = "temp_" + System.currentTimeMillis();
                filename = FileUtil.joinFilePath(service.getCacheDir().getAbsolutePath(), filename);
                finalPath = filename;
            } else {
                // Only the parent directory is created. The file itself is left for the download.
                String filePath = finalPath.substring(0, finalPath.lastIndexOf(File.separator));
                File fileDir = new File(filePath);

                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            }
            return finalPath;
        }
    }

    /**
     * 下载结果回到主线程：1 下载成功，2 下载失败（obj为Downloader）。
     */
    static class InternalHandler extends Handler {

        /**
         * Weak, so a pending message does not keep a stopped service alive.
         */
        private WeakReference<DownloadService> serviceRef;

        public InternalHandler(DownloadService service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<DownloadService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The service may already be collected when a late message arrives, and the message is
            // then dropped.
            final DownloadService service = serviceRef.get();
            if (service == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    service.handleDownloadSuccess();
                    break;
                case 2:
                    service.handleDownloadFail((Downloader) msg.obj);
                    break;
            }
        }
    }

    /**
     * 接收从服务端传出的广播，重新下载内容
     */
    static class RetryDownloadReceiver extends BroadcastReceiver {
        public static final String EXTRA_DOWNLOADER = "extra_downloader";

        final DownloadService service;

        RetryDownloadReceiver(DownloadService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts the download again without checking downloadThreads, using the downloader put
            // into the retry intent by handleDownloadFail.
            Downloader downloader = (Downloader) intent.getParcelableExtra(EXTRA_DOWNLOADER);
            Log.e("test","-------receiver: downloader " + downloader);
            service.startDownload(downloader);
        }
    }
}
