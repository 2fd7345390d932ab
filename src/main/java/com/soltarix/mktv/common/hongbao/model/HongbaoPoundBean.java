package com.soltarix.mktv.common.hongbao.model;

/**
 * The result of pounding (trying again on) an opened red packet: the extra amount won.
 */
public class HongbaoPoundBean {
    private double amount;

    public double getAmount() {
        return amount;
    }
}
