/*
 * Runs the sign-in screen on top of BaseSignActivity. createContentView inflates the layout, and
 * initView binds the back arrow and the cancel text to onBackPressed. addProvider wires the Google
 * button to onGoogleSignInClick only when the Google provider is offered.
 */
package com.github.alnoren.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.art.nft.creator.R;
import com.github.torletor.BaseSignActivity;
import com.github.torletor.SignInProvider;

public class LoginActivity extends BaseSignActivity {

    public ImageView backButton;
    public LinearLayout googleLoginButton;
    public TextView cancelLoginText;

    @Override
    public void addProvider(SignInProvider type) {
        // Other providers are ignored, so the Google button stays inert unless this is called with
        // SignInProvider.Google. It also relies on initView having already bound
        // googleLoginButton, otherwise the field is null.
        if (type == SignInProvider.Google) {
            googleLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onGoogleSignInClick();
                }
            });
        }
    }

    @Override
    public void initView() {
        backButton = findViewById(R.id.back);
        googleLoginButton = findViewById(R.id.bt_login_google);
        cancelLoginText = findViewById(R.id.tv_login_cancel);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        cancelLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public View createContentView() {
        // Inflated with no parent, so the root view's own layout parameters from the XML are not
        // applied here.
        return LayoutInflater.from(this).inflate(R.layout.activity_sign, null);
    }
}
