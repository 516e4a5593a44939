/*
 * Downloads one URL to a file over HttpURLConnection, blocking until it is done. It can ask only
 * for the rest of an existing file through a Range header, and it appends only when the server
 * answers 206. Progress goes to the listener in whole percents, and onCompleted runs only after
 * the stream ends with the expected byte count. Any failure throws and may leave a partial file
 * that a later resume call can continue.
 */
package com.brivezo.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步下载，须在工作线程中调用。
 */
public final class DownloadUtils {

    /**
     * Applies separately to connecting and to each read.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private DownloadUtils() {
    }

    /**
     * 把downloader.downloadUrl下载到downloader.filePath。
     *
     * @param resume   true时接着已下载的部分继续下载（服务器支持断点时），否则重新下载
     * @param listener 可为null
     * @throws IOException 下载失败（网络错误、HTTP状态不是2xx、写文件失败）
     */
    public static void download(Downloader downloader, boolean resume, IDownloadListener listener) throws IOException {
        File file = new File(downloader.filePath);
        // The existing length counts only when resume is true and the path is a regular file.
        // Example: a 4000-byte file sends "bytes=4000-".
        long existing = resume && file.isFile() ? file.length() : 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(downloader.downloadUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT_MILLIS);
        conn.setReadTimeout(TIMEOUT_MILLIS);
        if (existing > 0) {
            conn.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            // Integer division maps 200 and 206 to 2. Any other status throws before the file is
            // opened.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + downloader.downloadUrl);
            }
            // Only a partial-content answer continues the file; any other success starts over.
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            long done = append ? existing : 0;
            long length = conn.getContentLength();
            // The total is counted from the start of the file. Example: 4000 bytes kept plus a
            // Content-Length of 6000 gives 10000. An unknown length (-1) makes the total -1, and
            // every percent is then -1.
            long total = length >= 0 ? done + length : -1;

            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = conn.getInputStream();
            out = new FileOutputStream(file, append);

            byte[] buffer = new byte[8 * 1024];
            // MIN_VALUE differs from every possible percent, including -1, so the first chunk
            // always reports.
            int lastPercent = Integer.MIN_VALUE;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Example: 5000 of 10000 bytes gives 50. The product is computed in long, so large
                // files do not overflow int.
                int percent = total > 0 ? (int) (done * 100 / total) : -1;
                // Reported only when the percentage changes, so the notification is not flooded.
                if (listener != null && percent != lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(downloader, percent);
                }
            }
            out.flush();
            // A stream that ends early throws here, so onCompleted is skipped.
            if (total > 0 && done < total) {
                throw new IOException("Incomplete download: " + done + "/" + total + " bytes");
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            conn.disconnect();
        }

        if (listener != null) {
            listener.onCompleted(downloader);
        }
    }
}
