package com.soltarix.mktv.setting.presenter;

/**
 * Callbacks LogoutPresenter uses to report its logout result to the screen.
 */
public interface LogoutContract {
    interface View2 {
        /**
         * 清除并重启应用
         */
        void clearTopActivity();

        /**
         * 退出失败逻辑
         * @param code
         * @param msg
         */
        void onLogoutFail(int code, String msg);
    }
}
