/*
 * Registers as a Rong IM message content. The byte-array constructor decodes received bytes into
 * type and content, and encode writes those two fields back as UTF-8 JSON. Subclasses change only
 * the tag.
 */
package com.soltarix.mktv.live.im.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The app's own IM message: a numeric type plus a JSON content string, sent as
 * {"type":..,"content":".."}.
 */
@MessageTag(value = "MK:CustomMsg", flag = MessageTag.ISCOUNTED)
public class MKCustomMessage extends MessageContent {
    /**
     * Both encode and decode use this one charset, so a round trip keeps non-ASCII text intact.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private int type;
    private String content;

    public MKCustomMessage() {
    }

    public MKCustomMessage(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public MKCustomMessage(byte[] data) {
        super(data);
        // Null bytes leave the defaults: type 0 and content null.
        if (data == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, UTF8));
            // optInt and optString fall back to 0 and "", so a body of {} decodes as type 0 with
            // empty content.
            type = json.optInt("type");
            content = json.optString("content");
        } catch (JSONException e) {
            // Malformed JSON is only logged, which leaves the fields at their defaults.
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // A null content is written as "", so after a round trip null comes back as "".
            json.put("content", content == null ? "" : content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(UTF8);
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
