package com.brivezo.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接收从服务端传出的广播，重新下载内容
 */
class DownloadService$RetryDownloadReceiver extends BroadcastReceiver {
        public static final String EXTRA_DOWNLOADER = "extra_downloader";

        final DownloadService service;

        DownloadService$RetryDownloadReceiver(DownloadService service) {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Downloader downloader = (Downloader) intent.getParcelableExtra(EXTRA_DOWNLOADER);
            Log.e("test","-------receiver: downloader " + downloader);
            service.startDownload(downloader);
        }
    }
