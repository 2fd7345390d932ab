package com.soltarix.mktv.api.request;

import android.text.TextUtils;

import b.aa;
import b.ab;
import b.u;
import b.w;
import b.z;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * @description: Api client
 */
public class ApiClient {
    /**
     * Content type for every JSON request body built here.
     */
    public static final u JSON_TYPE = u.a("application/json; charset=utf-8");

    private RequestBuilder request;
    private static w httpClient;

    /**
     * Values sent as the "tag" parameter of reportError.
     */
    public static String apiErrorTag = "大圣内部接口";
    public static String sdkNameIm = "融云IM";
    public static String sdkNameZego = "Zego推流";
    public static String sdkNameZegoAlt = "Zego推流";
    public static String sdkNameShare = "ShareSDK";

    /**
     * Sends tag and msg to UPDATE_ERROR and ignores the result. A failure of UPDATE_ERROR itself
     * is only logged, so a failing report never triggers another report.
     */
    public static void reportError(String tag, String msg, String requestUrl){
        if(ApiUrls.UPDATE_ERROR.equals(requestUrl)){
            Logger.debug("netlog", "updateError UPDATE_ERROR");
        } else {
            Logger.info("netlog", "----- updateError tag=" + tag + " msg=" + msg);
            new ApiClient.RequestBuilder().setUrl(ApiUrls.UPDATE_ERROR)
                    .addParam("tag", tag).addParam("msg", msg)
                    .setFullBody(false).build().post(new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String originResponse, int code) {
                    onResult((ResultData<Object>) data, originResponse, code);
                }

                @Override
                public void onFail(int code, String message) {

                }

                public void onResult(ResultData<Object> data, String originResponse, int code) {

                }
            });
        }
    }

    static {
        // Built once per process and shared by every ApiClient; the three 40-second settings apply
        // to all requests. If TlsSocketFactory's constructor throws, the client is built without
        // it.
        w.a_2 builder = new w.a_2();
        builder.a(40L, TimeUnit.SECONDS);
        builder.c(40L, TimeUnit.SECONDS);
        builder.b(40L, TimeUnit.SECONDS);
        builder.c(true);
        builder.a(new StethoInterceptor());
        try {
            builder.a(new TlsSocketFactory());
        } catch (Exception exc) { }
        httpClient = builder.a();
    }

    /**
     * Instances come only from RequestBuilder.build().
     */
    private ApiClient(RequestBuilder request) {
        this.request = request;
    }

    /**
     * When offline, every verb calls onFail(-1, ...) directly on the calling thread. onStart and
     * onEnd are not called and nothing is posted to the main thread.
     */
    public <T> void post(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        z.a_2 requestBuilder = new z.a_2()
                .a(ParamUtils.buildHeaders().a())
                .a(request.url)
                .a(aa.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.b(), callback);
    }

    public <T> void put(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }
        // PUT sends params twice: as the query string and as the JSON body.
        String queryStr = ParamUtils.toQueryString(request.params);

        z.a_2 requestBuilder = new z.a_2()
                .a(ParamUtils.buildHeaders().a())
                .a(request.url +queryStr)
                .c(aa.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.b(), callback);
    }

    public <T> void get(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        // GET carries params only in the query string.
        String query = ParamUtils.toQueryString(request.params);

        z.a_2 requestBuilder = new z.a_2()
                .a(ParamUtils.buildHeaders().a())
                .a(request.url +query);

        execute(requestBuilder.b(), callback);
    }

    public <T> void patch(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        z.a_2 requestBuilder = new z.a_2()
                .a(ParamUtils.buildHeaders().a())
                .a(request.url)
                .b(aa.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.b(), callback);
    }

    public <T> void delete(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        z.a_2 requestBuilder = new z.a_2()
                .a(ParamUtils.buildHeaders().a())
                .a(request.url)
                .d(aa.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.b(), callback);
    }

    /**
     * onStart always runs first, on the calling thread. In async mode a network IOException posts
     * onFail(-1000, message) with no onEnd. Every other path ends with onEnd.
     */
    private <T> void execute(final z okRequest, final ResponseCallback<T> callback) {
        try {
            callback.onStart();
            if (request.async) {
                httpClient.a(okRequest).a(new b.f() {
                    @Override
                    public void a(b.e arg0, IOException arg1) {
                        final Exception e = arg1;
                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(-1000, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void a(b.e arg0, final ab response) throws IOException {
                        if (response != null) {
                            String originResponse = "";
                            // If reading the body throws, originResponse stays empty and the
                            // failure branch is taken.
                            try {
                                originResponse = response.g().string();
                            } catch (Exception e) {
                            }

                            // Success needs both a non-empty body and response.c(); otherwise
                            // onFail is posted to the main thread.
                            if (!TextUtils.isEmpty(originResponse) && response.c()) {
                                // "data" is removed before onSuccess and the raw body is passed as
                                // fullOriginResponse. A non-zero "code" is still delivered through
                                // onSuccess and also reported, so callers check code themselves. A
                                // body without an int "code" throws after onSuccess has already
                                // run, and the raw body is reported.
                                if (!request.fullBody){
                                    try{
                                        JSONObject obj = new JSONObject(originResponse);
                                        obj.remove("data");
                                        callback.onSuccess(response.b(), obj.toString(), request.fullBody, originResponse);
                                        if (obj.getInt("code") != 0){
                                            reportError(apiErrorTag, originResponse, okRequest.a().toString());
                                        }
                                    } catch (Exception e){
                                        reportError(apiErrorTag, originResponse, okRequest.a().toString());
                                    }

                                } else {
                                    // With code 0 the body passes unchanged. Otherwise "data" is
                                    // stripped before delivery. A body that is not JSON with an
                                    // int "code" reaches neither onSuccess nor onFail; only onEnd
                                    // follows.
                                    try{
                                        JSONObject obj = new JSONObject(originResponse);
                                        if (obj.getInt("code") == 0){
                                            callback.onSuccess(response.b(), originResponse, request.fullBody, originResponse);
                                        } else {
                                            obj.remove("data");
                                            callback.onSuccess(response.b(), obj.toString(), request.fullBody, originResponse);
                                            reportError(apiErrorTag, originResponse, okRequest.a().toString());
                                        }
                                    } catch (Exception e){
                                        reportError(apiErrorTag, originResponse, okRequest.a().toString());
                                    }

                                }
                                // Runs on the thread delivering the response, while onSuccess
                                // posts its work to the main thread. So onEnd can run before the
                                // typed onSuccess.
                                callback.onEnd();
                            } else {
                                final String errorResponse = originResponse;
                                App.postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.info("netlog", "onResponse other code");
                                        // A 500 gets a fixed "server error" message; any other
                                        // failure passes response.d().
                                        if (response.b() == 500){
                                            callback.onFail(-1, "服务器错误");
                                        } else {
                                            callback.onFail(-1, response.d());
                                        }
                                        reportError(apiErrorTag, errorResponse, okRequest.a().toString());
                                        callback.onEnd();
                                    }
                                });
                            }
                        }
                    }
                });

            } else {
                // Blocks the calling thread. Any exception here, including from reading the body,
                // goes to the outer catch.
                ab response = httpClient.a(okRequest).a();
                final String originResponse = response.g().string();
                if (response.c()) {
                    if (!request.fullBody){
                        try{
                            JSONObject obj = new JSONObject(originResponse);
                            obj.remove("data");
                            callback.onSuccess(response.b(), obj.toString(), request.fullBody, originResponse);
                            if (obj.getInt("code") != 0){
                                reportError(apiErrorTag, originResponse, okRequest.a().toString());
                            }
                        } catch (Exception e){
                            reportError(apiErrorTag, originResponse, okRequest.a().toString());
                        }

                    } else {
                        try{
                            JSONObject obj = new JSONObject(originResponse);
                            if (obj.getInt("code") == 0){
                                callback.onSuccess(response.b(), originResponse, request.fullBody, originResponse);
                            } else {
                                obj.remove("data");
                                callback.onSuccess(response.b(), obj.toString(), request.fullBody, originResponse);
                                reportError(apiErrorTag, originResponse, okRequest.a().toString());
                            }
                        } catch (Exception e){
                            reportError(apiErrorTag, originResponse, okRequest.a().toString());
                        }
                    }
                    callback.onEnd();
                } else {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(-1, response.d());
                            reportError(apiErrorTag, originResponse, okRequest.a().toString());
                            callback.onEnd();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception thrown in execute, including one from onStart or a callback, becomes
            // onFail(-1, parse-error message) on the main thread. It is also reported as "接口异常"
            // and followed by onEnd.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(-1, ErrorType.getMessage(ErrorType.PARSE_EXCEPTION));
                    reportError(apiErrorTag, "接口异常", okRequest.a().toString());
                    callback.onEnd();
                }
            });
        }
    }

    private boolean isNetworkAvailable(){
        return AppUtil.isNetworkConnected();
    }

    /**
     * Defaults: async and fullBody are true.
     */
    public static class RequestBuilder {
        Map<String, Object> params;
        String url;
        boolean async = true, debug = false, strict = false, fullBody=true;

        public RequestBuilder() {
            this.params = new HashMap<>();
        }

        public RequestBuilder setFullBody(boolean fullBody) {
            this.fullBody = fullBody;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * params is a HashMap. A repeated key keeps the last value, and key order in the query
         * string and JSON body is unspecified.
         */
        public RequestBuilder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        public ApiClient build() {
            return new ApiClient(this);
        }

    }
}
