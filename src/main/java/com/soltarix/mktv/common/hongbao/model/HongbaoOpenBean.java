package com.soltarix.mktv.common.hongbao.model;

/**
 * The result of opening a red packet: its id and the amount won.
 */
public class HongbaoOpenBean {
    private String id;
    private double amount;

    public String getId() {
        return id;
    }

    public double getAmount() {
        return amount;
    }
}
