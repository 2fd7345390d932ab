package com.soltarix.mktv.api.request.callback;

/**
 * The result of a request whose data is one object.
 */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onError(int code, String message);
}
