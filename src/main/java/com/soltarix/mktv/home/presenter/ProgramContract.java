/*
 * Declares the callbacks a program list screen implements to receive a page of programs or an
 * error code and message.
 */
package com.soltarix.mktv.home.presenter;

import com.soltarix.mktv.home.model.ProgramBean;

import java.util.List;

/**
 * 节目单契约
 */

public interface ProgramContract {
    interface ProgramView {
        void onProgramsLoaded(List<ProgramBean> programBeans);
        void onError(int errorCode, String message);
    }
}
