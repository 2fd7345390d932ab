// Stand-in for Tencent LiteAV's TXVodPlayConfig (com.tencent.rtmp): the player's disk cache settings.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private int maxCacheItems;
    private String cacheFolderPath;

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }
}
