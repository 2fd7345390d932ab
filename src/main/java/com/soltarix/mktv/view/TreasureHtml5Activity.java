/*
 * Shows the web page given as the "url" extra in a WebViewUserInfo, only for a logged-in user,
 * under a custom top bar with back, close, share and refresh controls. onCreate reads the extras
 * before building the top bar and web view, because initTopBar shows the passed title and
 * initWebView loads only when the url is non-empty. Navigation requested by the page is routed to
 * the same top-bar views through performClick, so taps and page calls both end in onClick. Sharing
 * asks the page for its share data, then either shares the page's own map or builds a native share
 * from the activity's title, url and the page's description and image, falling back to a logo file
 * written to storage. An event bus subscription reloads the page on a user-info refresh and
 * toggles the share button.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.ShareDataBean;
import cn.sharesdk.onekeyshare.ShareUtils;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.BaseCompatActivity;
import com.soltarix.mktv.common.event.EventCodes;
import com.soltarix.mktv.common.view.TVRefreshHeader;
import com.soltarix.mktv.common.view.TopBarView;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.view.custom.ToastUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class TreasureHtml5Activity extends BaseCompatActivity implements View.OnClickListener {

    private RelativeLayout refreshButton;
    private ImageView shareButton;
    private TextView closeButton;
    private PtrClassicFrameLayout refreshLayout;
    private LinearLayout noDataView;
    /**
     * Stays null when the url extra is empty, since initWebView binds it only in that case;
     * refreshPage, back handling and the user-info event check for that.
     */
    protected WebViewUserInfo webView;
    /**
     * Read from the "url" extra; it is what refreshPage loads and also the link of native shares
     * built in shareToPlatform.
     */
    private String url;
    /**
     * Name of the PNG that prepareShareLogo writes under external storage or the app's files
     * directory and reuses once it exists.
     */
    private final String logoFileName = "logo.png";
    /**
     * Starts from the "title" extra and is replaced by every page title the web view reports;
     * shareToPlatform refuses to share while it is empty.
     */
    private String title = "";
    /**
     * Filled from the page's description just before a native share; when empty, shareToPlatform
     * uses the title instead.
     */
    private String shareText = "";
    /**
     * Filled from the page's image URL before a native share; an empty value switches
     * shareToPlatform to the local logo file.
     */
    private String shareImageUrl = "";
    private TextView titleView;
    /**
     * Created on the first share request and reused afterwards; onDestroy cancels and drops it.
     */
    private ShareDialog shareDialog;
    public boolean pendingShare = false;
    private RelativeLayout backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login the activity finishes before any layout is set, so no view is bound and
        // the event bus is not registered in that case.
        if (!UserSession.isMkLogin()) {
            finish();
            return;
        }
        // The context must be set before the refresh header and the share dialog are built with
        // it.
        context = this;
        // Extras have to be read before initTopBar and initWebView, which use title and url.
        readIntentExtras();
        setContentView(R.layout.activity_banner_html);
        initTopBar();
        initViews();
        // Registering last means the event handler can only run after the views it touches exist.
        registerEventBus();

    }

    private void initViews() {
        initRefreshView();
        initWebView();
    }

    /**
     * The TVRefreshHeader serves both as the frame's header view and as a UI handler, so it
     * follows the pull and refresh states.
     */
    private void initRefreshView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_layout);
        refreshLayout.setPtrHandler(refreshHandler);
        TVRefreshHeader refreshHeader = new TVRefreshHeader(context);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        // Shown in place of the web view when refreshPage finds no network.
        noDataView = (LinearLayout) findViewById(R.id.no_date);
    }

    private void initWebView() {
        // With no url nothing is bound or loaded, which leaves webView null and the page area as
        // laid out.
        if (!TextUtils.isEmpty(url)) {
            webView = (WebViewUserInfo) findViewById(R.id.activity_banner_webview);
            webView.setListener(new WebViewUserInfo.PageListener() {
                @Override
                public void onPageStart() {

                }

                @Override
                public void onTitleReceived(String title) {
                    // The page title replaces the passed title both on screen and in the field
                    // that shareToPlatform checks.
                    TreasureHtml5Activity.this.title = title;
                    titleView.setText(TreasureHtml5Activity.this.title);
                }
            });
            // Page navigation goes through performClick on the top-bar views, so it reaches
            // onClick with the same ids as a tap, even while those views are invisible.
            webView.setOnNavComponentClickListener(new WebViewUserInfo.NavListener() {
                @Override
                public void onBack() {
                    backButton.performClick();
                }

                @Override
                public void onClose() {
                    closeButton.performClick();
                }

                @Override
                public void onShare() {
                    shareButton.performClick();
                }

                @Override
                public void onRefresh() {
                    refreshButton.performClick();
                }
            });
            // The first load runs here, after both listeners are set, so the title callback is
            // already in place for it.
            refreshPage();
        }
    }

    /**
     * Without network the web view is hidden in favor of the no-data view and any running pull
     * refresh is ended; with network the web view is shown again and the original url is loaded
     * anew. Does nothing while webView is null.
     */
    private void refreshPage() {
        if (webView != null) {
            if (!AppUtil.isNetworkAvailable()) {
                webView.setVisibility(View.INVISIBLE);
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.refreshComplete();
            } else {
                webView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.INVISIBLE);
                if (!TextUtils.isEmpty(url)) {
                    webView.loadUrl(url);
                }
            }
        }
    }

    /**
     * checkCanDoRefresh returns false, so a pull gesture never starts a refresh here;
     * onRefreshBegin would reload through refreshPage.
     */
    private PtrHandler refreshHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return false;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            refreshPage();
        }
    };


    /**
     * getStringExtra gives null for a missing extra, so title and url can be null; the later
     * checks use TextUtils.isEmpty, which treats null as empty.
     */
    private void readIntentExtras() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    private void initTopBar() {
        TopBarView topBarView = getTopBar();
        // Custom mode swaps in the inflated layout, and the title, share, back and refresh views
        // are looked up inside that layout.
        topBarView.setMode(TopBarView.MODE_CUSTOM);
        View topbarView = getLayoutInflater().inflate(R.layout.activity_topbar_treasure_html, null);
        topBarView.setCustomView(topbarView);
        titleView = (TextView) topbarView.findViewById(R.id.top_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        shareButton = (ImageView) topbarView.findViewById(R.id.top_img_share);
        shareButton.setOnClickListener(this);

        backButton = (RelativeLayout) topbarView.findViewById(R.id.ib_back);
        refreshButton = (RelativeLayout) topbarView.findViewById(R.id.rl_h5_topbar_refresh);
        // The close view is looked up with findView on the activity rather than inside topbarView.
        closeButton = (TextView) findView(R.id.ib_close);
        // Refresh, close and share start hidden and back stays visible; setTopBarItemsVisible and
        // the share-visibility event are what reveal the others.
        refreshButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * 控制 header 部分的元素的可见性，isAllInvisible 为 true 时所有元素都不可见
     *
     * @param isAllInvisible 所有元素
     * @param isLeftInvisible  左边返回按钮
     * @param isRightInvisible 右边关闭按钮
     * @param isTitleInvisible 标题
     * @param isRightImgInvisible 分享按钮
     * @param isRefreshInvisible 刷新按钮
     */
    public void setTopBarItemsVisible(boolean isAllInvisible, boolean isLeftInvisible, boolean isRightInvisible,
                                      boolean isTitleInvisible, boolean isRightImgInvisible, boolean isRefreshInvisible) {
        // With isAllInvisible set the other flags are ignored and all five views are hidden;
        // otherwise true means INVISIBLE and false VISIBLE, e.g. (false, true, false, false, true,
        // false) hides back and share and shows close, title and refresh.
        if (isAllInvisible) {
            backButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            refreshButton.setVisibility(View.INVISIBLE);
        } else {
            if (null != backButton) {
                if (isLeftInvisible) {
                    backButton.setVisibility(View.INVISIBLE);
                } else {
                    backButton.setVisibility(View.VISIBLE);
                }
            }
            if (null != closeButton) {
                if (isRightInvisible) {
                    closeButton.setVisibility(View.INVISIBLE);
                } else {
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
            if (null != titleView) {
                if (isTitleInvisible) {
                    titleView.setVisibility(View.INVISIBLE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                }
            }
            if (null != shareButton) {
                if (isRightImgInvisible) {
                    shareButton.setVisibility(View.INVISIBLE);
                } else {
                    shareButton.setVisibility(View.VISIBLE);
                }
            }
            if (null != refreshButton) {
                if (isRefreshInvisible) {
                    refreshButton.setVisibility(View.INVISIBLE);
                } else {
                    refreshButton.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Back first walks the web view's history and finishes only when there is no web view or
        // no history left; close always finishes.
        switch (v.getId()) {
            case R.id.ib_back:
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else{
                    finish();
                }
                break;
            case R.id.ib_close:
                finish();
                break;
            case R.id.top_img_share:
                showShareDialog();
                break;
            case R.id.rl_h5_topbar_refresh:
                // reload repeats the current page, unlike refreshPage, which loads the original
                // url again.
                webView.reload();
                break;
        }
    }

    /**
     * The dialog is built once and its listener is set after show; each platform pick asks the
     * page for share data before anything is sent. When checkShareAvailable fails nothing is
     * shown.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }

        if (AppUtil.checkShareAvailable(TreasureHtml5Activity.this)) {
            shareDialog.show();
            shareDialog.setShareListener(new ShareDialog.ShareListener() {
                @Override
                public void onShare(final String shareType) {
                    Logger.logDebug("dev_user", "platform=" + shareType);
                    // The page decides the share form: its own data map goes to shareWebPage,
                    // otherwise the activity's title and url, with the page's description and
                    // image, are shared natively.
                    webView.requestShare(shareType, new WebViewUserInfo.ShareCallback() {
                        @Override
                        public void onShareData(HashMap<String, String> map, boolean isWebpageShare) {
                            if (isWebpageShare) {
                                shareWebPage(shareType, map);
                            } else {
                                // Stored in fields because shareToPlatform reads them from there,
                                // so each native share overwrites the values from the previous
                                // one.
                                shareText = webView.getDescription();
                                shareImageUrl = webView.getImageUrl();
                                shareToPlatform(shareType);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Requires a non-empty title. With a page image URL it shares by URL with setShare(false);
     * otherwise it writes or reuses the local logo and shares that file.
     */
    private void shareToPlatform(String platform) {
        if (TextUtils.isEmpty(title)) {
            ToastUtil.show("标题为空，无法分享！");
            return;
        }

        if (TextUtils.isEmpty(shareText)) {
            // A page without a description shares its title as the text.
            shareText = title;
        }

        if (TextUtils.isEmpty(shareImageUrl)) {
            String logoPath = prepareShareLogo();
            // An empty path means prepareShareLogo failed, so the share is abandoned with a toast.
            if (TextUtils.isEmpty(logoPath)) {
                ToastUtil.show("图片为空，无法分享！");
                return;
            }
            ShareDataBean bean = new ShareDataBean.Builder()
                    .setPlatform(platform)
                    .setTittle(title)
                    .setText(shareText)
                    .setImagePath(logoPath)
                    .setUrl(url)
                    .build();

            ShareUtils.shareLocalImage(bean);
        } else {
            ShareDataBean bean = new ShareDataBean.Builder()
                    .setPlatform(platform)
                    .setTittle(title)
                    .setText(shareText)
                    .setImageUrl(shareImageUrl)
                    .setUrl(url)
                    .setShare(false)
                    .build();

            ShareUtils.share(bean);
        }
    }

    /**
     * Uses external storage when it is mounted and its root exists, else the app's files
     * directory. An existing logo.png is returned as is; otherwise the file is created and the
     * app_logo drawable is compressed into it as a PNG at quality 100. Any failure deletes the
     * partial file and returns an empty string.
     */
    private String prepareShareLogo() {
        String logoFilePath = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                logoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + logoFileName;
            } else {
                logoFilePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + logoFileName;
            }

            File logo = new File(logoFilePath);
            if (!logo.exists()) {
                logo.createNewFile();
            } else {
                return logoFilePath;
            }

            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
            FileOutputStream fos = new FileOutputStream(logo);
            try {
                // A false result is turned into an exception so the catch deletes the empty file,
                // instead of leaving it for the exists check to return on the next call.
                if (!logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    throw new IOException("logo not written");
                }
                fos.flush();
            } finally {
                // Closes the stream whether or not compress succeeded.
                fos.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(logoFilePath)) {
                new File(logoFilePath).delete();
            }
            logoFilePath = "";
        }

        return logoFilePath;
    }

    /**
     * Uses the page-supplied keys title, desc, imgUrl and link as given, so a missing key leaves
     * that field null; setShare is passed true here, where the native URL path passes false.
     */
    private void shareWebPage(String platform, HashMap<String, String> shareData) {
        ShareDataBean bean = new ShareDataBean.Builder()
                .setPlatform(platform)
                .setTittle(shareData.get("title"))
                .setText(shareData.get("desc"))
                .setImageUrl(shareData.get("imgUrl"))
                .setUrl(shareData.get("link"))
                .setShare(true)
                .build();

        ShareUtils.share(bean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Cancels and drops the dialog so it is not kept past the activity.
        if (shareDialog != null) {
            shareDialog.cancel();
            shareDialog = null;
        }
    }

    @Subscribe
    public void onEventMainThread(EventCodes.EventMessage<Object> eventMessage) {
        // On a user-info refresh the current page is reloaded, if one was loaded.
        if (EventCodes.REFRESH_USER_INFO == eventMessage.getCode()) {
            if (webView != null) {
                webView.reload();
            }
        } else if (EventCodes.SHARE_BUTTON_VISIBILITY == eventMessage.getCode()) {

            // The payload is compared as text: "0" shows the share button, "1" hides it, and any
            // other value changes nothing.
            String content = eventMessage.getData().toString();
            if ("0".equals(content)) {
                shareButton.setVisibility(View.VISIBLE);
            } else if ("1".equals(content)) {
                shareButton.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Uses the same "title" and "url" keys that readIntentExtras reads.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, TreasureHtml5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed to the web view after the base class has handled it.
        webView.onActivityResult(requestCode, resultCode, data);
    }
}
