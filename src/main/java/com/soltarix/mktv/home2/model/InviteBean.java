package com.soltarix.mktv.home2.model;

/**
 * Result of binding an invite code: result 1 means the card is usable from the next round; the
 * relive card count after binding.
 */
public class InviteBean {
    private int result;
    private int resurrectionCardNum;

    public int getResult() {
        return result;
    }

    public int getResurrectionCardNum() {
        return resurrectionCardNum;
    }
}
