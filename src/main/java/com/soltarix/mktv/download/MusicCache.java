/*
 * Singleton that resolves a music URL to a local file, downloading it into FileManager's cache
 * when needed and reporting through a DownloadListener2. load checks that the URL ends in .mp3,
 * finds or creates a DownloadTask keyed by URL in a concurrent map, and runs fetch on a background
 * thread. fetch serves local paths and cached files directly, posting completion or error to the
 * main thread and dropping the task. Otherwise it starts, resumes or waits on a PRDownloader
 * download tracked by the task's id. Download callbacks go to whichever listener the task holds
 * when they fire, and a finished download triggers cache trimming.
 */
package com.soltarix.mktv.download;

import com.soltarix.mktv.App;
import com.soltarix.mktv.common.util.FileNameUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.downloader.Error;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MusicCache {
    private Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private FileManager fileManager = new FileManager();

    public static MusicCache getInstance() {
        return Holder.INSTANCE;
    }

    public String getCachePath(String url) {
        return fileManager.getCachePathFor(url);
    }

    public void load(String url, DownloadListener2 listener) {
        // This check runs before fetch's local-path branch, so local paths must also end in .mp3;
        // a URL that fails it only shows a toast, and the listener hears nothing.
        if (!isMp3Url(url)) {
            ToastUtil.show("音乐地址无效");
            return;
        }
        DownloadTask task = getOrCreateTask(url, listener);
        fetch(task);
    }

    private boolean isMp3Url(String url) {
        return url.endsWith(".mp3");
    }

    /**
     * A task that already exists takes the new caller's listener, so each load reports to its own
     * caller.
     */
    private DownloadTask getOrCreateTask(String url, DownloadListener2 listener) {
        DownloadTask task = tasks.get(url);
        if (task == null) {
            task = new DownloadTask(url, listener);
            tasks.put(url, task);
        } else {
            task.listener = listener;
        }
        return task;
    }

    class DownloadTask {
        String url;
        /**
         * Values in use are -1 to 3. 0 is reset and 3 is file ready; fetch sets 1 (paused) or 2
         * (queued or running) from the downloader. In fetch, 1 leads to resume and 2 to waiting.
         */
        int status;
        File file;
        /**
         * -1 means no download has been started; start and resume treat any id of 0 or less as
         * having no download.
         */
        int taskId = -1;
        DownloadListener2 listener;

        DownloadTask(String url, DownloadListener2 listener) {
            this.url = url;
            this.listener = listener;
        }

        public void resume() {
            // Without a positive id there is nothing to resume, so the call does nothing.
            if (taskId > 0) {
                PRDownloader.resume(taskId);
            }
        }

        public void start() {
            // A new download begins when there is no id or the current one is neither queued nor
            // running, so a paused id gets a fresh download; otherwise the existing download and
            // its id are kept.
            if (taskId <= 0 || (PRDownloader.getStatus(taskId) != Status.QUEUED && PRDownloader.getStatus(taskId) != Status.RUNNING)) {
                // The file is written into the cache directory under the same derived name that
                // findCachedFile looks up, so a finished download becomes a cache hit on the next
                // load.
                taskId = DownloadHelper.startDownload(url, fileManager.getCacheDirPath(), FileNameUtil.getFileName(url), new DownloadListener2() {
                    @Override
                    public void onStart() {
                        listener.onStart();
                    }

                    @Override
                    public void onPause() {
                        listener.onPause();
                    }

                    @Override
                    public void onComplete(String path) {
                        // The library reports no path, so it is rebuilt from the URL; trimming
                        // runs only after the listener has the path.
                        listener.onComplete(fileManager.getCachePathFor(url));
                        fileManager.trimOldFiles();
                    }

                    @Override
                    public void onProgress(Progress progress) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onError(Error error) {
                        listener.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }
                });
            }
        }
    }

    private void fetch(final DownloadTask task) {
        App.postNewThread(new Runnable() {
            @Override
            public void run() {
                if (isLocalPath(task.url)) {
                    File file = new File(task.url.startsWith("file://") ? task.url.substring("file://".length()) : task.url);
                    if (file.exists()) {
                        Logger.debug("MusicCache", "MusicCache getFile local file exist:" + task.url);
                        onFileReady(task, file);
                    } else {
                        Logger.debug("MusicCache", "MusicCache getFile local file not exist:" + task.url);
                        resetAndNotify(task, -1);
                    }
                    // Local paths are never downloaded, so the task leaves the map whether or not
                    // the file exists.
                    removeTask(task);
                } else {
                    File file = fileManager.findCachedFile(task.url);
                    if (file != null && file.exists()) {
                        Logger.debug("MusicCache", "MusicCache getFile find in cache:" + task.url);
                        onFileReady(task, file);
                        // A cache hit drops the task as well, so a later load for this URL creates
                        // a new one.
                        removeTask(task);
                    } else {
                        task.file = null;
                        // With an existing id, statuses 1 and 2 return without starting. Any other
                        // status calls PRDownloader.cancel and then starts again.
                        if (task.taskId > 0) {
                            Status current = PRDownloader.getStatus(task.taskId);
                            // Only PAUSED, RUNNING and QUEUED are distinguished; every other
                            // library status maps to 0.
                            task.status = current == Status.PAUSED ? 1
                                    : (current == Status.RUNNING || current == Status.QUEUED) ? 2 : 0;
                            switch (task.status) {
                                case -1:
                                case 0:
                                case 3:
                                default:
                                    // After the old id is cancelled, the start call below sees it
                                    // as neither queued nor running and begins a new download
                                    // under a new id.
                                    PRDownloader.cancel(task.taskId);
                                    break;
                                case 1:
                                    Logger.debug("MusicCache", "MusicCache getFile no file, resume downloading:" + task.url);
                                    task.resume();
                                    return;
                                case 2:
                                    Logger.debug("MusicCache", "MusicCache getFile no file, wait downloading:" + task.url);
                                    // The running download reports to task.listener, which
                                    // getOrCreateTask has already pointed at this caller.
                                    return;
                            }
                        }
                        // Reached when there is no id yet, or after a stale download has been
                        // cancelled.
                        task.start();
                    }
                }
            }
        });
    }

    public void onFileReady(DownloadTask task, File file) {
        task.status = 3;
        task.file = file;
        // Setting the modification time to now marks the file as recently used, so trimOldFiles
        // ranks it among the newest.
        file.setLastModified(System.currentTimeMillis());
        notifyCompleted(task, file);
    }

    private void notifyError(final DownloadTask task, final int errorCode) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs on the main thread, so a listener
                // set by a later load receives the event.
                DownloadListener2 listener2 = task.listener;
                if (listener2 != null) {
                    listener2.onError(new Error());
                }
            }
        });
    }

    private void notifyCompleted(final DownloadTask task, File file) {
        App.postMainThread(new Runnable() {
            @Override
            public void run() {
                DownloadListener2 listener2 = task.listener;
                if (listener2 != null) {
                    // Uses task.file, which onFileReady sets before posting, rather than the file
                    // argument.
                    listener2.onComplete(task.file.getAbsolutePath());
                }
            }
        });
    }

    private void resetAndNotify(DownloadTask task, int errorCode) {
        task.file = null;
        task.status = 0;
        notifyError(task, errorCode);
    }

    private boolean isLocalPath(String url) {
        return url.startsWith("/") || url.startsWith("file://");
    }

    private void removeTask(DownloadTask task) {
        removeTaskByUrl(task.url);
    }

    private void removeTaskByUrl(String url) {
        tasks.remove(url);
    }

    /**
     * 删除旧文件
     */
    public void trimCache() {
        fileManager.trimOldFiles();
    }

    public void clearCache() {
        fileManager.clearAll();
    }

    public String getCacheDir() {
        return fileManager.getCacheDirPath();
    }

    public static class Holder {
        /**
         * The holder class is initialized on the first getInstance call, so the instance is
         * created lazily, and the JVM's class-initialization rules ensure that happens once.
         */
        private static MusicCache INSTANCE = new MusicCache();
    }

    private MusicCache() {
    }

}
