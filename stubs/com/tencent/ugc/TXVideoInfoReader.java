// Stand-in for the Tencent UGC SDK's TXVideoInfoReader: no decoder here, so an existing file reads
// as a nominal 720x1280 clip of 10 s; a missing file gives null.
package com.tencent.ugc;

import java.io.File;

public class TXVideoInfoReader {
    private static final TXVideoInfoReader instance = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return instance;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        info.width = 720;
        info.height = 1280;
        info.duration = 10000;
        return info;
    }
}
