/*
 * Static device and app facts; each one falls back to "" wherever its source can be missing.
 */
package app.api.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import config.AuthConfig;

public final class DeviceInfo {

    /**
     * versionName is returned exactly as the package manager gives it; only a missing package
     * gives "".
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The system's HTTP user agent, "" when it has none.
     */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    public static String getDefaultUserAgent() {
        // Built from the OS release and the model name. For example, release 12 on model "X1"
        // gives "Dalvik/2.1.0 (Linux; U; Android 12; X1)".
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String getLanguage() {
        // The language code only, with no country; for example, en_US gives "en".
        return Locale.getDefault().getLanguage();
    }

    /**
     * The token that every request signature covers: the applied config's secret.
     */
    public static String getDeviceToken() {
        AuthConfig config = AuthConfig.getApplied();
        // A null config and an empty secret both give "".
        return config == null || TextUtils.isEmpty(config.getSecret()) ? "" : config.getSecret();
    }
}
