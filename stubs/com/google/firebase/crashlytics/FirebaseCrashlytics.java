/*
 * Stand-in for Firebase Crashlytics (crash reporting service; not served here): it writes what
 * it is given to logcat.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i("Crashlytics", message);
    }

    /**
     * The id is only kept in userId here, whereas Crashlytics attaches it to later crash reports.
     */
    public void setUserId(String id) {
        userId = id;
    }
}
