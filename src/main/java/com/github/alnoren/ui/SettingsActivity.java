/*
 * Shows the settings screen and handles its row actions. initViews finds the rows by ID and wires
 * them to open the privacy and terms URLs, start the rating flow, copy the user id, or log out. It
 * also fills in the version label and the user id. Logging out posts to the server behind a
 * progress dialog. Only when that succeeds does it sign out locally, clear stored user data, and
 * finish with RESULT_OK and a LOGOUT flag for the caller.
 */
package com.github.alnoren.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.art.nft.creator.R;
import com.github.torletor.SocialLoginManager;
import com.alnoren.core.base.BaseCoreActivity;

import api.ApiClient;
import callback.ResponseCallback;
import config.AppConfig;
import rating.RateHelper;
import app.stats.AppUtils;

import java.util.Locale;

public class SettingsActivity extends BaseCoreActivity {

    private ImageView backButton;

    private LinearLayout rateUsItem;
    private LinearLayout termsOfUseItem;
    private LinearLayout privacyPolicyItem;
    private LinearLayout logoutItem;
    private TextView versionText;
    private TextView idText;

    @Override
    public void initViews() {
        // Every ID looked up here must exist in the layout from getLayoutId; findViewById returns
        // null for a missing ID and the listener setup below would then throw.
        backButton = findViewById(R.id.back);

        rateUsItem = findViewById(R.id.rate_us);
        termsOfUseItem = findViewById(R.id.term_of_use);
        privacyPolicyItem = findViewById(R.id.privacy_policy);
        logoutItem = findViewById(R.id.logout);

        versionText = findViewById(R.id.tv_version);
        idText = findViewById(R.id.tv_id);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        privacyPolicyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(SettingsActivity.this, getString(R.string.privacy_policy_url));
            }
        });

        termsOfUseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(SettingsActivity.this, getString(R.string.term_of_use_url));
            }
        });
        String version = AppUtils.getVersionName(this);
        // The label reads name(versionName-versionCode), e.g. app name Foo, version 1.2 and code 7
        // give Foo(1.2-7).
        versionText.setText(String.format(Locale.getDefault(), "%s(%s-%d)", getString(R.string.app_name), version, AppUtils.getVersionCode(this)));
        rateUsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateHelper.showRating(SettingsActivity.this);
            }
        });
        logoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        // The copy handler below reads this view's text back, so it copies whatever id is
        // displayed.
        idText.setText(ApiClient.getInstance().getUserId());
        idText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SettingsActivity.this, R.string.msg_copied, Toast.LENGTH_SHORT).show();
                AppUtils.copyToClipboard(SettingsActivity.this, idText.getText().toString());
            }
        });
    }

    private void logout(){
        // The endpoint hangs off the base URL from the stored config, which SplashActivity sets
        // before the main screen opens.
        String url = AppConfig.getInstance().getBaseUrl() + "/user/social/logout";
        showDialogOnUiThread();
        SocialLoginManager.instance().postRequest(url, new ResponseCallback<String>() {
            @Override
            public void onFailure(String s) {
                dismissDialogOnUiThread();
                // On failure nothing local is cleared, so the user stays signed in.
                Toast.makeText(SettingsActivity.this, R.string.msg_logout_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String s) {
                dismissDialogOnUiThread();
                // Local sign-out and clearing happen only after the server confirms the logout.
                SocialLoginManager.instance().signOut();
                AppConfig.getInstance().clearUserData();
                // Tell the caller that the user has logged out
                Intent intent = getIntent();
                // The launching intent is reused, so any extras it carried go back with the LOGOUT
                // flag.
                intent.putExtra("LOGOUT", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }
}
