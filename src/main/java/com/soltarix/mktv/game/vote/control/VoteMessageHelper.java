/*
 * Routes each room message of the vote range to the shared VoteManager and its registered view.
 * Type 200 marks the vote active and shows the panel with its title. 201 forwards wealth to the
 * listener, and 202 ends the vote through stop. Other types are ignored.
 */
package com.soltarix.mktv.game.vote.control;

import com.soltarix.mktv.game.vote.view.VotePlayMainView;

import org.json.JSONObject;

/**
 * Hands the room's vote messages (200-209) on: 200 start (title), 201 progress (wealth), 202 end.
 */
public class VoteMessageHelper {
    private static VoteMessageHelper instance;

    public static synchronized VoteMessageHelper getInstance() {
        if (instance == null) {
            instance = new VoteMessageHelper();
        }
        return instance;
    }

    public void handle(String data, int type) {
        VoteManager manager = VoteManager.getInstance();
        VotePlayMainView view = manager.getView();
        JSONObject json;
        // A body that does not parse, null included, becomes an empty object. Then 200 still shows
        // the panel with an empty title, and 201 is skipped.
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            json = new JSONObject();
        }
        switch (type) {
            case 200:
                manager.setActive(true);
                if (view != null) {
                    view.show(json.optString("title"));
                }
                break;
            case 201:
                // The key check keeps a progress message without wealth from reporting 0.
                if (json.has("wealth")) {
                    manager.notifyWealth(json.optLong("wealth"));
                }
                break;
            case 202:
                stop();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the active flag before hiding, so the callbacks that hide runs already see no vote
     * running. With no view registered, only the flag changes.
     */
    public void stop() {
        VoteManager manager = VoteManager.getInstance();
        manager.setActive(false);
        if (manager.getView() != null) {
            manager.getView().hide();
        }
    }
}
