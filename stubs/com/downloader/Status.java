// Stand-in for PRDownloader's Status (com.downloader): state of a download id.
package com.downloader;

public enum Status {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
