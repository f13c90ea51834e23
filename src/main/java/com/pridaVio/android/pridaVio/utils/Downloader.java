/*
 * Streams a URL into a file on a shared background pool, so listener calls arrive on a pool thread
 * rather than the main thread. Both listeners are optional and are read at each report, so setting
 * or clearing one mid-download affects only later reports. Each download call starts its own
 * independent task.
 */
package com.pridaVio.android.pridaVio.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on the AsyncTask pool, telling the progress listener the percent done (100
 * once the whole file is written) and the error listener the HTTP status of a refused download,
 * or 0 when the download broke off. A partial file is left for the caller to remove.
 */
public class Downloader {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface ErrorListener {
        void onError(int errorCode);
    }

    private final Context context;
    /**
     * Volatile so a listener set on the main thread is seen by the worker thread.
     */
    private volatile ProgressListener progressListener;
    private volatile ErrorListener errorListener;

    public Downloader(Context context) {
        this.context = context;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void download(final String link, final File output) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            int code = 0;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
                code = connection.getResponseCode();
                // Integer division keeps only the status class: 200 to 299 pass, while 404 gives 4
                // and is reported as 404.
                if (code / 100 != 2) {
                    // The connection is closed before the listener hears of the refusal.
                    connection.disconnect();
                    error(code);
                    return;
                }
                // -1 when the server sends no length; then every report during the loop is 0.
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(output)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int last = -1, read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Capped at 99 so 100 means fully written; the long product avoids
                        // overflow, e.g. 4096 of 10000 bytes gives 40.
                        int percent = length > 0 ? (int) Math.min(99, done * 100 / length) : 0;
                        // last starts at -1, so the first chunk always reports; afterwards only
                        // changes are sent, at most about 100 calls.
                        if (percent != last) {
                            last = percent;
                            progress(percent);
                        }
                    }
                }
                // Reached only after both streams closed without error, so the file is complete.
                progress(100);
            } catch (Exception e) {
                CommonUtils.log(CommonUtils.LogLevel.e, "Downloader", "e=" + e);
                // Any failure, in connecting, reading, writing or closing, is reported as 0, not
                // an HTTP status.
                error(0);
            }
        });
    }

    private void progress(int percent) {
        if (progressListener != null) {
            progressListener.onProgress(percent);
        }
    }

    private void error(int code) {
        if (errorListener != null) {
            errorListener.onError(code);
        }
    }
}
