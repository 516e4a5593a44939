package com.brivezo.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 运行在后台的下载服务
 *
 */
public class DownloadService extends Service {
    protected static final String TAG = "DownloadService";

    private static final Map<String, DownloadService$DownloadThread> downloadThreads = new HashMap<>();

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
        if(intent == null)
            return super.onStartCommand(intent, flags, startId);

        Downloader downloader = (Downloader) intent.getParcelableExtra(EXTRA_DOWNLOADER);

		if (downloader == null || TextUtils.isEmpty(downloader.downloadUrl)) {
            stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

        registerRetryReceiver();

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        if (!isDownloading(downloader)) {
            notificationManager.cancel(getNotificationId(downloader.downloadUrl));
            startDownload(downloader);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    void startDownload(Downloader downloader) {
        Log.e("test","downloader: " + downloader);
        synchronized ("download_lock") {
            NotificationCompat.Builder notificationBuilder = showStartNotification(downloader);
            DownloadService$DownloadThread downloadThread = new DownloadService$DownloadThread(this, downloader, notificationBuilder);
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


    Handler handler = new DownloadService$InternalHandler(this);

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

    protected void handleDownloadSuccess() {
        if (downloadThreads.isEmpty()) {
            stopSelf();
        }
    }

    protected void handleDownloadFail(Downloader downloader) {
        if (downloader != null) {
            Log.e("test", "fail downloader: " + downloader);
            removeDownloadThread(downloader);

            Intent retryIntent = new Intent("com.brivezo.movie.special.action.RETRY_DOWNLOAD");
            retryIntent.putExtra(DownloadService$RetryDownloadReceiver.EXTRA_DOWNLOADER,downloader);
            NotificationCompat.Builder builder = createNotificationBuilder(downloader);
            builder.setContentTitle(getDownloadTitle(downloader));
            builder.setContentText(getText(R.string.download_failed_retry));
            builder.setContentIntent(PendingIntent.getBroadcast(this, getNotificationId(downloader.downloadUrl),
                    retryIntent, PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = builder.build();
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
        unregisterRetryReceiver();
        destroyed = true;
    }

    /** 用于广播的接收 */
    private DownloadService$RetryDownloadReceiver retryReceiver;

    private void registerRetryReceiver() {
        if(retryReceiver == null){
            IntentFilter filter = new IntentFilter("com.brivezo.movie.special.action.RETRY_DOWNLOAD");
            retryReceiver = new DownloadService$RetryDownloadReceiver(this);
            registerReceiver(retryReceiver, filter);
        }
    }

    private void unregisterRetryReceiver() {
        if (retryReceiver != null) {
            unregisterReceiver(retryReceiver);
            retryReceiver = null;
        }
    }

}
