package com.soltarix.mktv.fileupload;

import android.content.Context;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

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

    public interface Listener {
        void onProgress(int percent);

        void onSuccess(String url);

        void onFailure(String code, String message);

        void onError(Exception e);
    }

    /**
     * Uploads the file at path on a worker thread: it is stored in the upload folder, whose copy
     * is answered as its URL. The listener is called on that thread.
     */
    public static void upload(final String path, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File source = new File(path);
                    File target = new File(INSTANCE.uploadDir, System.currentTimeMillis() + "_" + source.getName());
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    listener.onProgress(100);
                    listener.onSuccess(Uri.fromFile(target).toString());
                } catch (Exception e) {
                    listener.onError(e);
                }
            }
        }).start();
    }
}
