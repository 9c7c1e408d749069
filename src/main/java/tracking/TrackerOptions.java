/*
 * Builder over a single AuthConfig: the constructor sets the identifiers and setDebug chains.
 * build returns that same instance, so later edits through the builder still reach it.
 */
package tracking;

import config.AuthConfig;

public class TrackerOptions {
    public final AuthConfig config = new AuthConfig();

    public TrackerOptions(String appGuid, String installReferrer, String advertisingId) {
        config.appGuid = appGuid;
        config.installReferrer = installReferrer;
        config.advertisingId = advertisingId;
    }

    public TrackerOptions setDebug(boolean debug) {
        config.debugEnabled = debug;
        return this;
    }

    public AuthConfig build() {
        return config;
    }
}
