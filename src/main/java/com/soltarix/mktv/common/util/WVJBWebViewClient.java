package com.soltarix.mktv.common.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JavaScript bridge in the style of WebViewJavascriptBridge. Each page gets
 * window.WebViewJavascriptBridge with send(data, cb), callHandler(name, data, cb) and
 * registerHandler(name, fn); messages travel as JSON through the "_WVJBNative" interface.
 * Handlers registered here answer the page's calls; callHandler calls the page's handlers.
 */
public class WVJBWebViewClient extends WebViewClient {
    private static final String TAG = "WVJB";

    public interface JsHandler {
        void handle(Object data, JsCallback callback);
    }

    public interface JsCallback {
        void reply(Object data);
    }

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function doSend(m,cb){if(cb){var id='js_cb_'+(uid++);callbacks[id]=cb;m.callbackId=id;}"
            + "_WVJBNative.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
            + "_handleMessageFromJava:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];if(cb){cb(m.responseData);delete callbacks[m.responseId];}return;}"
            + "var reply=null;if(m.callbackId){var cid=m.callbackId;reply=function(r){doSend({responseId:cid,responseData:r});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:window.WebViewJavascriptBridge._messageHandler;"
            + "if(h){h(m.data,reply);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    private final WebView webView;
    private final JsHandler defaultHandler;
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private final Map<String, JsCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;
    private boolean logging = false;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView, JsHandler defaultHandler) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new NativeBridge(), "_WVJBNative");
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, Object data, JsCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) {
                message.put("data", data);
            }
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        log("SEND", message.toString());
        final String js = "WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + js);
            }
        });
    }

    private void processMessage(String json) {
        log("RCVD", json);
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                JsCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.reply(message.opt("responseData"));
                }
                return;
            }
            JsCallback reply = null;
            if (message.has("callbackId")) {
                final String callbackId = message.getString("callbackId");
                reply = new JsCallback() {
                    @Override
                    public void reply(Object data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dispatchMessage(response);
                    }
                };
            } else {
                reply = new JsCallback() {
                    @Override
                    public void reply(Object data) {
                    }
                };
            }
            JsHandler handler = message.has("handlerName")
                    ? handlers.get(message.getString("handlerName")) : defaultHandler;
            if (handler != null) {
                handler.handle(message.opt("data"), reply);
            } else {
                log("ERROR", "no handler for " + message.optString("handlerName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void log(String action, String text) {
        if (logging) {
            Log.i(TAG, action + ": " + text);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:" + BRIDGE_JS);
        if (startupMessages != null) {
            List<JSONObject> pending = startupMessages;
            startupMessages = null;
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    private class NativeBridge {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(json);
                }
            });
        }
    }
}
