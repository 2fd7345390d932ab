/*
 * Implements all six DownloadListener2 callbacks as no-ops, so callers can subclass it and
 * override only the events they need, such as completion or errors.
 */
package com.soltarix.mktv.download;

import com.downloader.Error;
import com.downloader.Progress;

public class DownloadListenerAdapter implements com.soltarix.mktv.download.DownloadListener2{
    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onComplete(String path) {

    }
    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onError(Error error) {

    }

    @Override
    public void onCancel() {

    }
}
