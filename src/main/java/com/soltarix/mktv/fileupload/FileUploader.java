package com.soltarix.mktv.fileupload;

import android.content.Context;

import java.io.File;

/**
 * Uploads the app's files (covers, videos). init prepares the folder that holds files waiting for
 * upload.
 */
public class FileUploader {
    private static final FileUploader INSTANCE = new FileUploader();

    private Context context;
    private File uploadDir;

    public static FileUploader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        uploadDir = new File(this.context.getCacheDir(), "upload");
        if (!uploadDir.exists()) {
            uploadDir.mkdirs();
        }
    }
}
