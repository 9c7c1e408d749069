package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.api.auth.PrefsStore;

import com.kochava.tracker.Tracker;
import com.kochava.tracker.attribution.InstallAttributionApi;

import config.AuthConfig;

import java.util.function.Consumer;

/**
 * The tracking settings that Tracker.start set up, and the install attribution until a
 * registration has sent it.
 */
public final class TrackerSettings {
    private static Context context;
    private static AuthConfig config;

    public static void init(Context appContext, AuthConfig authConfig) {
        context = appContext;
        config = authConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static String getAppGuid() {
        return config == null ? "" : config.getAppGuid();
    }

    /** Answers on the main thread with the referrer the app started with ("" when none). */
    public static void fetchInstallReferrer(Context context, Consumer<String> callback) {
        String referrer = config == null || config.installReferrer == null ? "" : config.installReferrer;
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(referrer));
    }

    /** The retrieved install attribution as JSON, "" before it is retrieved or once it was cleared. */
    public static String getAttributionData() {
        if (context == null || !TextUtils.isEmpty(PrefsStore.get(context, "attribution_cleared", ""))) {
            return "";
        }
        InstallAttributionApi attribution = Tracker.getInstance().getInstallAttribution();
        return attribution.isRetrieved() ? attribution.toJson().toString() : "";
    }

    /** Called once userId is registered, which has carried the attribution along. */
    public static void clearAttribution(String userId) {
        if (context != null) {
            PrefsStore.put(context, "attribution_cleared", userId);
        }
    }
}
