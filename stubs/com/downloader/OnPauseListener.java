// Stand-in for PRDownloader's OnPauseListener (com.downloader).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
