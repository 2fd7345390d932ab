/*
 * Lists the kinds of client-side failure and maps each to a user-facing Chinese message, which
 * ApiClient and ResponseCallback pass to onFail.
 */
package com.soltarix.mktv.api.request;

public enum ErrorType {
    UNKNOWN_EXCEPTION(0),
    EMPTY_EXCEPTION(1),
    PARSE_EXCEPTION(2),
    IO_EXCEPTION(3),
    NETWORK_DISABLE_EXCEPTION(4),
    UNKNOWNHOST_EXCEPTION(5)
    ;

    private int code;

    ErrorType(int code) {
        this.code = code;
    }

    public static String getMessage(ErrorType type) {
        // UNKNOWN_EXCEPTION keeps this default; passing null throws NullPointerException at the
        // switch.
        String message = "未知错误";
        switch (type) {
            case UNKNOWN_EXCEPTION:
                break;
            case EMPTY_EXCEPTION:
                message = "返回为空";
                break;
            case PARSE_EXCEPTION:
                message = "数据转换出错";
                break;
            case IO_EXCEPTION:
                message = "IO异常";
                break;
            case NETWORK_DISABLE_EXCEPTION:
                message = "网络不给力，请检查网络设置";
                break;
            case UNKNOWNHOST_EXCEPTION:
                message = "无法连接服务器";
                break;
        }
        return message;
    }
}
