package com.soltarix.mktv.live.im.model;

/**
 * IM message 100: the live quiz was ended by the operator, with the text to show.
 */
public class IMLiveForceEnd {
    private boolean force_end;
    private String message;

    public boolean isForceEnd() {
        return force_end;
    }

    public String getMessage() {
        return message;
    }
}
