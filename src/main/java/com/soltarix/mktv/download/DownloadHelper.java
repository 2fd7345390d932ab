/*
 * Wraps the PRDownloader library. initDownloader sets it up with its database option enabled, and
 * it has to run before startDownload. startDownload begins a download into fileDir/fileName and
 * forwards each library callback to a DownloadListener2. The int it returns is the library's
 * download id, which callers keep to query status, resume or cancel the download.
 */
package com.soltarix.mktv.download;

import android.content.Context;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

public class DownloadHelper {

    public static void initDownloader(Context context){
        try {
            // Any exception is printed and not rethrown, so the caller cannot tell whether
            // initialization succeeded.
            PRDownloader.initialize(context, PRDownloaderConfig.newBuilder().setDatabaseEnabled(true).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The listener may be null: every forwarding callback checks it first, so the download then
     * runs with nobody notified.
     */
    public static int startDownload(String url, String fileDir, String fileName, DownloadListener2 listener){
        return PRDownloader.download(url, fileDir, fileName)
                .build()
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                }).setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        if (listener != null) {
                            // Start and resume both map to onStart, so a listener cannot tell a
                            // fresh start from a resume.
                            listener.onStart();
                        }
                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                        if (listener != null) {
                            listener.onPause();
                        }
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if (listener != null) {
                            // Completion passes null as the path, so callers that need the file
                            // must build it from fileDir and fileName, as MusicCache does.
                            listener.onComplete(null);
                        }
                    }

                    @Override
                    public void onError(Error error) {
                        if (listener != null) {
                            // The library's Error object is passed through unchanged.
                            listener.onError(error);
                        }
                    }
                });
    }
}
