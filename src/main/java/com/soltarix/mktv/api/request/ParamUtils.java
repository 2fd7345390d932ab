/*
 * Turns a request's parameter map into a JSON body or a URL query string, and builds the headers
 * ApiClient attaches to every request. Those headers are a JSON device-info header, a connection
 * header and, when a user is logged in, a session token.
 */
package com.soltarix.mktv.api.request;

import android.os.Build;

import okhttp3.Headers;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.model.Extra;
import com.soltarix.mktv.login.session.UserSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * @description:Original builder
 */

public class ParamUtils {

    /**
     * Shared Gson instance used to serialize the device-info object for headers.
     */
    private static Gson gson = new Gson();

    /*
     * @param params
     * @return {'key','value'} as key-value
     * */
    public static String toJsonString(Map<String, Object> params) {
        // Only String, Number, Boolean, Character and List values are written, so any other type,
        // including null and Map, is dropped. Lists become JSON arrays through Gson; for example,
        // {ids=[1,2]} gives {"ids":[1,2]}.
        JsonObject obj = new JsonObject();

        for (Map.Entry<String, Object> entry : params.entrySet()) {

            Object o = entry.getValue();
            if (o instanceof String) {
                obj.addProperty(entry.getKey(), (String) o);
            } else if (o instanceof Number) {
                obj.addProperty(entry.getKey(), (Number) o);
            } else if (o instanceof Boolean){
                obj.addProperty(entry.getKey(), (Boolean) o);
            } else if (o instanceof Character){
                obj.addProperty(entry.getKey(), (Character) o);
            } else if (o instanceof List){
                obj.add(entry.getKey(), new Gson().toJsonTree(o));
            }
        }
        return obj.toString();
    }

    public static String toQueryString(Map<String, Object> params) {
        // An empty map returns "" so no "?" is appended to the URL.
        if (params.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("?");

        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null and empty-string values are skipped, and keys and values are not URL-encoded;
            // for example, {a=1, b=""} gives "?a=1".
            if (value != null && !"".equals(value)) {
                sb.append(key).append("=").append(String.valueOf(value)).append("&");
            }
        }
        // Removes the trailing "&"; if every value was skipped, it removes the "?" instead, so
        // {b=null} yields "".
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Builds a new header set on each call, reading device info from the app context and login
     * state from UserSession.
     */
    public static Headers.Builder buildHeaders() {
        Extra extra = Extra.create(App.getContext());
        String extraJson = gson.toJsonTree(extra).toString();

        Headers.Builder builder = new Headers.Builder();
        // OkHttp rejects header values with characters it does not allow; the fallback sets the
        // device type to "unknown" and retries once, and that retry is outside the try.
        try {
            builder.add("extra", extraJson);
        } catch (Exception e) {
            e.printStackTrace();
            extra.setDevice_type("unknown");
            builder.add("extra", gson.toJsonTree(extra).toString());
        }

        // On SDK levels above 13 every request asks the server to close the connection afterwards
        // instead of keeping it for reuse.
        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
            builder.add("Connection", "close");
        }

        if (UserSession.isMkLogin()) {
            builder.add("token", UserSession.getToken());
        }
        return builder;
    }

}
