/*
 * Holds app and device identifiers. Bundle id, version and user agent are fixed at construction,
 * while the other three ids start as empty strings until init sets them.
 */
package com.github.landerix;

import android.text.TextUtils;

import app.api.auth.DeviceInfo;

public final class AppInfo {

    private final String bundle_id;
    private final String app_version;
    private final String device_ua;
    private String install_referrer = "";
    private String kochava_device_id = "";
    private String advertising_id = "";

    public AppInfo(String bundleId, String appVersion, String deviceUA) {
        this.bundle_id = bundleId;
        this.app_version = appVersion;
        this.device_ua = deviceUA;
    }
    public String getInstallReferrer() {
        return install_referrer;
    }

    public String getKochavaDeviceId() {
        return kochava_device_id;
    }

    public String getAdvertisingId() {
        return advertising_id;
    }

    public String getAppVersion() {
        return app_version;
    }

    public String getBundleId() {
        return bundle_id;
    }

    /**
     * A null or empty user agent falls back to DeviceInfo's default one.
     */
    public String getDeviceUserAgent() {
        return TextUtils.isEmpty(device_ua) ? DeviceInfo.getDefaultUserAgent() : device_ua;
    }

    /**
     * A null referrer or advertising id becomes an empty string. The middle argument is stored as
     * given, so its getter can return null after init.
     */
    public void init(String installReferrer, String kochavaDeviceId, String advertisingId) {
        this.install_referrer = installReferrer == null ? "" : installReferrer;
        this.kochava_device_id = kochavaDeviceId;
        this.advertising_id = advertisingId == null ? "" : advertisingId;
    }
}
