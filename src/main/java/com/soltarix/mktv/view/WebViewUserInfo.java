/*
 * Hosts H5 pages in a WebView and links them to native screens, the stored account and app events
 * through three channels. Named bridge handlers on JsWebViewClient answer page calls, mostly with
 * JSON nested under a "result" key. A JsBridge object exposed to scripts as "androidObj" receives
 * values the page sends back. Custom URL schemes caught in shouldOverrideUrlLoading start
 * activities, report H5 loading progress or update the stored gold. Sharing is a round trip:
 * requestShare calls shareDataStart in the page, which calls finalShareData, which reaches
 * ShareCallback on the main thread. A file choice started here finishes only when the host
 * activity forwards onActivityResult.
 */
package com.soltarix.mktv.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.AccountBeanMk;
import com.soltarix.mktv.api.model.Extra;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.model.WebViewNavBean;
import com.soltarix.mktv.common.util.WVJBWebViewClient;
import com.soltarix.mktv.common.view.LoadingDialog;
import com.soltarix.mktv.core.AccountStore;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home.model.ViewLiveModel;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.question.liveplay.view.LiveQuestionPlayerActivity;
import com.soltarix.mktv.shortvideo.SelectTopicDramaActivity;
import com.soltarix.mktv.shortvideo.ShortVideoRecordActivity;
import com.soltarix.mktv.shortvideo.bean.DramaItemBean;
import com.soltarix.mktv.shortvideo.play.ShortVideoTopic2Activity;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;
import com.soltarix.mktv.usercentre.UserCenterActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewUserInfo extends WebView {

    /**
     * Constructor context, used to start activities. launchFileChooser casts it to Activity, so
     * file upload works only when the view was built with an Activity.
     */
    private Context context;
    /**
     * title, description and imageUrl start empty and are overwritten by whichever callback
     * arrives last: onReceivedTitle or the JsBridge getters run after onPageFinished.
     */
    private String title = "";
    private String description = "";
    private String imageUrl = "";
    private PageListener pageListener;
    private ChestClickListener chestClickListener;
    private LoadingListener loadingListener;
    private Gson gson;
    /**
     * Serialized by the agSynCurrentVideo handler. While it is null, that handler sends no reply.
     */
    private ViewLiveModel video;
    /**
     * Single-Uri callback, set by the openFileChooser overloads. fileUploadCallbacks below holds
     * the array callback from onShowFileChooser. onActivityResult clears whichever one it delivers
     * to.
     */
    private ValueCallback<Uri> fileUploadCallback;
    private ValueCallback<Uri[]> fileUploadCallbacks;
    /**
     * Replaced on every requestShare call, so only the most recent requester receives the share
     * result.
     */
    private ShareCallback shareCallback;
    /**
     * Set from the page by agRotaryPlayed or by the host through setRotaryPlayed.
     */
    private boolean rotaryPlayed = false;
    /**
     * Kept so syncAccount can push data into the page through the same client that was installed
     * as the WebViewClient.
     */
    private JsWebViewClient jsClient;

    public void setRotaryPlayed(boolean rotaryPlayed) {
        this.rotaryPlayed = rotaryPlayed;
    }

    private NavListener navListener = null;

    public void setOnChestClickCallback(ChestClickListener listener) {
        this.chestClickListener = listener;
    }

    public void setH5LoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setOnNavComponentClickListener(NavListener listener) {
        this.navListener = listener;
    }

    public WebViewUserInfo(final Context context) {
        this(context, null);
    }

    public WebViewUserInfo(final Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * context must be assigned before initSettings, because initSettings reads it to find the
     * private cache directory.
     */
    public WebViewUserInfo(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        gson = new Gson();
        initSettings();
    }

    public void setVideo(ViewLiveModel video) {
        this.video = video;
    }

    public boolean getRotaryPlayed() {
        return rotaryPlayed;
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are dropped without loading. Every internal call passes through this
        // check too, including the javascript: injections and mkGotoUserTerms.
        if (!TextUtils.isEmpty(url)) {
            super.loadUrl(url);
        }
    }

    public void setListener(final PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Returns the cached title rather than asking WebView, so it reflects document.title once
     * JsBridge.getTitle has run.
     */
    @Override
    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initSettings() {
        getSettings().setJavaScriptEnabled(true);
        // The bridge name "androidObj" must match the window.androidObj calls injected in
        // onPageFinished, shareDataStart and requestShare.
        addJavascriptInterface(new JsBridge(), "androidObj");
        jsClient = new JsWebViewClient(this);
        this.setWebChromeClient(new ChromeClient());
        this.setDownloadListener(new DownloadHandler());
        this.setWebViewClient(jsClient);
        this.setVerticalScrollBarEnabled(false);

        // The WebView database path points to the app-private directory returned by
        // getDir("cache").
        String dir = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabasePath(dir);
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //图片铺满屏幕
        WebSettings webSettings = getSettings();
        // Wide viewport together with overview mode scales the page so its width fits the view.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Back is consumed only on ACTION_DOWN and only while the WebView has history. Otherwise
        // false is returned, so the key falls through to the activity.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                boolean isHandler = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && canGoBack()) {
                    isHandler = true;
                    goBack();
                }
                return isHandler;
            }
        });
    }

    /**
     * Whether the page shown comes from the app's own server; only such a page is given the
     * logged-in user and the user's token.
     */
    private boolean isOwnPage() {
        // getUrl can be null before any page has loaded; that case counts as not an own page.
        String url = getUrl();
        return url != null && url.startsWith(ApiUrls.BASE);
    }

    public interface PageListener {
        void onPageStart();

        void onTitleReceived(String title);
    }

    public interface ShareCallback {
        void onShareData(HashMap<String, String> shareData, boolean succeed);
    }

    public interface ChestClickListener {
        void onChestClick();
    }

    public interface LoadingListener {
        void onLoadingFinished();

        void onProgress(int percent);

        void onRecharge(int type);
    }

    public interface NavListener {
        void onBack();

        void onClose();

        void onShare();

        void onRefresh();
    }

    private class ChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileUploadCallback = uploadMsg;
            launchFileChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileUploadCallback = uploadMsg;
            launchFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileUploadCallback = uploadMsg;
            launchFileChooser();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            fileUploadCallbacks = filePathCallback;
            launchFileChooser();
            // Returning true commits the app to answering filePathCallback later, which
            // handleMultipleResult does once the host forwards the activity result.
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Caches the title and forwards it on the WebView's callback thread. JsBridge.getTitle
            // may replace it with document.title after the page finishes.
            WebViewUserInfo.this.title = title;
            if (pageListener != null) {
                pageListener.onTitleReceived(WebViewUserInfo.this.title);
            }
        }
    }


    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not handled in place. The URL is handed to whatever external app
            // resolves ACTION_VIEW for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }


    public class JsWebViewClient extends WVJBWebViewClient {
        public JsWebViewClient(WebView webView) {
            // Fallback handler for bridge messages that name no registered handler. It logs the
            // message and replies with a fixed text.
            super(webView, new JsHandler() {
                @Override
                public void handle(Object message, JsCallback callBack) {
                    Logger.d("haover", "收到消息 from JS:" + message);
                    callBack.reply("Response for message from android!");
                }
            });
            enableLogging();

            registerHandler("agSynCurrentAccount", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    Logger.i("haover", "agSynCurrentAccount");
                    ApiClient.RequestBuilder builder = new ApiClient.RequestBuilder();
                    // Fetches the account from the server, stores the whole bean in AccountStore,
                    // and replies to the page only with its items serialized by Gson and wrapped
                    // by wrapJsonResult.
                    ApiClient client = builder.setUrl(ApiUrls.ACCOUNT_INFO).build();
                    client.get(new ResponseCallback<ResultData<AccountBeanMk>>() {
                        @Override
                        public void onSuccess(ResultData<AccountBeanMk> response, String message, int code) {
                            final ResultData<AccountBeanMk> resultData = response;
                            if (resultData != null) {
                                final AccountBeanMk bean = resultData.getData();
                                if (bean != null) {
                                    AccountStore.setAccount(bean);

                                    String items = gson.toJson(bean.getItems());
                                    Logger.d("haover", "agSynCurrentAccount: " + items);

                                    callBack.reply(wrapJsonResult(items));
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // On a request failure the page receives an empty string.
                            callBack.reply("");
                        }
                    });
                }
            });
            // 同步当前账户信息到H5
            registerHandler("agSynCurrentUser", new JsHandler() {
                @Override
                public void handle(Object o, JsCallback callBack) {
                    // On a foreign page the user is null. Gson then writes the text null, which is
                    // not a JSON object, so wrapJsonResult returns null and that becomes the
                    // reply.
                    MKUser user = isOwnPage() ? UserSession.loadUserInfo() : null;
                    String curreUser = gson.toJson(user);
                    callBack.reply(wrapJsonResult(curreUser));
                }
            });
            registerHandler("agAsynCurrentUser", new JsHandler() {
                @Override
                public void handle(Object o, JsCallback callBack) {
                    // Same behaviour as agSynCurrentUser; both names answer immediately from the
                    // stored session.
                    MKUser user = isOwnPage() ? UserSession.loadUserInfo() : null;
                    String curreUser = gson.toJson(user);
                    callBack.reply(wrapJsonResult(curreUser));
                }
            });
            // 同步token信息
            registerHandler("agSynCurrentUserToken", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // The token is released only to the app's own pages. Every other page, or a
                    // missing session, gets an empty string.
                    MKUser user = isOwnPage() ? UserSession.loadUserInfo() : null;
                    if (user != null) {
                        String token = user.getToken();
                        String endToken = wrapStringResult(token);
                        Logger.d("haover", "calback endToken");
                        callBack.reply(endToken);
                    } else {
                        callBack.reply("");
                    }
                }
            });

            registerHandler("agUserCenter", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // Expects text such as "uid:42", longer than four characters. Everything after
                    // the first ':' is taken as the user id, so "uid:42" opens the user centre for
                    // 42. With no ':' the whole text is used, because indexOf returns -1 and
                    // adding 1 gives 0.
                    String content = data.toString();
                    Logger.i("haover", "agUserCenter content=" + content);
                    if (content.length() > 4) {
                        String userId = content.substring(content.indexOf(":") + 1);
                        if (!TextUtils.isEmpty(userId)) {
                            context.startActivity(UserCenterActivity.createIntent(context, Integer.valueOf(userId), 0));
                        }
                    }
                }
            });

            registerHandler("agSynCurrentVideo", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // The page gets the current video as wrapped JSON only when the host has
                    // called setVideo.
                    if (video != null) {
                        String curreVideo = gson.toJson(video);
                        callBack.reply(wrapJsonResult(curreVideo));
                    }
                }
            });

            registerHandler("agRotaryPlayed", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // "1" marks the rotary as played and notifies the chest listener. "0" and
                    // every other value, including null data turned into text, clear the flag. No
                    // reply is sent.
                    String status = data.toString();
                    if ("0".equals(status)) {
                        rotaryPlayed = false;
                    } else if ("1".equals(status)) {
                        rotaryPlayed = true;
                        if (chestClickListener != null) {
                            chestClickListener.onChestClick();
                        }
                    } else {
                        rotaryPlayed = false;
                    }
                }
            });

            registerHandler("mkExtra", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // Builds the Extra object from the application context and returns it to the
                    // page wrapped under "result".
                    Extra extra = Extra.create(App.getContext());
                    JsonElement json = gson.toJsonTree(extra);
                    String jExtra = json.toString();
                    callBack.reply(wrapJsonResult(jExtra));
                }
            });

            registerHandler("mkShareHidden", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    if (data != null) {
                        String status = data.toString();
                        // Broadcasts the raw status text as a SHARE_HIDDEN event and sends no
                        // reply.
                        EventBus.getDefault().post(new EventCodes.EventMessage<String>(EventCodes.SHARE_HIDDEN, status));
                    }
                }
            });

            registerHandler("mkNavigationBarHidden", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    if (data != null) {
                        String isHidden = data.toString();
                        // Only the value "1" does anything. Any other value leaves the bar alone
                        // and sends no reply.
                        if ("1".equals(isHidden)) {
                            Context context = getContext();
                            if (context instanceof TreasureHtml5Activity) {
                                ((TreasureHtml5Activity) context).hideTopBar();
                                // While a share is pending on the host, the top bar is hidden but
                                // full-screen mode is skipped.
                                if (!((TreasureHtml5Activity) context).pendingShare) {
                                    ((TreasureHtml5Activity) context).setFullScreen();
                                }
                            }
                            // Hand-built reply that lets the page pad for the status bar. A height
                            // of 24 gives {"result":{"rank":1,"statusBarHeight":24}} after
                            // wrapping.
                            StringBuilder sb = new StringBuilder();

                            sb.append("{");
                            sb.append("\"rank\":1,");
                            sb.append("\"statusBarHeight\":").append(AppUtil.getStatusBarHeight(getContext()));
                            sb.append("}");

                            callBack.reply(wrapJsonResult(sb.toString()));
                        }
                    }
                }
            });

            registerHandler("mkFullScreen", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // Below KitKat the call is ignored and the page receives no reply.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Context activity = getContext();
                        if (activity instanceof TreasureHtml5Activity) {
                            ((TreasureHtml5Activity) activity).hideTopBar();
                        }
                        // Each host type gets its own full-screen behaviour; a host of neither
                        // type still receives the status-bar height.
                        if (activity instanceof TranslucentHtml5Activity) {
                            ((TranslucentHtml5Activity) activity).enterFullScreen();
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("{\"statusBarHeight\":")
                                .append(AppUtil.getStatusBarHeight(getContext())).append("}");

                        callBack.reply(wrapJsonResult(sb.toString()));
                    }
                }
            });

            registerHandler("mkNavComponentHidden", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    if (data != null) {
                        String hideFlag = data.toString();

                        // The data must be JSON matching WebViewNavBean. Each hide flag is passed
                        // on to the host's top bar, but only when the host is a
                        // TreasureHtml5Activity.
                        WebViewNavBean webViewNavBean = new Gson().fromJson(hideFlag, WebViewNavBean.class);
                        Context context = getContext();
                        if (context instanceof TreasureHtml5Activity) {
                            ((TreasureHtml5Activity) context).setTopBarItemsVisible(
                                    webViewNavBean.hideAll(),
                                    webViewNavBean.hideGoBack(),
                                    webViewNavBean.hideClose(),
                                    webViewNavBean.hideTitle(),
                                    webViewNavBean.hideShare(),
                                    webViewNavBean.hideRefresh()
                            );
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append("{\"statusBarHeight\":")
                                .append(AppUtil.getStatusBarHeight(getContext())).append("}");
                        callBack.reply(wrapJsonResult(sb.toString()));
                    }
                }
            });

            registerHandler("mkGotoUserTerms", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // Replaces the current page in this same view with the bundled terms page.
                    WebViewUserInfo.this.loadUrl("file:///android_asset/UserTerms.html");
                }
            });

            registerHandler("mkNavGoback", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    // The four mkNav handlers forward to navListener, do nothing while none is
                    // set, and never reply.
                    if (navListener != null) {
                        navListener.onBack();
                    }
                }
            });

            registerHandler("mkNavClose", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    if (navListener != null) {
                        navListener.onClose();
                    }
                }
            });
            registerHandler("mkNavRefresh", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    if (navListener != null) {
                        navListener.onRefresh();
                    }
                }
            });
            registerHandler("mkNavShare", new JsHandler() {
                @Override
                public void handle(Object data, JsCallback callBack) {
                    if (navListener != null) {
                        navListener.onShare();
                    }
                }
            });

            registerHandler("mkOpenWeixin", new JsHandler() {
                @Override
                public void handle(Object o, JsCallback callBack) {
                    // Opens the external app through AppUtil; the page gets no reply.
                    AppUtil.openWeixin();
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A return of true means the WebView will not load the URL itself; false lets
            // navigation continue inside the view.
            Logger.i("haover", "shouldOverrideUrlLoading url=" + url);
            boolean result = false;
            // Empty URLs are swallowed rather than loaded.
            if (TextUtils.isEmpty(url)) {
                result = true;
            } else {
                Uri uri = Uri.parse(url);
                String uriScheme = uri.getScheme();
                String uriHost = uri.getHost();
                // For the "mktv" scheme, host "jump" picks a native screen by path number. Paths 1
                // to 4 match with or without a trailing slash, 5 and 6 only with one. Any other
                // mktv host is handed to the system.
                if ("mktv".equals(uriScheme)) {
                    String path = uri.getPath();
                    Log.e("haover", "--path=" + path);
                    if ("jump".equals(uriHost)) {
                        if ("/1/".equals(path) || "/1".equals(path)) {
                            context.startActivity(TaskActivity.createIntent(getContext()));
                            result = true;
                        } else if ("/2/".equals(path) || "/2".equals(path)) {
                            Intent intent = new Intent(context, MyWalletActivity.class);
                            // 1 => 充值列表, 2 => 账单列表
                            String type = uri.getQueryParameter("type");
                            // The wallet page is chosen by type: "1" opens page 0. "2", a missing
                            // type or any other value opens page 1.
                            if ("1".equals(type)) {
                                intent.putExtra("pageIndex", 0);
                            } else if ("2".equals(type)) {
                                intent.putExtra("pageIndex", 1);
                            } else {
                                intent.putExtra("pageIndex", 1);
                            }
                            context.startActivity(intent);
                            result = true;
                        } else if ("/3/".equals(path) || "/3".equals(path)) {
                            String linkUrl = uri.getQueryParameter("url");
                            Log.e("haover", "linkUrrl=" + linkUrl);
                            if (!TextUtils.isEmpty(linkUrl)) {
                                // Opens the url parameter in a new H5 activity with an empty
                                // title. Without a url the link is still consumed and nothing
                                // opens.
                                context.startActivity(TreasureHtml5Activity.newIntent(getContext(), "", linkUrl));
                            }
                            result = true;
                        } else if ("/4/".equals(path) || "/4".equals(path)) {
                            // topic_title is passed as the cover argument and topic_intro as the
                            // title argument of ShortVideoTopic2Activity.createIntent.
                            String topicId = uri.getQueryParameter("topic_id");
                            String topicCover = uri.getQueryParameter("topic_title");
                            String topicTitle = uri.getQueryParameter("topic_intro");
                            String txt = uri.getQueryParameter("topic_type");

                            // topicType stays -1 when topic_type is missing or not a number. A
                            // missing value also lands in the catch, since parsing null throws
                            // NumberFormatException.
                            int topicType = -1;
                            try {
                                topicType = Integer.valueOf(txt);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            // Both topic_id and topic_title are required, and topic_id must parse
                            // as an integer.
                            if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicCover)) {
                                context.startActivity(ShortVideoTopic2Activity.createIntent(context,
                                        Integer.valueOf(topicId), topicCover, topicTitle, topicType));
                            }
                            result = true;
                        } else if ("/5/".equals(path)) {
                            String topicId = uri.getQueryParameter("topic_id");
                            String topicTitle = uri.getQueryParameter("topic_title");
                            String tc = uri.getQueryParameter("topic_type");
                            int topicType = -1;
                            try {
                                topicType = Integer.valueOf(tc);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            // 如果话题类型是 "系列短剧", 转到到副本选择页面, 否则转到短视频录制页面
                            if (topicType == 1) {
                                SelectTopicDramaActivity.start(context, topicId, topicType);
                            } else {
                                DramaItemBean data = new DramaItemBean("0", topicId, topicTitle, "");
                                ShortVideoRecordActivity.start(context, data, 1);
                            }
                            result = true;
                        } else if ("/6/".equals(path)) {
                            String stream = uri.getQueryParameter("stream_id");
                            String group = uri.getQueryParameter("chatroom_id");
                            // Both stream_id and chatroom_id must be present to open the live
                            // question player.
                            if (!TextUtils.isEmpty(stream) && !TextUtils.isEmpty(group)) {
                                LiveQuestionPlayerActivity.start(context, stream, group);
                            }
                            result = true;
                        } else {
                            // Unknown jump paths are consumed with no action, so the WebView never
                            // tries to load them.
                            result = true;
                        }
                    } else {
                        // Other mktv hosts are handed to any app that can view the URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        result = true;
                    }
                } else if ("file".equals(uriScheme)) {
                    // file: links open in an external viewer instead of inside this view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    result = true;
                } else if ("alipays".equals(uriScheme)
                        && "platformapi".equals(uriHost)) {
                    openAlipay(url);
                    result = true;
                } else if ("h5game".equals(uriScheme)) {
                    if ("recharge".equals(uriHost)) {
                        if (loadingListener != null) {
                            // The whole URL is searched for the keywords in order: "NotEnough"
                            // gives type 0, else "coinCharge" gives type 1. With neither, nothing
                            // is reported.
                            if (url.contains("NotEnough")) {
                                loadingListener.onRecharge(0);
                            } else if (url.contains("coinCharge")) {
                                loadingListener.onRecharge(1);
                            }
                        }
                    } else if ("loading-finished".equals(uriHost)) {
                        Uri uri2 = Uri.parse(url);
                        Log.i("h5urlpercent", "url=" + url);
                        String percent = uri2.getQueryParameter("percent");
                        // A percent below 100 is reported as progress: percent=40 calls
                        // onProgress(40). A missing, empty or 100-or-more percent means loading is
                        // finished.
                        if (!TextUtils.isEmpty(percent) && Integer.valueOf(percent) < 100) {
                            if (loadingListener != null) {
                                loadingListener.onProgress(Integer.valueOf(percent));
                            }
                        } else {
                            if (loadingListener != null) {
                                loadingListener.onLoadingFinished();
                            }
                        }
                    } else if ("refreshGold".equals(uriHost)) {
                        String token = url.substring(url.indexOf("token=") + "token=".length());
                        String gold = url.substring(url.indexOf("gold=") + "gold=".length(), url.indexOf("&"));
                        AccountStore.setGold(Double.valueOf(gold));

                        // Tells subscribers the gold changed, with "h5" as the source.
                        EventBus.getDefault().post(new EventCodes.EventMessage<String>(EventCodes.GOLD_REFRESHED, "h5"));
                    }
                    result = true;
                } else {
                    // Every other scheme is left to WVJBWebViewClient.
                    result = super.shouldOverrideUrlLoading(webView, url);
                }
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Three scripts read the title, the description meta and the image meta back through
            // JsBridge. If a page lacks one of these meta tags, indexing [0] gives undefined and
            // that script throws, so the matching field keeps its previous value.
            view.loadUrl("javascript:window.androidObj.getTitle(document.title);");
            view.loadUrl("javascript:window.androidObj.getDescription(document.getElementsByName('description')[0].content);");
            view.loadUrl("javascript:window.androidObj.getImageUrl(document.getElementsByName('image')[0].content);");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (pageListener != null) {
                // Notifies the host at the start of each page load.
                pageListener.onPageStart();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any loading dialog left open is closed on a load error.
            LoadingDialog.dismiss();
        }
    }

    /**
     * Methods here are called from the page on a WebView background thread. Field writes happen
     * there, while listener callbacks and WebView calls are posted to the main thread through
     * App.postMainThread.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void getTitle(String title) {
            // Cached for getTitle and for the title listener, which reads the field when the
            // posted runnable runs.
            WebViewUserInfo.this.title = title;
            Logger.d("haover", "getTitle, ------ mH5Title=" + WebViewUserInfo.this.title + ", thread = " + Thread.currentThread());

            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    if (pageListener != null) {
                        pageListener.onTitleReceived(WebViewUserInfo.this.title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getDescription(String description) {
            WebViewUserInfo.this.description = description;
        }

        @JavascriptInterface
        public void getImageUrl(String imageUrl) {
            WebViewUserInfo.this.imageUrl = imageUrl;
        }

        @JavascriptInterface
        public void shareDataStart(boolean isMktvshareExsit, final String content) {
            // The first argument says whether the page defines a dashengShare object, and content
            // names its property, such as shareToFriend. If the object exists, a script reads
            // link, imgUrl, title and desc from that property and passes them to finalShareData.
            // Otherwise the callback gets a null map with succeed false.
            if (isMktvshareExsit) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // loadUrl must run on the main thread, which is why this injection is
                        // posted rather than called directly from the bridge thread.
                        loadUrl("javascript:window.androidObj.finalShareData(dashengShare." + content + ".link, dashengShare." + content + ".imgUrl, dashengShare." + content + ".title, dashengShare." + content + ".desc);");
                    }
                });
            } else {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (shareCallback != null) {
                            shareCallback.onShareData(null, false);
                        }
                    }
                });
            }
        }

        @JavascriptInterface
        public void finalShareData(final String link, final String imgUrl, final String title, final String desc) {
            Logger.d("haover", "link=" + link + " imgUrl=" + imgUrl + " title=" + title + " desc=" + desc);
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    // The map is built with the four keys the ShareCallback receives. Values
                    // arrive exactly as the page's script produced them.
                    HashMap<String, String> shareData = new HashMap<>();
                    shareData.put("link", link);
                    shareData.put("imgUrl", imgUrl);
                    shareData.put("title", title);
                    shareData.put("desc", desc);

                    if (shareCallback != null) {
                        shareCallback.onShareData(shareData, true);
                    }
                }
            });
        }
    }

    /**
     * Nests a JSON object under "result": {"a":1} becomes {"result":{"a":1}}. Null or empty input
     * gives "". Text that is not a JSON object, such as an array or the word null, gives null.
     */
    private String wrapJsonResult(String json) {
        String result = "";
        if (TextUtils.isEmpty(json)) {
            result = "";
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject endJson = new JSONObject();
                endJson.put("result", jsonObject);
                result = endJson.toString();
            } catch (JSONException e) {
                result = null;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Wraps a plain value: "abc" becomes {"result":"abc"}. A null value makes JSONObject.put drop
     * the key, so the result is "{}".
     */
    private String wrapStringResult(String value) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", value);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Opens an image-only chooser with request code 10000. The result comes back only if the host
     * activity passes its onActivityResult to this view, which checks the same code.
     */
    private void launchFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, "Image Chooser"),
                10000);
    }

    /**
     * Maps a platform name to the dashengShare property the page is expected to define. The
     * callback is stored before the check, so for an unknown platform it is kept but never called,
     * because the method returns before any script runs.
     */
    public void requestShare(String platform, ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        String content = "";
        if ("Wechat".equals(platform)) {
            content = "shareToFriend";
        } else if ("WechatMoments".equals(platform)) {
            content = "shareToTimeline";
        } else if ("SinaWeibo".equals(platform)) {
            content = "shareToWeibo";
        } else if ("QQ".equals(platform)) {
            content = "shareToQQ";
        } else if ("QZone".equals(platform)) {
            content = "shareToQzone";
        } else {
            return;
        }

        Logger.d("haover", "shareDataStart content=" + content + " mPlatform=" + platform);

        // Starts the share round trip by asking the page whether dashengShare exists; the answer
        // comes back through JsBridge.shareDataStart.
        loadUrl("javascript:window.androidObj.shareDataStart(typeof(dashengShare)==\"object\",'" + content + "');");
    }

    /**
     * Must be called by the host activity. The array callback from onShowFileChooser takes
     * precedence. The single-Uri callback gets the picked Uri, or null on cancel or missing data,
     * and is then cleared so the next chooser can set a new one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 10000) {
            if (fileUploadCallback != null || fileUploadCallbacks != null) {
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                if (fileUploadCallbacks != null) {
                    handleMultipleResult(requestCode, resultCode, intent);
                } else if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(result);
                    fileUploadCallback = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleMultipleResult(int requestCode, int resultCode, Intent intent) {
        // The same guard as the caller, so this method can also be called on its own.
        if (requestCode != 10000 || fileUploadCallbacks == null)
            return;

        Uri[] results = null;

        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // A ClipData result fills one slot per item. When a data string is also present, it
            // replaces that array with a single Uri.
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        // Cancel or missing data delivers null. Clearing the field afterwards means a later result
        // with the same request code finds no callback and is ignored.
        fileUploadCallbacks.onReceiveValue(results);
        fileUploadCallbacks = null;
    }

    private void openAlipay(String url) {
        // When the alipays scheme resolves, the URL is opened externally and the host, cast to
        // BaseCompatActivity, is finished. Otherwise a dialog offers to open the download page in
        // a browser.
        if (isAlipayInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Concatenating onto an empty string leaves the URL unchanged.
            intent.setData(Uri.parse("".concat(url)));
            getContext().startActivity(intent);
            ((BaseCompatActivity) getContext()).finish();
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            getContext().startActivity(intent);
                        }
                    })
                    .setNegativeButton("算了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    private boolean isAlipayInstalled() {
        PackageManager packageManager = getContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * 同步当前账号信息
     */
    public void syncAccount() {
        // Pushes the current stored account to the page's "mkAccountUpdate" handler as Gson JSON,
        // without any wrapping or response callback. It should run after initSettings has created
        // jsClient, which every constructor does.
        String json = gson.toJson(AccountStore.getAccount());
        jsClient.callHandler("mkAccountUpdate", json);
    }
}
