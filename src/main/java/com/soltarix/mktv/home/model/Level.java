package com.soltarix.mktv.home.model;

import java.io.Serializable;

public class Level implements Serializable {
    private int level;

    public int getLevel() {
        return level;
    }
}
