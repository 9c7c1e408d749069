/*
 * Thin static wrappers over android.util.Log.
 */
package app.api.auth;

import android.util.Log;

/**
 * The SDK's log: every line goes to logcat under one tag.
 */
public final class Logger {
    public static final String TAG = "AppAuth";

    /**
     * log and debug both write at debug level.
     */
    public static void log(String msg) {
        // String.valueOf makes a null message appear in the log as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * The only method that writes under the caller's tag instead of TAG.
     */
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
