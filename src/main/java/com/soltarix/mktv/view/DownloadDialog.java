/*
 * Shows a progress dialog with a cancel button. Callers push progress through setProgress and
 * learn of a cancel tap through CancelListener. The views are looked up in onCreate, which runs on
 * the first show, so setProgress must not be called before the dialog has been shown.
 */
package com.soltarix.mktv.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soltarix.mktv.R;
import com.soltarix.mktv.view.custom.BaseDialog;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {
  private DownloadProgressView progressView;
  private Button cancelButton;

  /**
   * Forwards the value directly to the progress view. progressView is only assigned in onCreate.
   */
  public void setProgress(int progress) {
    this.progressView.setProgress(progress);
  }

  public interface CancelListener {
    void onCancel();
  }

  private CancelListener cancelListener;

  public void setCancelListener(CancelListener cancelListener) {
    this.cancelListener = cancelListener;
  }

  public DownloadDialog(Context context) {
    super(context, R.style.shareDialog);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_download_dialog);
    progressView = (DownloadProgressView) findViewById(R.id.download_progress);
    cancelButton = (Button) findViewById(R.id.btn_cancel);
    // The cancel button gets its own listener, and that listener only reports to cancelListener.
    // It does not dismiss the dialog, so the listener decides whether to close it.
    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (cancelListener != null) {
              cancelListener.onCancel();
            }
          }
        });
    // Outside touches leave the dialog open while the download runs.
    setCanceledOnTouchOutside(false);
  }

  @Override public void show() {
    super.show();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel:
        dismiss();
        break;
      default:
        break;
    }
  }
}
