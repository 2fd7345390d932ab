/*
 * Shows a titled dialog with an embedded WebViewUserInfo and a button that dismisses it. There are
 * two entry points. showGameHelp loads a game's help URL under the game's name. showMessage
 * renders a text message as HTML, restyles the title on a white background and adds side margins
 * to the web view. Both call show() before touching any view, because onCreate binds the views on
 * first display; if show() throws, they log the error and return without changing anything.
 */
package com.soltarix.mktv.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltarix.mktv.R;
import com.soltarix.mktv.common.util.ViewUtils;
import com.soltarix.mktv.core.AppUtil;
import com.soltarix.mktv.live.model.GameBean;
import com.soltarix.mktv.view.WebViewUserInfo;
import com.soltarix.mktv.view.custom.BaseDialog;

public class WebViewDialog extends BaseDialog{

    private TextView titleView;
    private WebViewUserInfo webView;
    private TextView confirmButton;

    public WebViewDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_dialog);

        initViews();
        setListeners();
    }

    private void initViews() {
        titleView = ViewUtils.findView(this, R.id.title);
        webView = ViewUtils.findView(this, R.id.webview);
        confirmButton = ViewUtils.findView(this, R.id.button);
    }

    private void setListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null gameBean does nothing, and the dialog is not shown.
     */
    public void showGameHelp(GameBean gameBean) {
        if (gameBean != null) {
            try {
                // This must come before the setText and loadUrl calls below, since titleView and
                // webView are still null until onCreate has run.
                show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            titleView.setText(gameBean.getName());
            webView.loadUrl(gameBean.getHelpUrl());
        }
    }

    public void showMessage(String title, String message){
        // A null message does nothing; a null title is accepted and passed to setText.
        if (message != null) {
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The cast requires the web view's parent to be a LinearLayout; left and right margins
            // become 16dp, top and bottom 0.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
            params.setMargins(AppUtil.dpToPx(webView.getContext(), 16), 0, AppUtil.dpToPx(webView.getContext(), 16), 0);
            webView.setLayoutParams(params);
            // These style changes stay on this dialog instance, so a later showGameHelp on the
            // same object keeps the white title.
            titleView.setTextColor(getContext().getResources().getColor(R.color.G1));
            titleView.setBackground(getContext().getResources().getDrawable(R.drawable.webview_dialog_title_background_white));
            titleView.setText(title);
            confirmButton.setText("知道了");
            // The message is concatenated into the HTML as is, so any tags it contains are
            // rendered rather than shown as text.
            webView.loadDataWithBaseURL(null, "<font size='24'>" + message + "</font>" , "text/html", "UTF-8", null);
        }
    }
}
