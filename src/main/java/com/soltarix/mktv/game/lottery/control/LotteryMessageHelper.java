/*
 * Routes a room lottery message to the registered presenter and, when its JSON has a wealth field,
 * passes that number to LotteryManager's wealth listener. stop clears the active flag.
 */
package com.soltarix.mktv.game.lottery.control;

import org.json.JSONObject;

/**
 * Hands the room's lottery messages (220-229) to the lottery panel.
 */
public class LotteryMessageHelper {
    private static LotteryMessageHelper instance;

    public static synchronized LotteryMessageHelper getInstance() {
        if (instance == null) {
            instance = new LotteryMessageHelper();
        }
        return instance;
    }

    public void handle(String data, int type) {
        // With no presenter registered, the message is not kept for later; only its wealth part
        // still goes out.
        LotteryPresenter presenter = LotteryManager.getInstance().getPresenter();
        if (presenter != null) {
            presenter.handle(data, type);
        }
        // The data is parsed again here for every type. Data that is not JSON, or has no wealth
        // field, skips this step silently.
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("wealth")) {
                LotteryManager.getInstance().notifyWealth(json.optLong("wealth"));
            }
        } catch (Exception ignored) {
        }
    }

    public void stop() {
        LotteryManager.getInstance().setActive(false);
    }
}
