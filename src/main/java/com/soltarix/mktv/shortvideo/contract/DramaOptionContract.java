/*
 * Holds an empty BaseCallback marker and a BaseView that receives loaded drama options, errors and
 * the chosen option's result string.
 */
package com.soltarix.mktv.shortvideo.contract;

import com.soltarix.mktv.common.mvp.base.BaseCallback;
import com.soltarix.mktv.common.mvp.base.BaseView;
import com.soltarix.mktv.shortvideo.bean.DramaOption;

import java.util.List;

public class DramaOptionContract {
    public interface DramaOptionBaseView extends BaseCallback {
    }

    public interface DramaOptionListener extends BaseView {
        void onOptionsLoaded(List<DramaOption> options);

        void onError(int code, String message);

        void onOptionSelected(String result);
    }
}
