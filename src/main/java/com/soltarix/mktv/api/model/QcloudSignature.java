package com.soltarix.mktv.api.model;

/**
 * The signature the cloud video upload is authorised with.
 */
public class QcloudSignature {
    private String signature;

    public String getSignature() {
        return signature;
    }
}
