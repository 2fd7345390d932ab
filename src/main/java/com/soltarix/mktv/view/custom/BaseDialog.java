/*
 * Holds the listener fields that subclass dialogs fire: a click listener taking an int button
 * index, stored as DialogClickListener, and a cancel listener taking a reason string. Every click
 * setter writes the same optionListener field, so the last one called wins, and the
 * OnButtonClickListener form is wrapped in an adapter that forwards the index.
 */
package com.soltarix.mktv.view.custom;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs. Subclasses report button taps through optionListener (which = the
 * button index) and cancellation through cancelListener.
 */
public class BaseDialog extends Dialog {

    public interface DialogClickListener {
        void onDialogClick(int which);
    }

    public interface OnButtonClickListener {
        void onClick(int index);
    }

    public interface CancelListener {
        void onCancel(String reason);
    }

    protected DialogClickListener optionListener;
    protected CancelListener cancelListener;

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setClickListener(DialogClickListener listener) {
        this.optionListener = listener;
    }

    public void setClickListener(final OnButtonClickListener listener) {
        // A null listener stays null rather than being wrapped, so subclasses can test
        // optionListener for null before firing it.
        this.optionListener = listener == null ? null : new DialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                listener.onClick(which);
            }
        };
    }

    public void setOnDialogClickListener(DialogClickListener listener) {
        setClickListener(listener);
    }

    public void setDialogClickListener(DialogClickListener listener) {
        setClickListener(listener);
    }
}
