/*
 * Starts auth for the app. It fills the config's base URL and secret from resources and stores the
 * config in TrackerSettings. It then builds AppAuth, applies the config and publishes the instance
 * through SessionManager.
 */
package tracking;

import android.content.Context;

import app.auth.AppAuth;

import com.art.nft.creator.R;

import config.AuthConfig;
import config.SessionManager;

import util.TrackerSettings;

public final class Tracker {

    /**
     * Creates the one AppAuth and applies the config, completed with the auth URL and secret from
     * the app's settings.
     */
    public static void start(Context context, AuthConfig config) {
        Context app = context.getApplicationContext();
        config.baseUrl = app.getString(R.string.auth_url);
        config.secret = app.getString(R.string.auth_secret);
        TrackerSettings.init(app, config);
        AppAuth auth = new AppAuth(app);
        auth.applyConfig(config);
        SessionManager.getInstance().appAuth = auth;
    }
}
