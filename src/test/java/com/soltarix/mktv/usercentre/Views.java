package com.soltarix.mktv.usercentre;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.api.model.MKUser;

/** Test helpers: a logged-in user, and finding shown views by their text. */
final class Views {
    private Views() {
    }

    /** Logs in on the login screen, with a phone or else with WeChat (no phone bound). */
    static MKUser login(boolean phone) {
        return phone ? AppHarness.logIn() : AppHarness.logInWithWechat();
    }

    /** The first shown TextView under root whose text equals text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text, or the nearest clickable view holding it. */
    static void click(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** How many shown TextViews under root have a text starting with prefix. */
    static int count(View root, String prefix) {
        int n = root instanceof TextView && root.isShown()
                && ((TextView) root).getText().toString().startsWith(prefix) ? 1 : 0;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                n += count(group.getChildAt(i), prefix);
            }
        }
        return n;
    }
}
