package com.soltarix.mktv.usercentre.backpack.model.bean;

/** The exchange code of a ticket. */
public class ExchangeCode {
    private String code;

    public String getCode() {
        return code;
    }
}
