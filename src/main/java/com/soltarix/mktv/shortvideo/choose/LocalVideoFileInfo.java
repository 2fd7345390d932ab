/*
 * Serializable description of one local video file: an id, a path, a name, thumbnail paths, a
 * selection flag and a duration, which the adapter treats as milliseconds. Being Serializable lets
 * the adapter put the whole object into an Intent extra as "single_video". The selection flag has
 * no setter in this class and starts out false.
 */
package com.soltarix.mktv.shortvideo.choose;

import java.io.Serializable;
import java.util.List;

public class LocalVideoFileInfo implements Serializable {
    private int fileId;
    private String filePath;
    private String fileName;
    private List<String> thumbPaths;
    private boolean isSelected = false;
    private long duration;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return this.duration;
    }

    @Override
    public String toString() {
        // The thumbnail list is printed through its own toString, under the label "thumbPath".
        return "LocalVideoFileInfo{" +
                "fileId=" + fileId +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                ", thumbPath='" + thumbPaths + '\'' +
                ", isSelected=" + isSelected +
                ", duration=" + duration +
                '}';
    }
}
