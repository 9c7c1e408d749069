/*
 * Keeps string values in a private SharedPreferences file named by NAME.
 */
package app.api.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values, in one SharedPreferences file.
 */
public final class PrefsStore {
    public static final String NAME = "app_auth";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * defValue comes back when the key has never been written.
     */
    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void put(Context context, String key, String value) {
        // apply writes to disk in the background, and a get right after it still sees the new
        // value from memory.
        prefs(context).edit().putString(key, value).apply();
    }
}
