/*
 * Static holder for the context and AuthConfig set by Tracker.start, plus thin reads of the
 * tracker library's install attribution. Before init runs, the config reads fall back to empty
 * values instead of failing. clearAttribution uses getAttributionData as its test, so only an
 * attribution already retrieved leads to the retrieval listener being set to null.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
        // Before init this gives "", the same as having no GUID.
        return config == null ? "" : config.getAppGuid();
    }

    /** Answers on the main thread with the referrer the app started with ("" when none). */
    public static void fetchInstallReferrer(Context context, Consumer<String> callback) {
        String referrer = config == null || config.installReferrer == null ? "" : config.installReferrer;
        // Posting, even though the value is already known, keeps the answer asynchronous and on
        // the main thread, whichever thread asked.
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(referrer));
    }

    /** The retrieved install attribution as JSON, "" before it is retrieved. */
    public static String getAttributionData() {
        InstallAttributionApi attribution = Tracker.getInstance().getInstallAttribution();
        // An attribution not yet retrieved gives "", which clearAttribution reads as nothing to
        // clear.
        return attribution.isRetrieved() ? attribution.toJson().toString() : "";
    }

    /**
     * Called once userId is registered. An attribution already retrieved went along with the
     * registration, so the tracker's listener is detached and does not send it again.
     */
    public static void clearAttribution(String userId) {
        if (!TextUtils.isEmpty(getAttributionData())) {
            Tracker.getInstance().retrieveInstallAttribution(null);
        }
    }
}
