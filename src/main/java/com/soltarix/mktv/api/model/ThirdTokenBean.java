package com.soltarix.mktv.api.model;

/**
 * The token a third-party page or tool gets for the logged-in user: {"thirdToken":"..."}.
 */
public class ThirdTokenBean {
    private String thirdToken;

    public String getThirdToken() {
        return thirdToken;
    }
}
