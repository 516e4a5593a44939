package com.brivezo.downloader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 下载结果回到主线程：1 下载成功，2 下载失败（obj为Downloader）。
 */
class DownloadService$InternalHandler extends Handler {

    /**
     * Weak, so a pending message does not keep a stopped service alive.
     */
    private WeakReference<DownloadService> serviceRef;

    public DownloadService$InternalHandler(DownloadService service) {
        super(Looper.getMainLooper());
        serviceRef = new WeakReference<DownloadService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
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
