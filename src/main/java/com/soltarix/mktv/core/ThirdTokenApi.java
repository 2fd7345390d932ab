/*
 * Gets server tokens that let third-party web pages act for the logged-in user, opens pages in the
 * app's web activity, and reads a login verify code from incoming SMS. openWebPage calls
 * requestThirdToken only for third-party links and opens the page once the token arrives; other
 * links open at once. fetchVerifyCode registers an observer on the SMS inbox and sets a one-minute
 * timer on the main thread. A shared flag makes sure only the first of the two reports.
 */
package com.soltarix.mktv.core;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soltarix.mktv.App;
import com.soltarix.mktv.login.session.UserSession;
import com.soltarix.mktv.api.ApiUrls;
import com.soltarix.mktv.api.model.ResultData;
import com.soltarix.mktv.api.model.ThirdTokenBean;
import com.soltarix.mktv.api.request.ApiClient;
import com.soltarix.mktv.api.request.ResponseCallback;
import com.soltarix.mktv.view.TreasureHtml5Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tokens that let third-party pages and tools act for the logged-in user, the links that carry
 * them, and the verify code read from the incoming SMS.
 */
public class ThirdTokenApi {
    private static final String THIRD_TOKEN_URL = ApiUrls.BASE + "third_token";
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    /**
     * Matches 4 to 6 digits with no digit on either side: "code 12345 sent" gives 12345, while a
     * run of 7 digits such as 1234567 gives no match.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");
    private static final long SMS_WAIT_MS = 60000L;

    public interface ThirdTokenCallback<T> {
        void onSuccess(T result);

        void onFailure(int code, String message);
    }

    /**
     * Asks the server for the user's token for the third-party app.
     */
    public static void requestThirdToken(String thirdAppId, final ThirdTokenCallback<ThirdTokenBean> callback) {
        new ApiClient.RequestBuilder()
                .setUrl(THIRD_TOKEN_URL)
                .addParam("third_appid", thirdAppId)
                .build()
                .post(new ResponseCallback<ResultData<ThirdTokenBean>>() {
                    @Override
                    public void onSuccess(ResultData<ThirdTokenBean> result, String originResponse, int code) {
                        // Body code 0 is success. Any other body code fails with that code and the
                        // body's message; a null body fails with the HTTP-level code and an empty
                        // message.
                        if (result != null && result.getCode() == 0) {
                            // The data may still be null; openWebPage checks for that.
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure(result != null ? result.getCode() : code,
                                    result != null ? result.getMessage() : "");
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // Network-level failures pass through unchanged.
                        callback.onFailure(code, message);
                    }
                });
    }

    /**
     * Opens the link in the app's web page. A third-party link (isThird 1 with an app id) gets the
     * user's token appended first: "a" becomes "a?token=T" and "a?b=1" becomes "a?b=1&token=T".
     */
    public static void openWebPage(final Context context, String thirdAppId, int isThird, final String title, final String url) {
        // Only isThird 1 with a non-empty app id waits for a token. Everything else opens at once,
        // including isThird 1 without an id.
        if (isThird == 1 && !TextUtils.isEmpty(thirdAppId)) {
            requestThirdToken(thirdAppId, new ThirdTokenCallback<ThirdTokenBean>() {
                @Override
                public void onSuccess(ThirdTokenBean result) {
                    // With no token, or an empty one, no page is opened.
                    if (result != null && !TextUtils.isEmpty(result.getThirdToken())) {
                        String separator = url.contains("?") ? "&" : "?";
                        open(context, title, url + separator + "token=" + result.getThirdToken());
                    }
                }

                @Override
                public void onFailure(int code, String message) {
                    // On failure a log line is written and no page opens.
                    Logger.error("ThirdTokenApi", "token for " + url + " failed: " + message);
                }
            });
        } else {
            open(context, title, url);
        }
    }

    public static void openThirdPartyApp(Context context, String thirdAppId, int isThird, String title, String url) {
        openWebPage(context, thirdAppId, isThird, title, url);
    }

    private static void open(Context context, String title, String url) {
        Intent intent = TreasureHtml5Activity.newIntent(context, title, url);
        // NEW_TASK lets a context that is not an activity, such as the application context, start
        // the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Keeps the phone a verify code was sent to (the next login offers it).
     */
    public static void savePhone(String phone, ThirdTokenCallback<String> callback) {
        // Only the phone is saved; the callback is not called.
        UserSession.saveLastLoginPhone(phone);
    }

    /**
     * Waits up to a minute for the SMS with the verify code sent to the phone and passes on the
     * code (4 to 6 digits). Fails when the SMS cannot be read or does not come.
     */
    public static void fetchVerifyCode(String phone, final ThirdTokenCallback<String> callback) {
        final Context context = App.getContext();
        // Messages dated before this moment are ignored, so an older code already in the inbox is
        // not picked up.
        final long since = System.currentTimeMillis();
        // The observer and the timeout both run on the main looper, so the done flag needs no
        // locking.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array lets both anonymous classes set the same flag.
        final boolean[] done = new boolean[1];
        final ContentObserver observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                // Each inbox change queries again for the newest message since the start. A
                // message without a code leaves the observer registered to wait for the next
                // change.
                String code = readCode(context, since);
                if (code != null && !done[0]) {
                    done[0] = true;
                    // Unregistering stops further change calls; the pending timeout then finds
                    // done set and does nothing.
                    context.getContentResolver().unregisterContentObserver(this);
                    callback.onSuccess(code);
                }
            }
        };
        try {
            // notifyForDescendants is true, so changes to single messages under the inbox URI also
            // fire.
            context.getContentResolver().registerContentObserver(SMS_INBOX, true, observer);
        } catch (SecurityException e) {
            callback.onFailure(-1, "no permission to read SMS");
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If a code already arrived, done is set and the timeout does nothing.
                if (!done[0]) {
                    done[0] = true;
                    context.getContentResolver().unregisterContentObserver(observer);
                    callback.onFailure(-1, "no verify code received");
                }
            }
        }, SMS_WAIT_MS);
    }

    private static String readCode(Context context, long since) {
        Cursor cursor = null;
        try {
            // Reads only the body column of messages dated at or after since, newest first.
            cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body"},
                    "date >= ?", new String[]{String.valueOf(since)}, "date desc");
            // Only the newest message in the window is checked; a code in an older one is not
            // found.
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = CODE_PATTERN.matcher(cursor.getString(0));
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (RuntimeException e) {
            Logger.error("ThirdTokenApi", "read SMS failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
