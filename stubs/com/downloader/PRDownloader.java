// Stand-in for PRDownloader (com.downloader.PRDownloader): runs downloads on a small thread pool and tracks each by id.
package com.downloader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PRDownloader {
    private static PRDownloaderConfig config;
    private static ExecutorService executor;
    private static final Map<Integer, DownloadRequest> requests = new HashMap<>();
    private static int lastId;

    /**
     * The context is ignored here. PRDownloader keeps it to open its download database when that
     * is enabled.
     */
    public static synchronized void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** UNKNOWN once a download has completed, failed or been cancelled, as for an unknown id. */
    public static synchronized Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    public static synchronized void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null && (request.status == Status.QUEUED || request.status == Status.RUNNING)) {
            boolean wasRunning = request.status == Status.RUNNING;
            request.status = Status.PAUSED;
            if (!wasRunning) {
                request.deliverPause();
            }
        }
    }

    /** A paused download goes on from where its ".temp" file ends. */
    public static synchronized void resume(int downloadId) {
        final DownloadRequest request = requests.get(downloadId);
        if (request != null && request.status == Status.PAUSED) {
            submit(request);
        }
    }

    public static synchronized void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request == null) {
            return;
        }
        boolean wasRunning = request.status == Status.RUNNING;
        request.status = Status.CANCELLED;
        if (!wasRunning) {
            // A running download deletes its temp file itself when it sees the cancel.
            request.tempFile().delete();
        }
        request.deliverCancel();
    }

    public static synchronized void cancelAll() {
        for (Integer id : new java.util.ArrayList<>(requests.keySet())) {
            cancel(id);
        }
    }

    static synchronized int enqueue(DownloadRequest request) {
        if (config == null) {
            initialize(null, PRDownloaderConfig.newBuilder().build());
        }
        // Ids count up from 1 here, so repeating the same URL, folder and file name gives a new
        // id. PRDownloader derives the id from those three values, so a repeat gets the same id.
        request.id = ++lastId;
        requests.put(request.id, request);
        submit(request);
        return request.id;
    }

    private static void submit(final DownloadRequest request) {
        request.status = Status.QUEUED;
        final PRDownloaderConfig current = config;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.run(current);
            }
        });
    }

    static synchronized void finished(DownloadRequest request) {
        requests.remove(request.id);
    }

    static void notifyPaused(DownloadRequest request) {
        request.deliverPause();
    }
}
