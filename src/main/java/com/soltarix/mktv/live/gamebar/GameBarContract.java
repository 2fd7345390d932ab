/*
 * Declares the three callbacks a game bar listener gets: the room's game list, the game picked
 * from it, and an error code with a message.
 */
package com.soltarix.mktv.live.gamebar;

import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;

public interface GameBarContract {

    interface Listener {
        void onGameList(GameListBean gameListBean);

        void onGameChanged(GameBean gameBean);

        void onGameError(int errorCode, String errorMessage);
    }
}
