/*
 * Builds viewers from a user record, a chat message or raw fields, and produces the styled chat
 * row text. Each build method starts with the nickname in the nick colour and appends a phrase,
 * with gift, monster and bonus names in the gift colour. The text-taking factories keep the raw
 * text in textContent and store the styled comment line as content. The other build methods only
 * return text. buildSpan instead prefixes the content already stored.
 */
package com.soltarix.mktv.live.model;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.soltarix.mktv.api.model.MKUser;
import com.soltarix.mktv.home.model.Level;
import com.soltarix.mktv.live.im.model.IMText;

/**
 * A viewer of the room: shown in the viewer list and as the sender of a chat row.
 */
public class BaseViewer extends BaseMessage {
    private static final int NICK_COLOR = Color.parseColor("#FFD27C");
    private static final int GIFT_COLOR = Color.parseColor("#FF6C8E");

    private int objectId;
    private String avatar;
    private String nickname;
    private String textContent;
    private String icon;
    private Level level;
    private int is_danmaku;

    public BaseViewer(int uid, String avatar, String nick) {
        this.objectId = uid;
        this.avatar = avatar;
        this.nickname = nick;
    }

    public static BaseViewer createFrom(MKUser user) {
        // No content is set here; the user must not be null.
        BaseViewer viewer = new BaseViewer(user.getUid(), user.getPhoto_url(), user.getNick());
        viewer.setLevel(user.getLevel());
        return viewer;
    }

    public static BaseViewer createFrom(MKUser user, String text, int isDanmaku) {
        BaseViewer viewer = createFrom(user);
        viewer.textContent = text;
        viewer.is_danmaku = isDanmaku;
        // buildCommentText returns a CharSequence, so BaseMessage's setContent runs and
        // textContent keeps the raw text. For nick "Amy" and text "hi" the row is "Amy：hi", with
        // "Amy" coloured.
        viewer.setContent(viewer.buildCommentText(text));
        return viewer;
    }

    public static BaseViewer createFrom(IMText text) {
        BaseViewer viewer = new BaseViewer(text.getUid(), text.getPhoto_url(), text.getNick());
        viewer.setLevel(text.getLevel());
        viewer.textContent = text.getText();
        viewer.is_danmaku = text.getIs_danmaku();
        viewer.setContent(viewer.buildCommentText(text.getText()));
        return viewer;
    }

    public static BaseViewer createFrom(int uid, String photo, String nick) {
        return new BaseViewer(uid, photo, nick);
    }

    public int getObjectId() {
        return objectId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getIs_danmaku() {
        return is_danmaku;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * A String argument picks this overload. It overwrites textContent and stores unstyled
     * content; a CharSequence argument bypasses it.
     */
    public void setContent(String content) {
        this.textContent = content;
        super.setContent(content);
    }

    private SpannableStringBuilder nickSpan() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String nick = TextUtils.isEmpty(nickname) ? "" : nickname;
        builder.append(nick);
        builder.setSpan(new ForegroundColorSpan(NICK_COLOR), 0, nick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private SpannableStringBuilder appendColored(SpannableStringBuilder builder, String text, int color) {
        // The start is recorded before appending, so the span covers only the new text.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public CharSequence buildJoinText(String text) {
        return nickSpan().append(" ").append(text == null ? "" : text);
    }

    public CharSequence buildCommentText(String text) {
        return nickSpan().append("：").append(text == null ? "" : text);
    }

    public CharSequence buildGiftSenderText(String giftName, boolean showToUser, String toUser) {
        // Gives, e.g., "Amy 送给Bob Rose", or "Amy 送 Rose" when showToUser is false or toUser is
        // empty. The gift name is coloured.
        SpannableStringBuilder builder = nickSpan().append(" 送");
        if (showToUser && !TextUtils.isEmpty(toUser)) {
            builder.append("给").append(toUser);
        }
        return appendColored(builder.append(" "), giftName == null ? "" : giftName, GIFT_COLOR);
    }

    public CharSequence buildGiftAndbundleNumSenderText(String giftName, int bundleNum, boolean showToUser, String toUser) {
        // The cast holds because buildGiftSenderText returns the builder from appendColored.
        SpannableStringBuilder builder = (SpannableStringBuilder) buildGiftSenderText(giftName, showToUser, toUser);
        // A count of 1 or less adds nothing; 5 appends " x5" in the gift colour.
        if (bundleNum > 1) {
            appendColored(builder, " x" + bundleNum, GIFT_COLOR);
        }
        return builder;
    }

    public CharSequence buildHitMonsterText(String monsterName) {
        return appendColored(nickSpan().append(" 打败了 "), monsterName == null ? "" : monsterName, GIFT_COLOR);
    }

    public CharSequence buildExtraBonusHitMonsterText(String bonus) {
        return appendColored(nickSpan().append(" 获得额外奖励 "), bonus == null ? "" : bonus, GIFT_COLOR);
    }

    public CharSequence bulidAddGagText(String text) {
        // A null or empty text falls back to the default gagged phrase.
        return nickSpan().append(" ").append(TextUtils.isEmpty(text) ? "被禁言了" : text);
    }

    /**
     * Prefixes the current content with the coloured nick.
     */
    public void buildSpan() {
        // Each call adds one more prefix, so calling it twice shows the nick twice.
        CharSequence current = getContent();
        // super.setContent is used so that textContent is left untouched.
        super.setContent(nickSpan().append(current == null ? "" : current));
    }
}
