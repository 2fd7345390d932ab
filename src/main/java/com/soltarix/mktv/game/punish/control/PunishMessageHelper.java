/*
 * Turns each room message of the punish range into a call on the shared PunishManager. Type 230
 * marks the game running and sets the panel title; 231 parses a combo and passes it to the
 * listener; 232 stops the game and tells the listener. Other types are ignored. The listener and
 * view are read from the manager on each message, so they must be set there before messages
 * arrive.
 */
package com.soltarix.mktv.game.punish.control;

import com.google.gson.Gson;
import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.game.punish.view.PunishPlayView;

import org.json.JSONObject;

/**
 * Hands the room's punish messages (230-239) on: 230 start (title), 231 combo, 232 end.
 */
public class PunishMessageHelper {
    private static PunishMessageHelper instance;

    public static synchronized PunishMessageHelper getInstance() {
        if (instance == null) {
            instance = new PunishMessageHelper();
        }
        return instance;
    }

    public void handle(String data, int type) {
        PunishManager manager = PunishManager.getInstance();
        // Read fresh for each message, so a listener set between messages is used from the next
        // one on.
        PunishListeners.Listener listener = manager.getListener();
        PunishPlayView view = manager.getView();
        switch (type) {
            case 230:
                // Shows the panel even if the title cannot be parsed; then the previous title
                // stays.
                manager.setRunning(true);
                if (view != null) {
                    try {
                        // optString gives an empty title when the key is missing, and a malformed
                        // body throws, which is swallowed here.
                        view.setTitle(new JSONObject(data).optString("title"));
                    } catch (Exception ignored) {
                    }
                }
                break;
            case 231:
                // This parse is outside any try block, so a malformed body throws to the caller;
                // null data yields a null combo, which the next check skips. A combo without
                // toAnchor is not delivered.
                PunishCombo combo = new Gson().fromJson(data, PunishCombo.class);
                if (listener != null && combo != null && combo.getToAnchor() != null) {
                    listener.onPunishCombo(combo);
                }
                break;
            case 232:
                // Hides the panel before telling the listener that the game ended.
                manager.setRunning(false);
                if (listener != null) {
                    listener.onPunishEnd();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the panel without calling onPunishEnd, unlike a 232 message.
     */
    public void stop() {
        PunishManager.getInstance().setRunning(false);
    }
}
