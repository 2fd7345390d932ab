/*
 * Maps a message whose fields sit under a nested data object. Callers go through getData before
 * reading the type, user, level, monster name or extra_dsb fields, and must allow for getData
 * returning null.
 */
package com.soltarix.mktv.live.im.model;

import com.soltarix.mktv.home.model.Level;

public class IMH5HitMonster {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The class is static, so instances need no enclosing IMH5HitMonster.
     */
    public static class DataBean {
        private int type;

        public int getType() {
            return type;
        }

        private int uid;

        public int getUid() {
            return uid;
        }

        private String userName;

        public String getUserName() {
            return userName;
        }

        private Level level;

        public Level getLevel() {
            return level;
        }

        /**
         * The field is read-only; there is no setter.
         */
        private String extra_dsb;

        public String getExtra_dsb() {
            return extra_dsb;
        }

        private String monsterName;

        public String getMonsterName() {
            return monsterName;
        }
    }
}
