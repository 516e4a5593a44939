package com.brivezo.downloader;

/**
 * 下载进度监听，在下载线程中回调。
 */
public interface IDownloadListener {

    /**
     * @param percent 0~100；文件大小未知时为负数
     */
    void onProgress(Downloader downloader, int percent);

    /** 下载完成，文件已写入downloader.filePath */
    void onCompleted(Downloader downloader);
}
