/*
 * Requests a stream's detail for a given stream and anchor, and reports the result to one listener
 * fixed at construction. A nonzero result code goes to onGameError. A successful result reports
 * the whole list first, then its first entry as the current game.
 */
package com.soltarix.mktv.live.gamebar;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.live.model.GameListBean;

/**
 * Loads the H5 game running in a live room, from the room's stream detail. A room without a game
 * reports nothing.
 */
public class GameBarPresenter {
    private final GameBarContract.Listener listener;

    public GameBarPresenter(GameBarContract.Listener listener) {
        this.listener = listener;
    }

    public void loadGame(String streamId, int anchorId) {
        new ApiClient.RequestBuilder().setUrl(ApiUrls.LIVE_STREAM_DETAIL).addParam("stream_id", streamId)
                .addParam("anchor_id", anchorId).build()
                .get(new ResponseCallback<ResultData<GameListBean>>() {
                    @Override
                    public void onSuccess(ResultData<GameListBean> data, String originResponse, int code) {
                        // A null body produces no callback.
                        if (data == null) {
                            return;
                        }
                        // A nonzero code stops here, before the payload is read.
                        if (data.getCode() != 0) {
                            listener.onGameError(data.getCode(), data.getMessage());
                            return;
                        }
                        GameListBean games = data.getData();
                        if (games == null) {
                            return;
                        }
                        // onGameList fires even for an empty list. onGameChanged fires only when
                        // at least one entry exists, and only entry 0 is used.
                        listener.onGameList(games);
                        if (games.getList() != null && !games.getList().isEmpty()) {
                            GameBean game = games.getList().get(0);
                            listener.onGameChanged(game);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
    }
}
