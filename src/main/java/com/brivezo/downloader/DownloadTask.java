/*
 * Downloads one URL on a background thread and reports the resulting file path to a listener on
 * the main thread. The constructor builds the target path from the MD5 of the URL plus its
 * extension and prepares an empty file there. exec runs the task on a shared pool when the
 * platform allows it, and onPostExecute turns the result into a success flag.
 */
package com.brivezo.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.brivezo.lib.special.movie.R;
import com.brivezo.util.FileUtil;
import com.brivezo.util.MD5;
import com.brivezo.util.Utility;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadTask extends AsyncTask<Void, Integer, String> {

    private IAsyncDownloadTaskListener listener;
    private Context context;
    private Downloader downloader;

    private boolean cancelled;

    public DownloadTask(Context context, String url) {
        this(context, url, null);
    }

    public DownloadTask(Context context, String url, String filePath) {
        this.context = context;
        downloader = createDownloader(url, filePath);
    }

    private Downloader createDownloader(String url, String filePath) {
        int lastIndex = url.lastIndexOf(".");
        String extension = lastIndex > url.lastIndexOf("/") ? url.substring(lastIndex) : "";
        String filename = makeFileName(url);

        filename += extension;
        if (filePath == null || filePath.length() == 0) {
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                filePath = Utility.getSDCardPath();
            } else {
                filePath = context.getCacheDir().getAbsolutePath();
            }
        }

        filePath = FileUtil.joinFilePath(filePath, filename);

        File file = new File(filePath);
        // mkdirs on the full path creates it as a directory, so exists is then true. delete
        // removes that empty directory, and createNewFile leaves an empty file at the target path.
        file.mkdirs();
        if (file.exists()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new Downloader("", url, filePath, R.color.transparent,R.color.transparent, true);
    }

    private String makeFileName(String url) {
        return MD5.makeMd5(url);
    }

    @Override
    protected String doInBackground(Void... params) {
        String filePath = null;
        try {
            // Passing null means nothing is notified of progress. Any failure leaves filePath
            // null, which onPostExecute treats as failure.
            DownloadUtils.download(downloader,false, null);
            filePath = downloader.filePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    @Override
    protected void onPostExecute(String result) {
        // A non-null path still counts as failure if cancelDownload ran. The flag is then reset
        // for the next run.
        boolean success = result != null && !cancelled;
        cancelled = false;

        if (listener != null) {
            listener.onFinished(success, result);
        }
    }

    public void cancelDownload() {
        cancelled = true;
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
    }

    /**
     * One static pool shared by every task, created on first use.
     */
    private static ExecutorService threadPool = null;

    @SuppressLint("NewApi")
    public void exec() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (null == threadPool) {
                // The queue is effectively unbounded, so the executor never grows past its four
                // core threads and extra tasks wait in the queue.
                threadPool = new ThreadPoolExecutor(4, 8, 30,
                        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(
                        Integer.MAX_VALUE),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy());
            }
            executeOnExecutor(threadPool);
        } else {
            execute();
        }
    }

    public void setIAsyncDownloadTaskListener(IAsyncDownloadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * {@link DownloadTask}的结果监听，在主线程回调。
     */
    public interface IAsyncDownloadTaskListener {

        /**
         * @param filePath 成功时为文件路径，失败时为null
         */
        void onFinished(boolean success, String filePath);
    }
}
