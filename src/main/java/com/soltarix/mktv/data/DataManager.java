/*
 * Holds app-wide in-memory state in one lazily created instance. That state includes the current
 * feed list and feed, the user's roles, advert IDs, face parameters and the state of a running
 * quiz. Settings and charge products are fetched over HTTP once and kept for later callers.
 * loadSettings builds its request URL from the advert IDs persisted in AppPrefs, hands the result
 * to the caller and then saves parts of it through PrefUtil. The advert ID list here lives only in
 * memory and is separate from the one AppPrefs stores.
 */
package com.soltarix.mktv.data;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.FaceParams;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.SettingBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.core.PrefUtil;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.play.model.remodel.FeedModel;
import com.soltarix.mktv.question.game.model.QuestionEnd;
import com.soltarix.mktv.question.game.model.QuestionResult;
import com.soltarix.mktv.question.game.model.QuestionStart;
import com.soltarix.mktv.usercentre.model.ProductModel;
import com.soltarix.mktv.view.custom.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataManager {
    public static String TAG = "DataManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DataManager instance = null;

    private List<FeedModel> feedList;
    private FeedModel currentFeed;

    private List<Integer> advertIds = new ArrayList<>();

    private List<Integer> roles = new ArrayList<>();

    private Gson gson = new Gson();
    private SettingBean settingBean;

    private ProductModel chargeProducts;

    private FaceParams faceParams;

    private boolean flag = false;

    public List<FeedModel> getFeedList() {
        return feedList;
    }

    public void setFeedList(List<FeedModel> feedList) {
        this.feedList = feedList;
    }

    /**
     * The first check avoids taking the lock once the instance exists; the second, inside the
     * lock, stops two threads from each creating one.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    public FaceParams getFaceParams() {
        // Created on the first call and returned unchanged after that.
        if (faceParams == null) {
            faceParams = FaceParams.create();
        }
        return faceParams;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * A null argument leaves the stored roles untouched, and an empty list clears them. Elements
     * are copied into this object's own list, so later changes to the argument do not affect it.
     */
    public void setRoles(List<Integer> roles) {
        if (roles == null) {
            return;
        }
        this.roles.clear();
        if (roles.size() > 0) {
            this.roles.addAll(roles);
        }
    }

    /**
     * Returns true only when a saved user exists and has at least one role. With no saved user,
     * the stored roles are left as they were and false is returned.
     */
    public boolean loadRoles() {
        boolean isLoaded = false;

        MKUser user = UserSession.loadUserInfo();

        if (user != null) {
            DataManager.getInstance().setRoles(user.getRoles());
            isLoaded = roles.size() > 0;
        }

        return isLoaded;
    }

    /**
     * Tests the list passed in, not the stored roles.
     */
    public boolean hasRoles(List<Integer> roles) {
        return roles.size() > 0;
    }

    public void clearSettings() {
        settingBean = null;
    }

    /**
     * The cached settings are reused only when a callback is given; with a null callback a new
     * request is sent even if settings are cached.
     */
    public void loadSettings(Callback<SettingBean> callback) {
        if (settingBean != null && callback != null) {
            callback.accept(settingBean);
            return;
        }

        // Persisted advert IDs are kept only while the last splash advert time falls on today;
        // otherwise they are cleared before the request is built.
        if (!DateUtils.isToday(AppPrefs.getSplashAdvertTime())) {
            AppPrefs.clearAdvertIds();
        }

        String url = ApiUrls.settingsUrl;

        List<Integer> advertList = AppPrefs.getAdvertIds();

        StringBuffer sb = new StringBuffer();
        sb.append(url);

        // Each stored ID becomes a repeated query parameter, with ? before the first and & before
        // the rest. For example, IDs [5, 8] produce ?advertisements[]=5&advertisements[]=8.
        for (int i = 0; i < advertList.size(); i++) {
            if (i == 0) {
                sb.append("?advertisements[]=" + advertList.get(i));
            } else {
                sb.append("&advertisements[]=" + advertList.get(i));
            }
        }

        new ApiClient.RequestBuilder()
                .setUrl(sb.toString())
                .build()
                .get(new ResponseCallback<ResultData<SettingBean>>() {
                    @Override
                    public void onSuccess(ResultData<SettingBean> data, String url, int status) {
                        handleSettings(data, url, status);
                    }

                    private void handleSettings(ResultData<SettingBean> resultData, String url, int status) {
                        if (resultData != null) {
                            // The payload may be null; the callback then receives null and nothing
                            // is saved to prefs.
                            settingBean = resultData.getData();
                            if (callback != null) {
                                // The caller gets the settings before the speak lists and status
                                // flags are written to prefs.
                                callback.accept(settingBean);
                            }
                            if (settingBean == null) {
                                return;
                            }

                            if (settingBean.getSpeakList() != null) {
                                // Both speak lists are stored as JSON strings under fixed PrefUtil
                                // keys.
                                String primaryContent = gson.toJson(settingBean.getSpeakList().getDefaultList());
                                String quickContent = gson.toJson(settingBean.getSpeakList().getMore());
                                PrefUtil.put(App.getContext(), "key_primary_content", primaryContent);
                                PrefUtil.put(App.getContext(), "key_quick_content", quickContent);
                            }

                            PrefUtil.put(App.getContext(), "topic_display_order_status", settingBean.getTopicDisplayOrderStatus());
                            PrefUtil.put(App.getContext(), "ugc_page_topic_status", settingBean.getUgcPageTopicStatus());
                            PrefUtil.put(App.getContext(), "ugc_page_music_status", settingBean.getUgcPageMusicStatus());
                        }
                    }

                    @Override
                    public void onFail(int status, String message) {
                        // On failure a toast is shown and the callback receives null; the cached
                        // settingBean is left as it was.
                        ToastUtil.show(message);
                        if (callback != null) {
                            callback.accept(null);
                        }
                    }
                });
    }

    /**
     * Uses the same cache-or-fetch pattern as loadSettings, except that on failure only a toast is
     * shown and the callback is never called.
     */
    public void loadChargeProducts(Callback<ProductModel> callback) {
        if (chargeProducts != null && callback != null) {
            callback.accept(chargeProducts);
            return;
        }

        String url = ApiUrls.chargeProductsUrl;
        new ApiClient.RequestBuilder()
                .setUrl(url)
                .build()
                .get(new ResponseCallback<ResultData<ProductModel>>() {
                    @Override
                    public void onSuccess(ResultData<ProductModel> data, String url, int status) {
                        handleChargeProducts(data, url, status);
                    }

                    private void handleChargeProducts(ResultData<ProductModel> resultData, String url, int status) {
                        // A null result leaves the cache unchanged and does not call the callback.
                        if (resultData != null) {
                            chargeProducts = resultData.getData();
                            if (callback != null) {
                                callback.accept(chargeProducts);
                            }
                        }
                    }

                    @Override
                    public void onFail(int status, String message) {
                        ToastUtil.show(message);
                    }
                });
    }

    public FeedModel getCurrentFeed() {
        return currentFeed;
    }

    public void setCurrentFeed(FeedModel currentFeed) {
        this.currentFeed = currentFeed;
    }

    public void addAdvertId(Integer id) {
        // Duplicates are allowed, and removeAdvertId removes only one occurrence at a time.
        advertIds.add(id);
    }

    public void removeAdvertId(Integer id) {
        if (advertIds.contains(id)) {
            // Boxing to Integer selects remove(Object), so the value is removed rather than the
            // element at index id.
            advertIds.remove(new Integer(id));
        }
    }

    public List<Integer> getAdvertIds() {
        return advertIds;
    }

    public void clearAdvertIds() {
        advertIds.clear();
    }

    /**
     * 筛选出显示类型为2或个人显示类型为1的动态并保存
     *
     * @param feedList 全部数据
     */
    public void saveDisplayFeeds(List<FeedModel> feedList) {
        List<FeedModel> displayFeedList = new ArrayList<>();
        for (FeedModel feed : feedList) {
            if (feed.getDisplayType() == 2
                    || feed.getPersonalDisplayType() == 1) {
                displayFeedList.add(feed);
            }
        }

        DataManager.getInstance().setFeedList(displayFeedList);
    }

    /**
     * 筛选出审核状态为1或3的动态并保存
     *
     * @param feedList 全部数据
     */
    public void saveAuditedFeeds(List<FeedModel> feedList) {
        // Feeds with any other audit status are left out; the result replaces the stored feed list
        // through the same singleton.
        List<FeedModel> auditedFeedList = new ArrayList<>();
        for (FeedModel feed : feedList) {
            if (feed.getAuditStatus() == 1
                    || feed.getAuditStatus() == 3) {
                auditedFeedList.add(feed);
            }
        }

        DataManager.getInstance().setFeedList(auditedFeedList);
    }

    /**
     * Single-method callback used by loadSettings and loadChargeProducts to return fetched or
     * cached data, or null after a failed settings request.
     */
    public interface Callback<E> {
        void accept(E value);
    }

    private List<QuestionStart> questionStarts = new ArrayList<>();
    private List<QuestionResult> questionResults = new ArrayList<>();
    private QuestionEnd questionEnd;

    public void addQuestionStart(QuestionStart questionStart) {
        if (questionStarts != null)
            questionStarts.add(questionStart);
    }

    /**
     * Linear search that returns the first entry with a matching question id, or null if none
     * matches.
     */
    public QuestionStart getQuestionStart(int question_id) {
        if (questionStarts != null) {
            Iterator<QuestionStart> iterator = questionStarts.iterator();
            while (iterator.hasNext()) {
                QuestionStart next = iterator.next();
                if (question_id == next.getQuestion_id()) {
                    return next;
                }
            }
        }
        return null;
    }

    private void clearQuestionStarts() {
        if (questionStarts != null)
            questionStarts.clear();
    }

    public void addQuestionResult(QuestionResult questionResult) {
        if (questionResults != null)
            questionResults.add(questionResult);
    }

    /**
     * Same first-match lookup as getQuestionStart, over the stored results.
     */
    public QuestionResult getQuestionResult(int question_id) {
        if (questionResults != null) {
            Iterator<QuestionResult> iterator = questionResults.iterator();
            while (iterator.hasNext()) {
                QuestionResult next = iterator.next();
                if (question_id == next.getQuestion_id()) {
                    return next;
                }
            }
        }
        return null;
    }

    private void clearQuestionResults() {
        if (questionResults != null)
            questionResults.clear();
    }

    public QuestionEnd getQuestionEnd() {
        return questionEnd;
    }

    public void setQuestionEnd(QuestionEnd questionEnd) {
        this.questionEnd = questionEnd;
    }

    /**
     * 清除所有进行中问答的信息
     */
    public void reset() {
        // Clears the question starts, the results and the end record together, so a new quiz
        // starts from empty state.
        clearQuestionStarts();
        clearQuestionResults();

        questionEnd = null;
    }

}
