package com.soltarix.mktv.api.request.callback;

import java.util.List;

/**
 * The result of a request whose data is a list.
 */
public interface ApiCallback<T> {
    void onSuccess(List<T> list);

    void onError(int code, String message);
}
