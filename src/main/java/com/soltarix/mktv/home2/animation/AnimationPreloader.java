package com.soltarix.mktv.home2.animation;

import android.text.TextUtils;

import com.downloader.Error;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.data.DataManager;
import com.soltarix.mktv.download.DownloadHelper;
import com.soltarix.mktv.download.DownloadListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Downloads the quiz room animations named in the settings (key -> url) into the app's files
 * folder, so the quiz room can play them from disk. Files already on disk are not fetched again.
 */
public class AnimationPreloader {
    private static final String DIR_NAME = "quiz_animations";
    private static final String[] STAGE_KEYS = {"pre_bg", "ques_bg", "welcome_anima", "start_ques_anima",
            "victory_anima", "result_anima", "trailer_anima"};

    private final List<Integer> downloadIds = new ArrayList<>();
    private boolean cancelled;

    public void preloadAnimations() {
        cancelled = false;
        DataManager.getInstance().loadSettings(new DataManager.Callback<SettingBean>() {
            @Override
            public void accept(SettingBean settingBean) {
                if (cancelled || settingBean == null || settingBean.getQuizAnimations() == null) {
                    return;
                }
                DownloadHelper.initDownloader(App.getContext());
                for (Map.Entry<String, String> entry : settingBean.getQuizAnimations().entrySet()) {
                    download(entry.getKey(), entry.getValue());
                }
            }
        });
    }

    private void download(String key, String url) {
        if (TextUtils.isEmpty(url) || getCacheFile(key).exists()) {
            return;
        }
        final File target = getCacheFile(key);
        final String partName = target.getName() + ".part";
        final int[] id = new int[1];
        id[0] = DownloadHelper.startDownload(url, target.getParent(), partName, new DownloadListener2() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(Error error) {
                removeId(id[0]);
                new File(target.getParent(), partName).delete();
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onComplete(String path) {
                removeId(id[0]);
                // Renamed only when complete, so a partly written file is never taken as cached.
                new File(target.getParent(), partName).renameTo(target);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onCancel() {
                removeId(id[0]);
            }
        });
        synchronized (downloadIds) {
            downloadIds.add(id[0]);
        }
    }

    private void removeId(int id) {
        synchronized (downloadIds) {
            downloadIds.remove(Integer.valueOf(id));
        }
    }

    /**
     * Stops the running downloads, e.g. when the device leaves Wi-Fi.
     */
    public void cancelDownloads() {
        cancelled = true;
        List<Integer> ids;
        synchronized (downloadIds) {
            ids = new ArrayList<>(downloadIds);
            downloadIds.clear();
        }
        for (Integer id : ids) {
            PRDownloader.cancel(id);
        }
    }

    /**
     * Whether every quiz stage animation is on disk.
     */
    public static boolean areAllAnimationsCached() {
        for (String key : STAGE_KEYS) {
            if (!getCacheFile(key).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The cached file of the animation, or the fallback when it is not on disk.
     */
    public static String resolveCachedPath(String key, String fallbackUri) {
        File file = getCacheFile(key);
        return file.exists() ? file.getAbsolutePath() : fallbackUri;
    }

    private static File getCacheFile(String key) {
        File dir = new File(App.getContext().getFilesDir(), DIR_NAME);
        dir.mkdirs();
        return new File(dir, key);
    }
}
