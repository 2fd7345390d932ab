// Stand-in for PRDownloader's Error (com.downloader): why a download failed.
package com.downloader;

/**
 * This stub exposes the fields only through toString; PRDownloader's Error has getters for them.
 */
public class Error {
    private boolean serverError;
    private boolean connectionError;
    private String message;

    public Error() {
    }

    Error(boolean serverError, boolean connectionError, String message) {
        this.serverError = serverError;
        this.connectionError = connectionError;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{server=" + serverError + ", connection=" + connectionError + ", message=" + message + '}';
    }
}
