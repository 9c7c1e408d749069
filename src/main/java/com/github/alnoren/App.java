/*
 * Application subclass whose onCreate sets up app-wide singletons in a fixed order. AppConfig
 * comes first, then the API client and social login, and the tracker last.
 */
package com.github.alnoren;

import com.art.nft.creator.R;

import app.api.auth.Logger;

import config.AppConfig;

import app.verify.NftApi;

import tracking.Tracker;
import tracking.TrackerOptions;

import androidx.multidex.MultiDexApplication;

import com.github.torletor.SocialLoginManager;

public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(getApplicationContext());
        NftApi.getInstance().initClient(false);
        SocialLoginManager.instance().init(getApplicationContext());
        // Both values are read from AppConfig only after its init call above. The tracker
        // therefore starts with whatever AppConfig returns at this point.
        String referrer = AppConfig.getInstance().getInstallReferrer();
        String advertisingId = AppConfig.getInstance().getAdvertisingId();
        Tracker.start(this, new TrackerOptions(getString(R.string.kochava_key), referrer, advertisingId).setDebug(false)
                .build());
        Logger.log("App init end");
    }
}
