/*
 * Runs the startup sequence behind the splash layout. initViews calls init, which asks ApiClient
 * to create the auth user. On success it tags Crashlytics with the user id and fetches the remote
 * config. Once the config is stored, the main screen opens and the splash finishes. If either
 * request fails, a non-cancelable dialog appears: Retry reruns the sequence from user creation and
 * Exit closes the activity, while Back does nothing here.
 */
package com.github.alnoren.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.art.nft.creator.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoren.core.base.BaseCoreActivity;

import api.ApiClient;
import callback.AuthCallback;
import callback.ResponseCallback;
import config.AppConfig;
import app.api.auth.Logger;
import app.stats.LinkConfig;

public class SplashActivity extends BaseCoreActivity {

    private void navigateToMain() {
        // Finishing after starting the main screen drops the splash from the back stack, so Back
        // from the main screen does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showNetworkErrorDialog() {
        // Not cancelable, so the user must pick Retry or Exit.
        new AlertDialog.Builder(this)
                .setTitle("Network error, please try again later")
                .setCancelable(false)
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry restarts from user creation, so the auth step repeats even when
                        // only the config fetch failed.
                        init();
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                })
                .show();
    }

    private void fetchAppConfig() {
        String configUrl = AppConfig.getInstance().getConfigUrl();
        ApiClient.getInstance().request("GET", configUrl, null, null, null, new ResponseCallback<String>() {
            @Override
            public void onFailure(String error) {
                Log.d("==", "queryInsAppConfig: onResponseFailed");
                showNetworkErrorDialog(); // Show Dialog on failure
            }

            @Override
            public void onSuccess(String result) {
                // The config is stored before getBaseUrl is read and before the main screen opens,
                // so requests built on the base URL see it.
                AppConfig.getInstance().setConfig(result);
                String baseUrl = AppConfig.getInstance().getBaseUrl();
                Logger.log("queryInsAppConfig: " + result);
                Logger.log("baseUrl: " + baseUrl);
                Logger.log("PolygonContract: " + LinkConfig.getPolygonContract());
                navigateToMain();
            }
        });
    }

    private void init() {

        ApiClient.getInstance().createAuthUser(new AuthCallback() {
            @Override
            public void onSuccess(String userId, boolean isNewUser) {
                Log.d("userId--------->", userId);
                // Tags later Crashlytics reports with this user id.
                FirebaseCrashlytics.getInstance().setUserId(userId);
                fetchAppConfig();
            }

            @Override
            public void onFailure(String error) {
                Logger.log("createAuthUser: " + error);
                // runOnUiThread builds the dialog on the UI thread whichever thread delivers this
                // failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNetworkErrorDialog(); // Show Dialog on failure
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is disabled on the splash screen
    }

    @Override
    public void initViews() {

        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }
}
