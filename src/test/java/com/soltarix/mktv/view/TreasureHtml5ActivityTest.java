package com.soltarix.mktv.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.receiver.SystemMessageNotifier;
import com.soltarix.mktv.usercentre.MyWalletActivity;
import com.soltarix.mktv.usercentre.TaskActivity;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreasureHtml5ActivityTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = AppHarness.start();
    }

    @Before
    public void login() {
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":8,\"token\":\"t8\"}"));
        UserSession.setMkLogin(true);
    }

    /** Opens the page the way a push of attachment type 1 does. */
    private static TreasureHtml5Activity open(String title) {
        SystemMessage push = new Gson().fromJson("{\"attachmentType\":1,\"title\":\"" + title
                + "\",\"attachment\":{\"url\":\"" + server.base() + "event.html\"}}", SystemMessage.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMessageNotifier.getInstance().jumpProcess(home, push);
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(TreasureHtml5Activity.class, intent).setup().get();
    }

    private static WebViewUserInfo webView(Activity page) {
        return page.findViewById(R.id.activity_banner_webview);
    }

    /** What the page's script calls on the app's "androidObj" bridge. */
    private static WebViewUserInfo.JsBridge bridge(Activity page) {
        return (WebViewUserInfo.JsBridge) shadowOf((WebView) webView(page)).getJavascriptInterface("androidObj");
    }

    private static String title(Activity page) {
        return ((TextView) page.findViewById(R.id.top_title)).getText().toString();
    }

    private static Intent follow(Activity page, String link) {
        shadowOf((WebView) webView(page)).getWebViewClient().shouldOverrideUrlLoading(webView(page), link);
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void thePagesTitleShowsAndJumpLinksOpenTheirScreens() {
        TreasureHtml5Activity page = open("活动");
        assertEquals("活动", title(page));
        assertEquals(server.base() + "event.html", shadowOf((WebView) webView(page)).getLastLoadedUrl());
        bridge(page).getTitle("夺宝大会");
        AppHarness.waitFor(() -> "夺宝大会".equals(title(page)));

        assertEquals(TaskActivity.class.getName(), follow(page, "mktv://jump/1/").getComponent().getClassName());
        Intent wallet = follow(page, "mktv://jump/2/?type=1");
        assertEquals(MyWalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(0, wallet.getIntExtra("pageIndex", -1));
        Intent inner = follow(page, "mktv://jump/3/?url=" + server.base() + "next.html");
        assertEquals(TreasureHtml5Activity.class.getName(), inner.getComponent().getClassName());
        assertEquals(server.base() + "next.html", inner.getStringExtra("url"));
    }

    @Test
    public void aShareFromThePageReachesShareSdkWithItsTitleAndImage() {
        TreasureHtml5Activity page = open("活动");
        bridge(page).getTitle("夺宝大会");
        bridge(page).getImageUrl(server.base() + "cover.png");
        AppHarness.waitFor(() -> "夺宝大会".equals(title(page)));
        Platform wechat = ShareSDK.getPlatform(page, Wechat.NAME);
        Platform.ShareParams before = wechat.getLastShare();
        page.findViewById(R.id.top_img_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        dialog.findViewById(R.id.ll_share_wechat).performClick();
        // The page has no share data of its own, so its script answers false.
        bridge(page).shareDataStart(false, "shareToFriend");
        AppHarness.waitFor(() -> wechat.getLastShare() != before);
        assertEquals("夺宝大会", wechat.getLastShare().getTitle());
        assertEquals(server.base() + "cover.png", wechat.getLastShare().getImageUrl());
    }

    /** The page's script calls the app's handler through the bridge; returns the app's reply. */
    private static String ask(Activity page, String callbackId, String handler) throws Exception {
        Object nativeBridge = shadowOf((WebView) webView(page)).getJavascriptInterface("_WVJBNative");
        Method send = nativeBridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        send.invoke(nativeBridge, "{\"callbackId\":\"" + callbackId + "\",\"handlerName\":\"" + handler + "\"}");
        AppHarness.waitFor(() -> String.valueOf(shadowOf((WebView) webView(page)).getLastLoadedUrl()).contains(callbackId));
        return shadowOf((WebView) webView(page)).getLastLoadedUrl();
    }

    @Test
    public void thePageAskingForTheAccountGetsItInItsReply() throws Exception {
        String reply = ask(open("活动"), "cb1", "agSynCurrentAccount");
        assertTrue(reply, reply.contains("12.34") && reply.contains("diamond"));
    }

    @Test
    public void onlyTheAppsOwnPagesAreGivenTheUsersToken() throws Exception {
        TreasureHtml5Activity page = open("活动");
        assertTrue(ask(page, "cb1", "agSynCurrentUserToken").contains("t8"));
        webView(page).loadUrl("https://elsewhere.example/page.html");
        assertFalse(ask(page, "cb2", "agSynCurrentUserToken").contains("t8"));
    }

    @Test
    public void aPageWithoutATitleIsNotShared() {
        TreasureHtml5Activity page = open("");
        page.findViewById(R.id.top_img_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        bridge(page).shareDataStart(false, "shareToQQ");
        AppHarness.waitFor(() -> "标题为空，无法分享！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPageOpenedWithoutALinkClosesOnBack() {
        TreasureHtml5Activity page = Robolectric.buildActivity(TreasureHtml5Activity.class,
                TreasureHtml5Activity.newIntent(RuntimeEnvironment.getApplication(), "活动", "")).setup().get();
        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void offlineShowsTheNoDataViewAndLoggedOutUsersAreTurnedAway() {
        AppUtil.setNetworkAvailable(false);
        try {
            TreasureHtml5Activity page = open("活动");
            assertEquals(View.VISIBLE, page.findViewById(R.id.no_date).getVisibility());
            assertEquals(View.INVISIBLE, webView(page).getVisibility());
            assertNull(shadowOf((WebView) webView(page)).getLastLoadedUrl());
        } finally {
            AppUtil.setNetworkAvailable(true);
        }
        UserSession.setMkLogin(false);
        assertTrue(open("活动").isFinishing());
    }
}
