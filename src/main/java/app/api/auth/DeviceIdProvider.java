/*
 * Supplies identifiers: a random id per request, an advertising id that is always empty, and the
 * system's ANDROID_ID.
 */
package app.api.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;
import java.util.function.Consumer;

public final class DeviceIdProvider {

    /**
     * Takes a random UUID and strips its dashes, turning the 36-character form into 32 hex
     * characters.
     */
    public static String newRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Answers on the main thread. Without Google Play services there is no advertising id, so the
     * answer is "".
     */
    public static void fetchAdvertisingId(Context context, Consumer<String> callback) {
        // Posted rather than called directly, so the callback always runs later on the main
        // thread, even when the caller is already on it.
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(""));
    }

    public static String getGlobalDeviceId(Context context) {
        // A null from the settings provider becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
