/*
 * Singleton around a public AppAuth field, where every getter delegates to it and returns "" while
 * it is null.
 */
package config;

import app.auth.AppAuth;

/**
 * Holds the one AppAuth and answers the HTTP client's questions about the session.
 */
public class SessionManager {
    public AppAuth appAuth;

    public static final class InstanceHolder {
        public static final SessionManager instance = new SessionManager();
    }

    public static SessionManager getInstance() {
        return InstanceHolder.instance;
    }

    /** The stored user id, which keys the encryption and the signature. */
    public String getApiKey() {
        return appAuth == null ? "" : appAuth.getUserId();
    }

    public String getAccessToken() {
        return appAuth == null ? "" : appAuth.getAccessToken();
    }

    /** Tokens are refreshed at the auth URL. */
    public String getRefreshUrl() {
        return appAuth == null ? "" : appAuth.getBaseUrl();
    }
}
