/*
 * Provides a dialog built through a fluent Builder. The setters only record the title, message,
 * button texts and listeners, and create() inflates the layout, sizes the window and applies those
 * values. Each button row is shown only when its text was set, and a tap calls the matching
 * DialogInterface listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE. The values are
 * read once in create(), so setter calls after it do not change a dialog already built.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.core.ScreenUtil;
import com.soltarix.mktv.view.custom.BaseDialog;

public class MessageDialog extends BaseDialog {

  public MessageDialog(Context context, int theme) {
    super(context, theme);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public static class Builder {
    private Context context;
    private String message;
    private String title;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
      this.positiveText = text;
      this.positiveListener = listener;
      return this;
    }

    public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
      this.negativeText = text;
      this.negativeListener = listener;
      return this;
    }

    /**
     * Uses the context passed to the Builder constructor both for inflation and for the screen
     * width, so that context must be non-null.
     */
    public MessageDialog create() {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService
          (Context.LAYOUT_INFLATER_SERVICE);
      final MessageDialog dialog = new MessageDialog(context, R.style.advance_dialog);
      View layout = inflater.inflate(R.layout.sec_custom_dialog, null);
      dialog.setContentView(layout);
      WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
      // The dialog is 5/6 of the screen width. For a 1080 px wide screen that is 1080 * 5 / 6 =
      // 900 px, with integer division dropping any remainder.
      lp.width = ScreenUtil.getScreenWidth(context) * 5 / 6;
      dialog.getWindow().setAttributes(lp);

      ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);

      // Without positive text the whole positive row is hidden. With text but no listener the row
      // is shown, but taps on it do nothing. The title above is set even when it is null.
      if (positiveText != null) {
        ((TextView) layout.findViewById(R.id.tv_positive)).setText(positiveText);
        if (positiveListener != null) {
          ((RelativeLayout) layout.findViewById(R.id.rl_positive)).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Clicks do not dismiss the dialog here. The listener gets the dialog so that it
                  // can dismiss it itself; the negative button below works the same way.
                  positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
              });
        }
      } else {
        layout.findViewById(R.id.rl_positive).setVisibility(View.GONE);
      }
      if (negativeText != null) {
        ((TextView) layout.findViewById(R.id.tv_negative)).setText(negativeText);
        if (negativeListener != null) {
          ((RelativeLayout) layout.findViewById(R.id.rl_negative)).setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
              });
        }
      } else {
        layout.findViewById(R.id.rl_negative).setVisibility(View.GONE);
      }
      // With no message, the text view keeps whatever the layout defines.
      if (message != null) {
        ((TextView) layout.findViewById(R.id.dialog_msg)).setText(message);
      }
      dialog.setContentView(layout);
      return dialog;
    }
  }

}
