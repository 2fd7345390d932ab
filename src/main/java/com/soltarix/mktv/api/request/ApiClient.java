/*
 * Builds and sends HTTP requests through one OkHttp client that the static block configures once,
 * and routes each outcome to a ResponseCallback. Callers fill a RequestBuilder with a URL,
 * parameters and flags, call build(), then call one of the verb methods. Each verb checks
 * connectivity, attaches headers from ParamUtils, encodes the parameters as a JSON body, a query
 * string or both, and hands the request to execute. execute runs the call asynchronously or
 * blocking depending on the builder's async flag and checks the HTTP status and the JSON "code"
 * field. It then either calls the callback's four-argument onSuccess or posts onFail to the main
 * thread, and sends failures to the error-report endpoint through reportError.
 */
package com.soltarix.mktv.api.request;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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
     * Content type used for every request body this client sends.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private RequestBuilder request;
    /**
     * Shared by all instances, so the timeouts, interceptor and socket factory set in the static
     * block apply to every call.
     */
    private static OkHttpClient httpClient;

    /**
     * Tag that execute passes as the first argument of each reportError call it makes.
     */
    public static String apiErrorTag = "大圣内部接口";
    public static String sdkNameIm = "融云IM";
    public static String sdkNameZego = "Zego推流";
    public static String sdkNameZegoAlt = "Zego推流";
    public static String sdkNameShare = "ShareSDK";

    /**
     * Posts the tag and message to the error-report endpoint with fullBody false and ignores the
     * reply, since both callback methods are empty. If the failing URL is the report endpoint
     * itself, it only logs, so a failing report does not trigger another report of itself.
     */
    public static void reportError(String tag, String msg, String requestUrl){
        if(ApiUrls.UPDATE_ERROR.equals(requestUrl)){
            Logger.debug("netlog", "updateError UPDATE_ERROR");
        } else {
            Logger.info("netlog", "----- updateError tag=" + tag + " msg=" + msg);
            new ApiClient.RequestBuilder().setUrl(ApiUrls.UPDATE_ERROR)
                    .addParam("tag", tag).addParam("msg", msg)
                    .setFullBody(false).build().post(new ResponseCallback<ResultData<Object>>() {
                @Override
                public void onSuccess(ResultData<Object> data, String originResponse, int code) {
                    onResult(data, originResponse, code);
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
        // Each of connect, write and read times out after 40 seconds, and the Stetho interceptor
        // sees every request.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(40L, TimeUnit.SECONDS);
        builder.writeTimeout(40L, TimeUnit.SECONDS);
        builder.readTimeout(40L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new StethoInterceptor());
        // If building the TLS factory throws, the exception is swallowed and the client keeps
        // OkHttp's default socket factory.
        try {
            builder.sslSocketFactory(new TlsSocketFactory());
        } catch (Exception exc) { }
        httpClient = builder.build();
    }

    /**
     * Instances come only from RequestBuilder.build(); execute and the verb methods read url,
     * params, async and fullBody from this builder.
     */
    private ApiClient(RequestBuilder request) {
        this.request = request;
    }

    /**
     * When offline, onFail(-1, network message) runs synchronously on the caller's thread and
     * neither onStart nor onEnd is called; the same holds for every verb.
     */
    public <T> void post(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        Request.Builder requestBuilder = new Request.Builder()
                .headers(ParamUtils.buildHeaders().build())
                .url(request.url)
                .post(RequestBody.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.build(), callback);
    }

    public <T> void put(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }
        // put sends the parameters twice, as a query string on the URL and as a JSON body; for
        // example, {page=1} appends "?page=1".
        String queryStr = ParamUtils.toQueryString(request.params);

        Request.Builder requestBuilder = new Request.Builder()
                .headers(ParamUtils.buildHeaders().build())
                .url(request.url +queryStr)
                .put(RequestBody.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.build(), callback);
    }

    /**
     * get sends the parameters only in the query string and has no body.
     */
    public <T> void get(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        String query = ParamUtils.toQueryString(request.params);

        Request.Builder requestBuilder = new Request.Builder()
                .headers(ParamUtils.buildHeaders().build())
                .url(request.url +query);

        execute(requestBuilder.build(), callback);
    }

    /**
     * patch and delete send the parameters only as a JSON body, like post.
     */
    public <T> void patch(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        Request.Builder requestBuilder = new Request.Builder()
                .headers(ParamUtils.buildHeaders().build())
                .url(request.url)
                .patch(RequestBody.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.build(), callback);
    }

    public <T> void delete(ResponseCallback<T> callback) {
        if (!isNetworkAvailable()){
            callback.onFail(-1, ErrorType.getMessage(ErrorType.NETWORK_DISABLE_EXCEPTION));
            return;
        }

        Request.Builder requestBuilder = new Request.Builder()
                .headers(ParamUtils.buildHeaders().build())
                .url(request.url)
                .delete(RequestBody.create(JSON_TYPE, ParamUtils.toJsonString(request.params)));

        execute(requestBuilder.build(), callback);
    }

    /**
     * onStart runs on the caller's thread before the call is made.
     */
    private <T> void execute(final Request okRequest, final ResponseCallback<T> callback) {
        try {
            callback.onStart();
            // OkHttp runs these callbacks on its own worker threads, so every onFail is posted to
            // the main thread; transport failures use code -1000.
            if (request.async) {
                httpClient.newCall(okRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        App.postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(-1000, e.getMessage());
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response != null) {
                            String originResponse = "";
                            // If reading the body throws, originResponse stays empty and the
                            // response takes the failure branch below.
                            try {
                                originResponse = response.body().string();
                            } catch (Exception e) {
                            }

                            // Success needs both a non-empty body and response.isSuccessful(); otherwise
                            // onFail is posted to the main thread.
                            if (!TextUtils.isEmpty(originResponse) && response.isSuccessful()) {
                                // With fullBody false, "data" is removed before parsing, so T is
                                // built from the stripped JSON while the typed onSuccess receives
                                // the complete original body. Here onSuccess is called before
                                // "code" is read, so a body without "code" is still delivered and
                                // then reported.
                                if (!request.fullBody){
                                    try{
                                        // Text that is not a JSON object throws here and is only
                                        // reported; the callback then gets onEnd with neither
                                        // onSuccess nor onFail.
                                        JSONObject obj = new JSONObject(originResponse);
                                        obj.remove("data");
                                        callback.onSuccess(response.code(), obj.toString(), request.fullBody, originResponse);
                                        if (obj.getInt("code") != 0){
                                            reportError(apiErrorTag, originResponse, okRequest.url().toString());
                                        }
                                    } catch (Exception e){
                                        reportError(apiErrorTag, originResponse, okRequest.url().toString());
                                    }

                                } else {
                                    // With fullBody true, code 0 parses the whole body; any other
                                    // code parses the body without "data" and also reports it, and
                                    // a missing "code" only reports.
                                    try{
                                        JSONObject obj = new JSONObject(originResponse);
                                        if (obj.getInt("code") == 0){
                                            callback.onSuccess(response.code(), originResponse, request.fullBody, originResponse);
                                        } else {
                                            obj.remove("data");
                                            callback.onSuccess(response.code(), obj.toString(), request.fullBody, originResponse);
                                            reportError(apiErrorTag, originResponse, okRequest.url().toString());
                                        }
                                    } catch (Exception e){
                                        reportError(apiErrorTag, originResponse, okRequest.url().toString());
                                    }

                                }
                                // onEnd runs directly on the OkHttp thread, while onSuccess has
                                // only been posted to the main thread, so onEnd can run before
                                // onSuccess does.
                                callback.onEnd();
                            } else {
                                // Copied into a final local so the posted Runnable can read it.
                                final String errorResponse = originResponse;
                                App.postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Logger.info("netlog", "onResponse other code");
                                        // A 500 gets a fixed "server error" message; any other
                                        // failure passes response.message().
                                        if (response.code() == 500){
                                            callback.onFail(-1, "服务器错误");
                                        } else {
                                            callback.onFail(-1, response.message());
                                        }
                                        // In this branch the report and onEnd both run on the main
                                        // thread after onFail.
                                        reportError(apiErrorTag, errorResponse, okRequest.url().toString());
                                        callback.onEnd();
                                    }
                                });
                            }
                        }
                    }
                });

            } else {
                // The blocking path ties up the caller's thread, and any IOException from the call
                // or from reading the body falls through to the outer catch.
                Response response = httpClient.newCall(okRequest).execute();
                final String originResponse = response.body().string();
                if (response.isSuccessful()) {
                    if (!request.fullBody){
                        try{
                            JSONObject obj = new JSONObject(originResponse);
                            obj.remove("data");
                            callback.onSuccess(response.code(), obj.toString(), request.fullBody, originResponse);
                            if (obj.getInt("code") != 0){
                                reportError(apiErrorTag, originResponse, okRequest.url().toString());
                            }
                        } catch (Exception e){
                            reportError(apiErrorTag, originResponse, okRequest.url().toString());
                        }

                    } else {
                        try{
                            JSONObject obj = new JSONObject(originResponse);
                            if (obj.getInt("code") == 0){
                                callback.onSuccess(response.code(), originResponse, request.fullBody, originResponse);
                            } else {
                                obj.remove("data");
                                callback.onSuccess(response.code(), obj.toString(), request.fullBody, originResponse);
                                reportError(apiErrorTag, originResponse, okRequest.url().toString());
                            }
                        } catch (Exception e){
                            reportError(apiErrorTag, originResponse, okRequest.url().toString());
                        }
                    }
                    // Here onEnd runs on the caller's thread, not the main thread.
                    callback.onEnd();
                } else {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the async path, a 500 status gets response.message() rather
                            // than the fixed server-error text.
                            callback.onFail(-1, response.message());
                            reportError(apiErrorTag, originResponse, okRequest.url().toString());
                            callback.onEnd();
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Catches exceptions thrown before dispatch or on the blocking path, including any
            // thrown by onStart. Exceptions inside async callbacks happen later on other threads
            // and never reach this catch.
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFail(-1, ErrorType.getMessage(ErrorType.PARSE_EXCEPTION));
                    reportError(apiErrorTag, "接口异常", okRequest.url().toString());
                    callback.onEnd();
                }
            });
        }
    }

    private boolean isNetworkAvailable(){
        return AppUtil.isNetworkConnected();
    }

    /**
     * Defaults are async true and fullBody true; the fields are package-private so ApiClient reads
     * them directly.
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
         * A repeated key replaces the earlier value, and HashMap does not keep insertion order, so
         * field order in the query or JSON body is not fixed.
         */
        public RequestBuilder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * The client keeps a reference to this builder, not a copy, so later changes to the
         * builder affect it.
         */
        public ApiClient build() {
            return new ApiClient(this);
        }

    }
}
