/*
 * Data holder for a user's profile fields. Most fields are read-only, with getters; only the
 * follow relation and the passive count have setters, so those two are the only fields callers can
 * change once the object is built.
 */
package com.soltarix.mktv.usercentre.model;

import android.text.TextUtils;

import com.soltarix.mktv.home.model.Level;

import java.util.List;

/**
 * Short user info returned by the user and follow requests; attetion_status is the follow
 * relation to the logged-in user (0 none).
 */
public class SimpleUser {
    private int attetion_status;
    private int passive_count;
    private int uid;
    private String nick;
    private String photo_url;
    private int is_attention;

    public int getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public int getIs_attention() {
        return is_attention;
    }

    /**
     * Changes the follow relation on this same instance, so every holder of this object sees the
     * new value.
     */
    public void setAttetion_status(int attetion_status) {
        this.attetion_status = attetion_status;
    }
    private int sex;
    private String introduction;
    private int initiative_count;
    private int initialLikeNum;
    private List<Integer> roles;
    private Level level;
    private LiveInfo live_info;

    public int getPassive_count() {
        return passive_count;
    }

    /**
     * The other writable field besides attetion_status; it is also updated in place on the shared
     * instance.
     */
    public void setPassive_count(int passive_count) {
        this.passive_count = passive_count;
    }

    public int getAttetion_status() {
        return attetion_status;
    }

    public int getSex() {
        return sex;
    }

    /**
     * No photo of its own: the default one shows.
     */
    public boolean isDefaultPhotoUrl() {
        // TextUtils.isEmpty treats both null and an empty string as no photo, so either case
        // returns true.
        return TextUtils.isEmpty(photo_url);
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getInitiative_count() {
        return initiative_count;
    }

    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * Returns the nested LiveInfo as stored; it is null when the field was never set, as for any
     * unset object field.
     */
    public LiveInfo getLive_info() {
        return live_info;
    }

    /**
     * The stream the user is live on now, if any.
     */
    public static class LiveInfo {
        private String stream_id;

        public String getStream_id() {
            return stream_id;
        }
    }
}
