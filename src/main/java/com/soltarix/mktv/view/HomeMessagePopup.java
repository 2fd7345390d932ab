/*
 * Builds and shows a full-width popup at the top of an Activity window for one incoming message,
 * with icon, title, content and time. Taps on it are handed to a MessageClickListener together
 * with the popup and the caller's Intent. showHomeMessage returns the shown PopupWindow, or null
 * when the Activity is finishing or has no usable window, so callers must handle null.
 */
package com.soltarix.mktv.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.DateUtils;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.view.fresco.AsyncImageView;

public class HomeMessagePopup {
  public static PopupWindow showHomeMessage(Context context, String iconUrl, String title, String content, long time, final Intent intent,
                              final MessageClickListener listener) {
    // The context is cast to Activity here and below, so the caller must pass an Activity. The
    // early return avoids inflating views for a screen that is going away.
    if (context == null || ((Activity) context).isFinishing() || ((Activity) context).getWindow() == null) {
      return null;
    }

    LayoutInflater inflater = (LayoutInflater) context.getSystemService
        (Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.home_msg_view, null);

    AsyncImageView msgHead = (AsyncImageView) layout.findViewById(R.id.home_msg_head);
    TextView msgTitle = (TextView) layout.findViewById(R.id.home_msg_title);
    TextView msgContent = (TextView) layout.findViewById(R.id.home_msg_content);
    TextView msgTime = (TextView) ViewUtils.findView(layout , R.id.tv_time);

    // A null or empty icon URL leaves the layout's default image in place.
    if (iconUrl != null && iconUrl.length() > 0) {
      msgHead.setImageUriStr(iconUrl);
    }
    msgTitle.setText("" + title);
    msgContent.setText("" + content);
    // time is in milliseconds, as formatDate takes it.
    msgTime.setText(DateUtils.formatDate(time, "MM月dd日 HH:mm"));

    final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setOutsideTouchable(true);

    // Below Lollipop the popup is shifted down by the status bar height, so it sits under the bar
    // rather than behind it. On later versions the offset stays 0.
    int height = 0;
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      height = AppUtil.getStatusBarHeight(context);
    }

    // The Activity state is checked again, now also requiring a decor view, because showAtLocation
    // uses that view as its anchor. If the check fails, null is returned and the built popup is
    // never shown.
    if(!((Activity) context).isFinishing() && ((Activity) context).getWindow() != null &&
        ((Activity) context).getWindow().getDecorView() != null) {
      popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, 0, height);
    } else {
      return null;
    }

    // The click handler is attached after showing. The popup does not dismiss itself on tap, so
    // the listener receives it in order to close it and to act on the intent.
    layout.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (listener != null) {
              listener.onMessageClick(popupWindow, intent);
            }
          }
        });

    return popupWindow;

  }

  public interface MessageClickListener{
    void onMessageClick(PopupWindow popupWindow, Intent intent);
  }
}
