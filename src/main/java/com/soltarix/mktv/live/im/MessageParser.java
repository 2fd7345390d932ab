package com.soltarix.mktv.live.im;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.soltarix.mktv.gift.model.DirectionalPlayBean;
import com.soltarix.mktv.live.im.model.IMGag;
import com.soltarix.mktv.live.im.model.IMLiveForceEnd;
import com.soltarix.mktv.live.im.model.IMText;

import java.util.List;

/**
 * Parses the JSON payload of an IM message into its model.
 */
public class MessageParser<T> {
    private static final Gson GSON = new Gson();
    private final T data;

    private MessageParser(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }

    public T getData() {
        return data;
    }

    /**
     * The "type" member of a message's JSON content, 0 when there is none.
     */
    public static int parseType(String json) {
        try {
            JsonElement type = new JsonParser().parse(json).getAsJsonObject().get("type");
            return type == null ? 0 : type.getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static IMText parseText(String json) {
        return parse(json, IMText.class).getData();
    }

    public static IMGag parseGag(String json) {
        return parse(json, IMGag.class).getData();
    }

    public static IMLiveForceEnd parseForceEnd(String json) {
        return parse(json, IMLiveForceEnd.class).getData();
    }

    /**
     * Returns a parser holding null when the text is not valid JSON for the class.
     */
    public static <E> MessageParser<E> parse(String json, Class<E> clazz) {
        E value = null;
        try {
            value = GSON.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new MessageParser<>(value);
    }

    /**
     * Parses the directional-play list carried by messages 245/246: either a bare array or an
     * object with a "data" array. Returns null when the text holds neither.
     */
    public static MessageParser<List<DirectionalPlayBean>> parseData(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
                element = element.getAsJsonObject().get("data");
            }
            if (element.isJsonArray()) {
                List<DirectionalPlayBean> list = GSON.fromJson(element, new TypeToken<List<DirectionalPlayBean>>() {
                }.getType());
                return new MessageParser<>(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
