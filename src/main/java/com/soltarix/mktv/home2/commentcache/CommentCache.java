/*
 * Persists one reply target as Gson JSON under a single SharedPreferences key and reads it back,
 * so the latest saved bean, or none, can be fetched later.
 */
package com.soltarix.mktv.home2.commentcache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.core.Logger;
import com.soltarix.mktv.home2.model.CommentShortBean;
import com.google.gson.Gson;

/**
 * 记录看到评论点击回复的bean对象
 */
public class CommentCache {

  /**
   * 保存回复的对象
   */
  public static void saveComment(CommentShortBean bean) {
    SharedPreferences preferences = AppUtil.getPrefs();
    Gson gson = new Gson();
    SharedPreferences.Editor editor = preferences.edit();
    // Saving null stores the JSON text null, which loadComment parses back to null. commit writes
    // synchronously and its result is only logged.
    editor.putString("commentShortBean", gson.toJson(bean));
    boolean commit = editor.commit();
    if (commit) {
      Logger.i("msmith", "saveComment OK");
    } else {
      Logger.i("msmith", "saveComment error");
    }
  }

  /**
   * 获取回复的对象
   */
  public static CommentShortBean loadComment() {
    SharedPreferences preferences = AppUtil.getPrefs();
    String json = preferences.getString("commentShortBean", null);
    CommentShortBean bean = null;
    if (!TextUtils.isEmpty(json)) {
      Gson gson = new Gson();
      bean = gson.fromJson(json, CommentShortBean.class);
    }
    return bean;
  }
}
