/*
 * Base class that callers extend to receive typed results from ApiClient. ApiClient hands raw text
 * to the four-argument onSuccess, which parses it with Gson into T using the subclass's generic
 * type argument. It then queues the result to be written to the file cache and posts the abstract
 * onSuccess or onFail to the main thread. onStart and onEnd are empty hooks, and putCache,
 * setAlias and setCacheUrl return this so calls can be chained.
 */
package com.soltarix.mktv.api.request;

import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.api.cache.FileCache;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @description:RESPONSE Callback
 */
public abstract class ResponseCallback<T> {

    /**
     * Appears only in the log line written after a successful cache save.
     */
    private String alias;
    /**
     * Used as the file name under FileCache's directory.
     */
    private String cacheUrl;
    /**
     * A cache write needs both this flag and a non-empty cacheUrl.
     */
    private boolean putCache;

    public ResponseCallback() {
    }

    public ResponseCallback<T> putCache(boolean putCache) {
        this.putCache = putCache;
        return this;
    }

    public ResponseCallback<T> setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public ResponseCallback<T> setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
        return this;
    }

    public void onStart() {}

    public void onEnd() {}

    public abstract void onSuccess(T data, final String originResponse, final int code);

    public abstract void onFail(int code, String message);

    /**
     * Runs on the caller's thread. Every onFail or onSuccess call it makes is posted to the main
     * thread. A null parse result posts nothing here, because parseResponse already posted onFail
     * for it.
     */
    public void onSuccess(final int code, final String originResponse, final boolean fullBody, final String fullOriginResponse) {
        // Empty text fails with the HTTP status code passed in by ApiClient, not -1.
        if (TextUtils.isEmpty(originResponse)) {
            final String errMsg = ErrorType.getMessage(ErrorType.EMPTY_EXCEPTION);
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    onFail(code, errMsg);
                }
            });
        } else {
            final T t = parseResponse(originResponse);
            if (t != null){
                writeCache(t);
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // With fullBody true the parsed text and the delivered text are the same;
                        // with false, T came from the body without "data" but the callback gets
                        // the complete body.
                        if (fullBody){
                            onSuccess(t, originResponse, code);
                        } else {
                            onSuccess(t, fullOriginResponse, code);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null after posting onFail(-1, ...) on an exception or a null result. Callers must not
     * post a second failure for that case.
     */
    private T parseResponse(String originResponse) {
        T t = null;
        // getType runs before the null check, so a subclass without a usable type argument throws
        // here whatever the input.
        Type type = getType();
        if (originResponse == null) {
            App.postMainThread(new Runnable() {
                @Override
                public void run() {
                    onFail(-1, ErrorType.getMessage(ErrorType.EMPTY_EXCEPTION));
                }
            });
        } else {
            try {
                // Gson returns null for the JSON literal null, which is reported as an empty
                // response.
                t = new Gson().fromJson(originResponse, type);
                if (t == null) {
                    App.postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            onFail(-1, ErrorType.getMessage(ErrorType.EMPTY_EXCEPTION));
                        }
                    });
                }
            } catch (Exception e) {
                App.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onFail(-1, ErrorType.getMessage(ErrorType.PARSE_EXCEPTION));
                    }
                });
            }
        }
        return t;
    }

    private void writeCache(T t) {
        if (putCache && !TextUtils.isEmpty(cacheUrl)) {
            // T is serialized on the calling thread; only the file write runs on FileCache's
            // executor.
            final String json = new Gson().toJson(t);
            final FileCache cache = FileCache.getInstance();
            cache.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // A failed save is silent; only a success is logged.
                    if (cache.saveContent(json, cacheUrl)) {
                        LogUtils.v(String.format("put cache alias:%s", alias));
                    }
                }
            });
        }
    }

    /**
     * Reads T from the concrete class's first generic interface, or else its generic superclass.
     * An anonymous new ResponseCallback<Foo>(){} has no interfaces, so indexing [0] throws and the
     * superclass path yields Foo. If the superclass is not parameterized, the cast in the fallback
     * throws ClassCastException, which is not caught.
     */
    public Type getType() {
        Type type = null;
        Class<?> gentype = getClass();
        try {
            // 通过getGenericInterfaces方法获取类型
            type = ((ParameterizedType) gentype.getGenericInterfaces()[0])
                    .getActualTypeArguments()[0];
        } catch (Throwable e) {
            // 否则，从父类的泛型参数中获取
            type = ((ParameterizedType) gentype.getGenericSuperclass())
                    .getActualTypeArguments()[0];
        }
        return type;
    }
}
