/*
 * Small static helpers used around the UI: clipboard copy, underlined text, opening a URL in the
 * in-app web screen, screen size, package version, hiding the keyboard, a status check and a
 * main-thread test. Most of them catch their failure case and return a neutral value (false, "", 0
 * or null) instead of throwing.
 */
package app.stats;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.api.auth.Logger;

import com.github.alnoren.ui.CommonWebActivity;

public final class AppUtils {

    /** Puts the text on the clipboard; false when there is no clipboard. */
    public static boolean copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        // The clip's label is always "text"; only its content varies.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    /** The text underlined, as a link reads. */
    public static CharSequence formatLinkText(String text) {
        // Null text becomes an empty spannable, and the span then covers zero characters.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
        return spannable;
    }

    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // The URL is passed as the "url" extra to CommonWebActivity rather than sent to an
            // outside browser.
            Intent intent = new Intent(context, CommonWebActivity.class).putExtra("url", url);
            // NEW_TASK lets a context that is not an activity, such as the application, start the
            // screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start is logged and swallowed, so callers get no sign of it.
            Logger.error("openUrl: " + e.getMessage());
        }
    }

    /** The screen's width and height in pixels. */
    public static Pair<Integer, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Any exception, not only a missing package, gives null, which the two version getters turn
     * into "" and 0.
     */
    public static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flags 0 hides the keyboard however it was shown.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether a collection item or category can still be bought. */
    public static boolean isAvailable(String status) {
        // Case is ignored and null gives false; for example, "Available" is true and "sold" is
        // false.
        return "available".equalsIgnoreCase(status);
    }

    public static boolean isMainThread() {
        // A thread without a looper gets null, which never equals the main looper, so it counts as
        // off the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
