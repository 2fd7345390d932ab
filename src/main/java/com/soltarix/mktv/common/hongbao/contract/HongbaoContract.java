/*
 * Declares the one interface through which HongbaoSender hands a screen each parsed red packet
 * answer: a config, packet, open or pound result, or an error with a code and message.
 */
package com.soltarix.mktv.common.hongbao.contract;

import com.soltarix.mktv.common.hongbao.model.HongbaoConfigBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoOpenBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoPoundBean;
import com.soltarix.mktv.common.hongbao.model.HongbaoSendBean;

/**
 * Answers of the red packet service to a screen.
 */
public class HongbaoContract {

    public interface Callback {
        void onHongbaoConfig(HongbaoConfigBean config);

        void onHongbaoSend(HongbaoSendBean sendBean);

        void onHongbaoOpen(HongbaoOpenBean openBean);

        void onHongbaoPound(HongbaoPoundBean poundBean);

        void onHongbaoError(int code, String message);
    }
}
