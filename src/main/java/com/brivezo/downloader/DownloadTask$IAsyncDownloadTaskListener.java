package com.brivezo.downloader;

/**
 * {@link DownloadTask}的结果监听，在主线程回调。
 */
public interface DownloadTask$IAsyncDownloadTaskListener {

    /**
     * @param filePath 成功时为文件路径，失败时为null
     */
    void onFinished(boolean success, String filePath);
}
