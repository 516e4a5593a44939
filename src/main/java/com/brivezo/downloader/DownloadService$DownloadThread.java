package com.brivezo.downloader;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.TextUtil;
import com.brivezo.util.Utility;

import java.io.File;

class DownloadService$DownloadThread extends Thread implements IDownloadListener {
    final DownloadService service;
    private Downloader downloader;
    private NotificationCompat.Builder notificationBuilder;

    public DownloadService$DownloadThread(DownloadService service,Downloader downloader, NotificationCompat.Builder builder) {
        this.service = service;
        this.downloader = downloader;
        this.notificationBuilder = builder;
    }

    @Override
    public void run() {
        try {
            downloader.filePath = prepareFilePath(downloader);

            // start Downloading
            DownloadUtils.download(downloader, false, this);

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
        if (percent >= 0) {
            notificationBuilder.setContentText("正在下载，请稍候...      " + percent + "%");
        } else {
            notificationBuilder.setContentText("正在下载，请稍候...");
        }
        Notification notification = notificationBuilder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;
        service.notificationManager.notify(service.getNotificationId(downloader.downloadUrl), notification);
    }

    @Override
    public void onCompleted(Downloader downloader) {

        Intent intent = new Intent("com.brivezo.movie.special.action.DOWNLOAD_COMPLETED");
        service.sendBroadcast(intent);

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

        if (finalPath == null || finalPath.trim().length() == 0) {
            String filename = "temp_" + System.currentTimeMillis();
            filename = FileUtil.joinFilePath(service.getCacheDir().getAbsolutePath(), filename);
            finalPath = filename;
        } else {
            String filePath = finalPath.substring(0, finalPath.lastIndexOf(File.separator));
            File fileDir = new File(filePath);

            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
        }
        return finalPath;
    }
}
