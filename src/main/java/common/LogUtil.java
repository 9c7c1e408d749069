/*
 * Writes debug and error logs under one fixed tag, and a null message prints as "null".
 */
package common;

import android.util.Log;

public final class LogUtil {
    public static final String TAG = "SocialLogin";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
