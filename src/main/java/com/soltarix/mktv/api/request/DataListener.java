/*
 * Receives one result, a list of results, or a failure code with a message.
 */
package com.soltarix.mktv.api.request;

import java.util.List;

public interface DataListener<T> {
    void onSuccess(T t);

    void onListSuccess(List<T> t);

    void onFail(int code, String message);
}
