/*
 * Callbacks for starting certification, which gives a url or message, and for its result.
 */
package com.soltarix.mktv.usercentre.presenter;

public interface CertificationContract {

    interface CertificationView {
        void onInitCertification(int code, String urlOrMessage);

        void onCertificationResult(int code, String message);
    }
}
