/*
 * Covers the message centre NewsActivity, its per-type NewsDetailActivity and the older
 * NewActivity, all fed by the in-memory MessageHub. @Before empties the hub and saves logged-in
 * user 7. deliver posts a SYSTEM conversation message to a target id, wrapping JSON with content
 * and pushTime in an MKCustomMessage. openCentre reaches NewsActivity through
 * SystemMessageNotifier.jumpProcess from a plain host activity and waits for the progress bar to
 * go. Unread counts are read and reset through the shared preference keys "news_system" and
 * "news_reward".
 */
package com.soltarix.mktv.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.live.im.model.MKCustomMessage;
import com.soltarix.mktv.live.im.model.SystemMessage;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.receiver.SystemMessageNotifier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.MessageHub;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    @Before
    public void login() {
        // The hub keeps delivered messages between tests, so it is emptied before each one.
        MessageHub.clear();
        UserSession.saveUserInfo(MKUser.fromJson("{\"uid\":7,\"token\":\"t7\"}"));
        UserSession.setMkLogin(true);
    }

    /** A system message as the IM server sends it: its JSON rides in the "content" field. */
    private static void deliver(String targetId, String text, long pushTime) {
        JsonObject msg = new JsonObject();
        msg.addProperty("content", text);
        msg.addProperty("pushTime", pushTime);
        MessageHub.deliver(Conversation.ConversationType.SYSTEM, targetId, "system", new MKCustomMessage(1, msg.toString()));
    }

    private static NewsActivity openCentre() {
        SystemMessage push = new SystemMessage();
        push.setAttachmentType(8);
        // Any host activity will do here; only the intent that jumpProcess records on it is used.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SystemMessageNotifier.getInstance().jumpProcess(home, push);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsActivity centre = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        AppHarness.waitFor(() -> centre.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        return centre;
    }

    /** The list's own rows, without PagingListView's footer. */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theCentreListsTwoSystemMessagesAndOpensThem() {
        deliver("inmail_id", "first notice", 0);
        // The centre row shows the newest message with its braces removed ("second notice"), while
        // the detail keeps the raw content "second {notice}".
        deliver("inmail_id", "second {notice}", 0);
        // The stored unread count of 2 matches the two delivered messages and appears as the row's
        // badge.
        AppUtil.getPrefs().edit().putInt("news_system", 2).commit();
        NewsActivity centre = openCentre();
        View list = centre.findViewById(R.id.news_linearlayout);
        View systemRow = ((android.view.ViewGroup) list).getChildAt(0);
        View rewardRow = ((android.view.ViewGroup) list).getChildAt(1);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, systemRow.getVisibility());
        assertEquals("second notice", text(systemRow, R.id.news_detail));
        assertEquals("2", text(systemRow, R.id.news_num));
        assertEquals("no prize messages hide the prize row", View.GONE, rewardRow.getVisibility());

        systemRow.performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals("system", open.getStringExtra("newsType"));
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup();
        ListView rows = detail.get().findViewById(R.id.lv_followe);
        AppHarness.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(2, rows(rows).getCount());
        assertEquals("second {notice}", ((SystemMessage) rows(rows).getItem(0)).getContent());
        // Messages for "inmail_id" come out as type 1; those for "prize_id" come out as type 2.
        assertEquals(1, ((SystemMessage) rows(rows).getItem(1)).getType());

        // Leaving the conversation marks it read, and the centre reloads its badge.
        detail.pause().stop().destroy();
        // Either a "0" badge or a hidden badge counts as read, and the stored count must have been
        // reset to 0.
        AppHarness.waitFor(() -> "0".equals(text(systemRow, R.id.news_num)) || systemRow.findViewById(R.id.news_num).getVisibility() != View.VISIBLE);
        assertEquals(0, AppUtil.getPrefs().getInt("news_system", -1));
    }

    @Test
    public void theDetailListPagesTwentyAtATime() {
        // Twenty-five prize messages: the first page shows the newest 20, with "prize 24" at the
        // top, and the rest load until "prize 0" is last.
        for (int i = 0; i < 25; i++) {
            deliver("prize_id", "prize " + i, 0);
        }
        ActivityController<NewsDetailActivity> detail = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.createIntent(RuntimeEnvironment.getApplication(), "reward")).setup();
        ListView rows = detail.get().findViewById(R.id.lv_followe);
        AppHarness.waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(20, rows(rows).getCount());
        assertEquals("prize 24", ((SystemMessage) rows(rows).getItem(0)).getContent());
        detail.get().removeHandlerCallbacks();
        AppHarness.waitFor(() -> rows(rows).getCount() == 25);
        assertEquals("prize 0", ((SystemMessage) rows(rows).getItem(24)).getContent());
        assertEquals(2, ((SystemMessage) rows(rows).getItem(24)).getType());
    }

    @Test
    public void withoutMessagesTheCentreShowsItsEmptyViewAndResetsTheCounts() {
        // Nonzero counts are seeded so the test can show that an empty hub resets both of them to
        // 0.
        AppUtil.getPrefs().edit().putInt("news_system", 3).putInt("news_reward", 1).commit();
        NewsActivity centre = openCentre();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.news_empty_layout).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.news_linearlayout).getVisibility());
        assertEquals(0, AppUtil.getPrefs().getInt("news_system", -1));
        assertEquals(0, AppUtil.getPrefs().getInt("news_reward", -1));
    }

    @Test
    public void anUnreadableMessageHidesItsRowAndTheDetailSaysSo() {
        // A body that is not JSON hides the prize row in the centre, and the reward detail shows
        // its no-data view with the no-prize text.
        MessageHub.deliver(Conversation.ConversationType.SYSTEM, "prize_id", "system", new MKCustomMessage(1, "not json"));
        deliver("inmail_id", "hello", 0);
        NewsActivity centre = openCentre();
        android.view.ViewGroup list = centre.findViewById(R.id.news_linearlayout);
        assertEquals(View.VISIBLE, list.getChildAt(0).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).getVisibility());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.createIntent(centre, "reward")).setup().get();
        AppHarness.waitFor(() -> detail.findViewById(R.id.ProgressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_date).getVisibility());
        assertEquals("未收到任何开奖通知", text(detail.getWindow().getDecorView(), R.id.nodata_tv));
    }

    @Test
    public void theDeprecatedCommentListOpensWithTheNoticeHeader() {
        deliver("prize_id", "you won", 0);
        // NewActivity is built without an intent; the delivered prize message is there so the
        // notice header has content to show.
        NewActivity old = Robolectric.buildActivity(NewActivity.class).setup().get();
        AppHarness.waitFor(() -> {
            View header = old.findViewById(R.id.driver_view);
            return header != null && header.getVisibility() == View.VISIBLE;
        });
        assertTrue(old.findViewById(R.id.recycler_view).isShown());
    }
}
