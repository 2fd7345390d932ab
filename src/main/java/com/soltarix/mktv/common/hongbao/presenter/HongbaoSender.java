/*
 * Sends each red packet request for one screen and routes the parsed answer to its
 * HongbaoContract.Callback. showHongbao picks the request from its key: a scene name first fetches
 * the config, then asks for a packet once a config has arrived, and any other key is a packet id
 * to open. pound asks again on an opened packet. hideHongbao marks a key so that late answers for
 * it are dropped, and the next showHongbao or pound with that key clears the mark.
 */
package com.soltarix.mktv.common.hongbao.presenter;

import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.common.hongbao.HongbaoManager;
import com.soltarix.mktv.common.hongbao.contract.HongbaoContract;
import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

/**
 * Talks to the red packet service for one screen. A key is either a scene
 * (HongbaoManager.KEY_TYPE, DEFAULT_SCENE): first the scene's config is fetched, afterwards a
 * packet is asked for; or a packet id: the packet is opened. Answers of a cancelled key are
 * dropped.
 */
public class HongbaoSender {
    static final String CONFIG_URL = ApiUrls.BASE + "hongbao_config";
    static final String SEND_URL = ApiUrls.BASE + "hongbao_send";
    static final String OPEN_URL = ApiUrls.BASE + "hongbao_open";
    static final String POUND_URL = ApiUrls.BASE + "hongbao_pound";

    private final HongbaoContract.Callback callback;
    private final Set<String> cancelled = new HashSet<>();
    /**
     * Set only when a config answer is delivered, and shared by all scenes. A failed config
     * request leaves it false, so the next scene call fetches the config again.
     */
    private boolean configLoaded;

    public HongbaoSender(HongbaoContract.Callback callback) {
        this.callback = callback;
    }

    private static boolean isScene(String key) {
        return HongbaoManager.KEY_TYPE.equals(key) || HongbaoManager.DEFAULT_SCENE.equals(key)
                || HongbaoManager.SCENE_SHORT_VIDEO.equals(key);
    }

    public void showHongbao(final String key) {
        // Clears any earlier cancel first, so the answer to this new request is not dropped.
        cancelled.remove(key);
        if (!isScene(key)) {
            request(OPEN_URL, "id", key, new Answer<HongbaoOpenBean>(new TypeToken<ResultData<HongbaoOpenBean>>() {
            }.getType()) {
                @Override
                void deliver(HongbaoOpenBean data) {
                    callback.onHongbaoOpen(data);
                }
            });
        } else if (!configLoaded) {
            request(CONFIG_URL, "scene", key, new Answer<HongbaoConfigBean>(new TypeToken<ResultData<HongbaoConfigBean>>() {
            }.getType()) {
                @Override
                void deliver(HongbaoConfigBean data) {
                    configLoaded = true;
                    callback.onHongbaoConfig(data);
                }
            });
        } else {
            request(SEND_URL, "scene", key, new Answer<HongbaoSendBean>(new TypeToken<ResultData<HongbaoSendBean>>() {
            }.getType()) {
                @Override
                void deliver(HongbaoSendBean data) {
                    callback.onHongbaoSend(data);
                }
            });
        }
    }

    public void send(String key) {
        showHongbao(key);
    }

    public void hideHongbao(String key) {
        // Only marks the key. A request already sent still runs, and its answer is ignored in
        // request's callback.
        cancelled.add(key);
    }

    public void cancel(String key) {
        hideHongbao(key);
    }

    /**
     * Tries once more on an opened packet.
     */
    public void pound(String id) {
        cancelled.remove(id);
        request(POUND_URL, "id", id, new Answer<HongbaoPoundBean>(new TypeToken<ResultData<HongbaoPoundBean>>() {
            }.getType()) {
            @Override
            void deliver(HongbaoPoundBean data) {
                callback.onHongbaoPound(data);
            }
        });
    }

    /**
     * What to do with the data of an answer, and the answer's full type for Gson.
     */
    private abstract static class Answer<T> {
        /**
         * Gson needs the full ResultData<T> type, which erasure hides at runtime, so each caller
         * captures it with an anonymous TypeToken subclass.
         */
        final Type type;

        Answer(Type type) {
            this.type = type;
        }

        abstract void deliver(T data);
    }

    private <T> void request(String url, String name, final String key, final Answer<T> answer) {
        ApiClient client = new ApiClient.RequestBuilder().setUrl(url).addParam(name, key).build();
        ResponseCallback<ResultData<T>> responseCallback = new ResponseCallback<ResultData<T>>() {
            @Override
            public Type getType() {
                return answer.type;
            }

            @Override
            public void onSuccess(ResultData<T> result, String originResponse, int code) {
                // Checked when the answer arrives, so a key cancelled while its request was in
                // flight gets no callback, neither data nor error.
                if (cancelled.contains(key)) {
                    return;
                }
                // A null body is reported with the response code. A nonzero result code or missing
                // data reports the server's own code and message, so deliver only ever receives
                // non-null data.
                if (result == null) {
                    callback.onHongbaoError(code, "红包数据为空");
                } else if (result.getCode() != 0 || result.getData() == null) {
                    callback.onHongbaoError(result.getCode(), result.getMessage());
                } else {
                    answer.deliver(result.getData());
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (!cancelled.contains(key)) {
                    callback.onHongbaoError(code, message);
                }
            }
        };
        // Only the config is fetched with GET; send, open and pound requests are POSTs.
        if (url.equals(CONFIG_URL)) {
            client.get(responseCallback);
        } else {
            client.post(responseCallback);
        }
    }
}
