/*
 * Provides the concrete sign-in screen, which stacks one button per configured provider in a
 * vertical LinearLayout. createContentView makes the container before setupProviders calls
 * addProvider, so every button has a parent, and the Google and Apple buttons start the base class
 * flows.
 */
package com.github.torletor;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import common.DensityUtil;

public class SignInActivity extends BaseSignActivity {

    public LinearLayout container;

    /**
     * Builds a provider button of 300 by 60 dp with its icon at the left of the label; the margins
     * and padding are raw pixels, so their on-screen size varies with screen density.
     */
    @SuppressLint("NewApi")
    public final Button createButton(@StringRes
                                 int textRes,
                                int colorRes,
                                @DrawableRes
                                 int bgRes,
                                @DrawableRes
                                 int iconRes, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(getString(textRes));
        button.setTextColor(getColor(colorRes));
        button.setBackground(getDrawable(bgRes));
        // Keeps the label in its own letter case instead of upper case.
        button.setAllCaps(false);
        button.setOnClickListener(listener);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dp2px(this, 300.0F), DensityUtil.dp2px(this, 60.0F));
        layoutParams.setMargins(20, 20, 20, 20);
        button.setLayoutParams(layoutParams);

        // The icon goes on the left, and the zeros mean no top, right or bottom drawable.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setGravity(Gravity.CENTER);
        button.setPadding(40, 0, 40, 0);
        return button;
    }

    @Override
    public void addProvider(SignInProvider provider) {
        // A provider other than these three, including null, adds nothing.
        if (provider == SignInProvider.Google) {
            Button button = createButton(
                    R.string.sign_in_with_google, R.color.black,
                    R.drawable.btn_bg, R.drawable.ic_google,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onGoogleSignInClick();
                        }
                    });
            container.addView(button);
        } else if (provider == SignInProvider.Apple) {
            Button button = createButton(
                    R.string.sign_in_with_apple, R.color.white,
                    R.drawable.btn_bg2, R.drawable.ic_apple_white,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onAppleSignInClick();
                        }
                    });
            container.addView(button);
        } else if (provider == SignInProvider.Email) {
            Button button = createButton(
                    R.string.sign_in_with_email, R.color.white,
                    R.drawable.btn_bg3, R.drawable.ic_mail_white,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            container.addView(button);
        }
    }

    @Override
    public View createContentView() {
        // container is assigned here during onCreate, before setupProviders runs, so addProvider
        // can always add to it.
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }



    @Override
    public void initView() {
    }
}
