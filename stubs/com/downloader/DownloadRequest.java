// Stand-in for PRDownloader's DownloadRequest (com.downloader): one download over HttpURLConnection into dir/name, resumable from its ".temp" file; listeners are called on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final long PROGRESS_INTERVAL_MS = 200;

    final String url;
    final String dirPath;
    final String fileName;
    int id;
    volatile Status status = Status.UNKNOWN;

    private OnProgressListener onProgressListener;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    /** Queues the download and returns its id (greater than 0). */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        return PRDownloader.enqueue(this);
    }

    File tempFile() {
        return new File(dirPath, fileName + ".temp");
    }

    /** Runs on a download thread. */
    void run(PRDownloaderConfig config) {
        synchronized (PRDownloader.class) {
            if (status != Status.QUEUED) {
                return;
            }
            status = Status.RUNNING;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onStartOrResumeListener != null && status == Status.RUNNING) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
        HttpURLConnection connection = null;
        try {
            File dir = new File(dirPath);
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dirPath);
            }
            File temp = tempFile();
            // Without the database flag, a resumed download starts again from byte 0 here and
            // overwrites the temp file. PRDownloader keeps the downloaded byte count in memory and
            // resumes within the session; its flag only keeps that count across app restarts.
            long existing = config.databaseEnabled && temp.exists() ? temp.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.connectTimeout);
            connection.setReadTimeout(config.readTimeout);
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code;
            try {
                code = connection.getResponseCode();
            } catch (IOException e) {
                fail(new Error(false, true, e.toString()));
                return;
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                fail(new Error(true, false, "HTTP " + code));
                return;
            }
            if (!append) {
                existing = 0;
            }
            long length = connection.getContentLength();
            long total = length < 0 ? -1 : existing + length;
            long written = existing;
            long lastReport = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (status != Status.RUNNING) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        progress(written, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (status == Status.PAUSED) {
                PRDownloader.notifyPaused(this);
                return;
            }
            if (status == Status.CANCELLED) {
                temp.delete();
                return;
            }
            progress(written, total);
            File target = new File(dirPath, fileName);
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            status = Status.COMPLETED;
            PRDownloader.finished(this);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadComplete();
                    }
                }
            });
        } catch (IOException e) {
            if (status == Status.RUNNING) {
                fail(new Error(false, true, e.toString()));
            } else if (status == Status.PAUSED) {
                PRDownloader.notifyPaused(this);
            } else if (status == Status.CANCELLED) {
                tempFile().delete();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(long written, long total) {
        final Progress progress = new Progress(written, total);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null && status == Status.RUNNING) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        PRDownloader.finished(this);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onDownloadListener != null) {
                    onDownloadListener.onError(error);
                }
            }
        });
    }

    void deliverPause() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onPauseListener != null) {
                    onPauseListener.onPause();
                }
            }
        });
    }

    void deliverCancel() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }
}
