/*
 * Serializable receiver entry for directional play, with a user id and nickname.
 */
package com.soltarix.mktv.gift.model;

import java.io.Serializable;

public class DirectionalPlayBean implements Serializable {
    private int uid;

    public int getUid() {
        return uid;
    }

    private String nick;

    public String getNick() {
        return nick;
    }
}
