/*
 * Compound view that inflates the coin layout into itself and shows a coin count, either read from
 * AppConfig by refreshCoins or passed in by setCoins. Every constructor runs initView, so coinText
 * is set however the view is created.
 */
package com.alnoren.core.flavor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoren.core.R;

import config.AppConfig;

public class CoinsView extends LinearLayout {
    public TextView coinText;


    public CoinsView(Context context) {
        super(context);

        initView(context);
    }

    public CoinsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CoinsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }


    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_coins, this);
        coinText = findViewById(R.id.coin);
    }

    public void refreshCoins() {
        if (coinText != null) {
            coinText.setText(String.valueOf(AppConfig.getInstance().getCoins()));
        }
    }

    /**
     * Shows the given value without storing it in AppConfig.
     */
    public void setCoins(int coins) {
        if (coinText != null) {
            coinText.setText(String.valueOf(coins));
        }
    }
}
