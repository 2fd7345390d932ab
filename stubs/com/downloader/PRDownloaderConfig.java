// Stand-in for PRDownloader's PRDownloaderConfig (com.downloader): timeouts and whether partial downloads are remembered.
package com.downloader;

public class PRDownloaderConfig {
    final int readTimeout;
    final int connectTimeout;
    final boolean databaseEnabled;

    private PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        databaseEnabled = builder.databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Has no user agent or HTTP client setting, unlike PRDownloader's builder.
     */
    public static class Builder {
        int readTimeout = 20000;
        int connectTimeout = 20000;
        boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
