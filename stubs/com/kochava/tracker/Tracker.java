/*
 * Stand-in for the Kochava tracker SDK (ad attribution service; not served here). It keeps the
 * calls the app makes: it starts with an app guid and, once per install, retrieves an organic
 * install attribution and hands it to the registered listener on the main thread.
 */
package com.kochava.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.kochava.tracker.attribution.InstallAttributionApi;
import com.kochava.tracker.attribution.RetrievedInstallAttributionListener;
import com.kochava.tracker.log.LogLevel;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    public LogLevel logLevel = LogLevel.NONE;
    public String appGuid;
    public RetrievedInstallAttributionListener attributionListener;
    public final InstallAttributionApi attribution = new InstallAttributionApi();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public void retrieveInstallAttribution(RetrievedInstallAttributionListener listener) {
        attributionListener = listener;
    }

    public InstallAttributionApi getInstallAttribution() {
        return attribution;
    }

    public void startWithAppGuid(Context context, String guid) {
        appGuid = guid;
        SharedPreferences prefs = context.getSharedPreferences("kochava_stand_in", Context.MODE_PRIVATE);
        boolean first = !prefs.getBoolean("retrieved", false);
        prefs.edit().putBoolean("retrieved", true).apply();
        // The attribution is marked retrieved at once with no network request, whereas the Kochava
        // SDK fetches the attribution from its servers.
        attribution.retrieved = true;
        if (first && attributionListener != null) {
            RetrievedInstallAttributionListener listener = attributionListener;
            new Handler(Looper.getMainLooper()).post(() -> listener.onRetrievedInstallAttribution(attribution));
        }
    }
}
