package com.soltarix.mktv.api.model;

import com.google.gson.Gson;
import com.soltarix.mktv.home.model.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user as the server returns it (login, my detail info) and as UserSession stores it.
 */
public class MKUser {
    private int uid;
    private String token;
    private String nick;
    private String photo_url;
    private int is_new;
    private int recharged;
    private int check_status;
    private int initiative_count;
    private int passive_count;
    private int initialLikeNum;
    private int photo_frame_id;
    private Level level;
    private Forbidden forbidden;
    private List<Integer> roles;
    private List<BindsBean> binds;

    public static MKUser fromJson(String json) {
        return new Gson().fromJson(json, MKUser.class);
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick() {
        return nick;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getRecharged() {
        return recharged;
    }

    public void setRecharged(int recharged) {
        this.recharged = recharged;
    }

    /**
     * Real-name check: 0 not verified, 1 details missing, 2 in review, 3 verified, 4 failed.
     */
    public void setCheck_status(int check_status) {
        this.check_status = check_status;
    }

    public int getCheck_status() {
        return check_status;
    }

    /**
     * The number of users this user follows.
     */
    public int getInitiative_count() {
        return initiative_count;
    }

    /**
     * The number of followers.
     */
    public int getPassive_count() {
        return passive_count;
    }

    public int getInitialLikeNum() {
        return initialLikeNum;
    }

    public int getPhoto_frame_id() {
        return photo_frame_id;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public Forbidden getForbidden() {
        return forbidden;
    }

    public List<Integer> getRoles() {
        return roles;
    }

    /** The user's binds; empty when the server sent none. */
    public List<BindsBean> getBinds() {
        return binds != null ? binds : new ArrayList<BindsBean>();
    }

    public void addBind(int idSource, String id) {
        BindsBean bind = new BindsBean();
        bind.id_source = idSource;
        bind.id = id;
        if (binds == null) {
            binds = new ArrayList<>();
        }
        binds.add(bind);
    }

    /**
     * The bans on the user: forb_2 no chatting, forb_4 no entering live rooms (non-empty = banned).
     */
    public static class Forbidden {
        private String forb_2;
        private String forb_4;

        public String getForb_2() {
            return forb_2;
        }

        public String getForb_4() {
            return forb_4;
        }
    }

    /**
     * A bound account: id_source 0 phone, 1 WeChat, 2 QQ.
     */
    public static class BindsBean {
        private int id_source;
        private String id;

        public int getId_source() {
            return id_source;
        }

        public String getId() {
            return id;
        }
    }
}
