/*
 * A lazily created singleton that writes charge or charm values into text views, showing 0 for a
 * null or empty value. It also opens the rank and week-star web pages in TreasureHtml5Activity,
 * adding the anchor id and the list selectors as query parameters.
 */
package com.soltarix.mktv.helper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.soltarix.mktv.view.TreasureHtml5Activity;

/**
 * Shows charm values and opens the charm rank and week-star pages.
 */
public class CharmManager {
    private static final String RANK_PAGE = "https://h5.mktv.soltarix.com/rank";
    private static final String WEEK_STAR_PAGE = "https://h5.mktv.soltarix.com/weekstar";
    private static CharmManager instance;

    public static synchronized CharmManager getInstance() {
        if (instance == null) {
            instance = new CharmManager();
        }
        return instance;
    }

    public void setChargeText(TextView view, String value) {
        if (view != null) {
            view.setText(TextUtils.isEmpty(value) ? "0" : value);
        }
    }

    public void setCharmText(TextView view, String value) {
        // Charm text follows the same rule as charge text, including the 0 for a null or empty
        // value.
        setChargeText(view, value);
    }

    /**
     * Opens the rank page of the anchor; type and tab pick the list shown.
     */
    public void openRankPage(Context context, String anchorId, int type, int tab) {
        String url = RANK_PAGE + "?anchor_id=" + anchorId + "&type=" + type + "&tab=" + tab;
        context.startActivity(TreasureHtml5Activity.newIntent(context, "排行榜", url));
    }

    public void openCharmRank(Context context, String userId, int type, int tab) {
        // The user id is passed where openRankPage takes the anchor id, so the same rank page
        // opens for that user.
        openRankPage(context, userId, type, tab);
    }

    public void openWeekStar(Context context, String anchorId) {
        context.startActivity(TreasureHtml5Activity.newIntent(context, "周星榜", WEEK_STAR_PAGE + "?anchor_id=" + anchorId));
    }
}
