/*
 * Builds the playback URI for each quiz video stage. getStageUri starts from an android.resource
 * URI under the app's package, with a fixed numeric segment per stage. When AnimationPreloader
 * reports every animation cached, it passes a per-stage cache key and that URI to
 * resolveCachedPath and returns the result instead.
 */
package com.soltarix.mktv.question.liveplay.playControl;

import com.soltarix.mktv.App;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.home2.animation.AnimationPreloader;

public class QuestionResourceUri {
    /**
     * Each of the seven constants is handled in both switches, so every stage gets a numeric
     * segment and, when cached, a lookup key.
     */
    enum Stage {
        WAITING, BACKGROUND, WELCOME, START, FINEST_TIME, RESULT, EXPECT
    }

    public static String getStageUri(Stage stage) {
        String uri = "android.resource://" + AppUtil.getPackageName(App.getContext()) + "/";
        switch (stage) {
            case WAITING:
                uri = uri + "2131165204";
                break;
            case BACKGROUND:
                uri = uri + "2131165199";
                break;
            case WELCOME:
                uri = uri + "2131165205";
                break;
            case START:
                uri = uri + "2131165203";
                break;
            case FINEST_TIME:
                uri = uri + "2131165201";
                break;
            case RESULT:
                uri = uri + "2131165202";
                break;
            case EXPECT:
                uri = uri + "2131165200";
                break;

        }
        // The cache lookup depends on all animations being cached, not on the one stage, so a
        // single missing animation keeps every stage on the packaged URI.
        if (AnimationPreloader.areAllAnimationsCached()) {
            switch (stage) {
                case WAITING:
                    uri = AnimationPreloader.resolveCachedPath("pre_bg", uri);
                    break;

                case BACKGROUND:
                    uri = AnimationPreloader.resolveCachedPath("ques_bg", uri);
                    break;

                case WELCOME:
                    uri = AnimationPreloader.resolveCachedPath("welcome_anima", uri);
                    break;

                case START:
                    uri = AnimationPreloader.resolveCachedPath("start_ques_anima", uri);
                    break;

                case FINEST_TIME:
                    uri = AnimationPreloader.resolveCachedPath("victory_anima", uri);
                    break;

                case RESULT:
                    uri = AnimationPreloader.resolveCachedPath("result_anima", uri);
                    break;

                case EXPECT:
                    uri = AnimationPreloader.resolveCachedPath("trailer_anima", uri);
                    break;

            }
        }
        return uri;
    }
}
