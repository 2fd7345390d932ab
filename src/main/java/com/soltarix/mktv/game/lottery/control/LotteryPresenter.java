/*
 * Turns the room's lottery messages into calls on a LotteryPlayView and keeps two flags, running
 * and joined. A start message sets up the panel and marks the lottery active in LotteryManager.
 * Draw and result messages change the stage and show the winner, and an end message resets the
 * view. drawLottery later picks the stage from whether joinLottery succeeded.
 */
package com.soltarix.mktv.game.lottery.control;

import com.soltarix.mktv.game.lottery.view.LotteryPlayView;
import com.soltarix.mktv.login.session.UserSession;

import org.json.JSONObject;

/**
 * Drives the lottery panel from the room's lottery messages. Message types: 220 start (title,
 * prize code, number, is_play), 221 draw, 222 result (winner), 223 end.
 */
public class LotteryPresenter {
    private final LotteryPlayView view;
    private boolean joined;
    private boolean running;

    public LotteryPresenter(LotteryPlayView view) {
        this.view = view;
    }

    public void reset() {
        joined = false;
        running = false;
    }

    void handle(String data, int type) {
        JSONObject json;
        try {
            // Data that is not JSON becomes an empty object, so the type still drives the view
            // using the opt defaults.
            json = new JSONObject(data);
        } catch (Exception e) {
            json = new JSONObject();
        }
        switch (type) {
            case 220:
                running = true;
                // A new lottery clears the join from the previous one.
                joined = false;
                view.setTitle(json.optString("title"));
                // Missing fields fall back to prize type "3", prize number "0" and, below, is_play
                // "1".
                view.setPrize(json.optString("prize_type", "3"), json.optString("prize_num", "0"));
                view.setIsPlay(json.optString("is_play", "1"));
                view.setStage("1");
                LotteryManager.getInstance().setActive(true);
                break;
            case 221:
                view.setStage("3");
                break;
            case 222:
                view.showEndInfo(json.optString("photo_url"), json.optString("nick"), json.optString("uid"),
                        json.optString("content"), json.optInt("uid"));
                break;
            case 223:
                running = false;
                // LotteryManager's active flag is left as it is here; stopLottery or
                // LotteryMessageHelper.stop clears it.
                view.hideAndReset();
                break;
            default:
                break;
        }
    }

    public void drawLottery() {
        // Stage "2" for a user who joined and "1" otherwise; for example, after joinLottery with a
        // logged-in user, this shows "2".
        view.setStage(joined ? "2" : "1");
    }

    /**
     * Joining needs a logged-in user.
     */
    public void joinLottery() {
        // A null from loadUserInfo means no logged-in user, so joined becomes false.
        joined = UserSession.loadUserInfo() != null;
        view.onJoinResult(joined);
    }

    public void stopLottery() {
        running = false;
        LotteryManager.getInstance().setActive(false);
    }

    /**
     * The share image of a won lottery goes to the room's share listener.
     */
    public void reportShare(String imagePath) {
        // The listener comes from LotteryManager, where the room sets it through
        // setPresenterListener; with none set, the share is dropped.
        Listener listener = LotteryManager.getInstance().getPresenterListener();
        if (listener != null) {
            listener.onLotteryCode(imagePath);
        }
    }

    public interface Listener {
        void onLotteryCode(String imagePath);
    }
}
