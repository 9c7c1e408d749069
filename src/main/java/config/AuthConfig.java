/*
 * Settings filled by plain field writes, where markApplied publishes one instance in a static
 * field that getApplied returns and that is null before any call.
 */
package config;

import java.util.ArrayList;

/**
 * What AppAuth is configured with: the tracker's app guid and debug flag, the auth URL and its
 * secret (settings, from string resources), and the install referrer and advertising id known at
 * start.
 */
public class AuthConfig {
    private static AuthConfig applied;

    public String appGuid;
    public boolean debugEnabled;
    public String installReferrer;
    public String advertisingId;
    public String baseUrl;
    public String secret;
    /** Countries whose SIM or network the auth request checks; none are configured. */
    public ArrayList<String> scopes = new ArrayList<>();

    public static AuthConfig getApplied() {
        return applied;
    }

    public String getAppGuid() {
        return appGuid;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public ArrayList<String> getScopes() {
        return scopes;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSecret() {
        return secret;
    }

    public void markApplied() {
        // A later call replaces the earlier instance, and since the reference is kept, later field
        // changes show through getApplied.
        applied = this;
    }
}
