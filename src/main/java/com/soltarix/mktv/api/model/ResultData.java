package com.soltarix.mktv.api.model;

/**
 * The server's reply envelope: {"code":0,"data":...,"message":"..."}; code 0 means success.
 */
public class ResultData<T> {
    private int code;
    private T data;
    private String message;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
