/*
 * Declares the callbacks a bill screen implements: a list of charge records, the consume totals,
 * or an error message.
 */
package com.soltarix.mktv.usercentre.presenter;

import com.soltarix.mktv.usercentre.model.ChargeRecord;
import com.soltarix.mktv.usercentre.model.ConsumeBill;

import java.util.List;

public interface BillContract {

    interface BillView {
        void showChargeRecords(List<ChargeRecord> records);

        void showConsumeBill(ConsumeBill bill);

        void showError(String message);
    }
}
