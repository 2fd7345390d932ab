/*
 * Callback contract for one download's lifecycle, carrying the library's Error and Progress types
 * through to callers.
 */
package com.soltarix.mktv.download;

import com.downloader.Error;
import com.downloader.Progress;

public interface DownloadListener2 {
    public void onStart();
    public void onError(Error error);
    public void onProgress(Progress progress);
    public void onComplete(String path);
    public void onPause();
    public void onCancel();
}
