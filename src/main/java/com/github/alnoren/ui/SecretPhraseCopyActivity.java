/*
 * Shows the wallet address, the word phrase and the private key stored in AppConfig, each in its
 * own row. Tapping a row copies that row's text to the clipboard, and a toast appears only when
 * the copy reports success. SecretPhraseWarningActivity opens this screen only after all three of
 * its checkboxes are ticked, and it finishes itself on the way.
 */
package com.github.alnoren.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.art.nft.creator.R;
import com.alnoren.core.base.BaseCoreActivity;

import config.AppConfig;
import app.stats.AppUtils;

public class SecretPhraseCopyActivity extends BaseCoreActivity {

    private ImageView backButton;

    private TextView wordsText;
    private TextView addressText;
    private TextView privateKeyText;

    private LinearLayout wordsLayout;
    private LinearLayout addressLayout;
    private LinearLayout privateKeyLayout;

    @Override
    public void initViews() {
        backButton = findViewById(R.id.back);
        wordsText = findViewById(R.id.tv_words);
        addressText = findViewById(R.id.tv_address);
        wordsLayout = findViewById(R.id.layout_words);
        addressLayout = findViewById(R.id.layout_address);
        privateKeyLayout = findViewById(R.id.layout_private);
        privateKeyText = findViewById(R.id.tv_private);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Read once when the views are set up; there is no onResume refresh, so changes made
        // elsewhere appear only after the screen is recreated.
        AppConfig config = AppConfig.getInstance();
        String address = config.getAddress();
        String words = config.getWords();
        String privateKey = config.getPrivateKey();

        addressText.setText(address);
        wordsText.setText(words);
        privateKeyText.setText(privateKey);

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the text currently shown in the view rather than the local variable, so
                // the clipboard matches what the user sees.
                boolean copied = AppUtils.copyToClipboard(SecretPhraseCopyActivity.this, SecretPhraseCopyActivity.this.addressText.getText().toString());
                // The toast is tied to copyToClipboard returning true; a failed copy gives no
                // feedback.
                if (copied) {
                    Toast.makeText(SecretPhraseCopyActivity.this, R.string.wallet_address_copied, Toast.LENGTH_SHORT).show();
                }
            }
        });

        wordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean copied = AppUtils.copyToClipboard(SecretPhraseCopyActivity.this, SecretPhraseCopyActivity.this.wordsText.getText().toString());
                // Same pattern as the address row, with a message naming the word phrase.
                if (copied) {
                    Toast.makeText(SecretPhraseCopyActivity.this, R.string.msg_12_word_copied, Toast.LENGTH_SHORT).show();
                }
            }
        });

        privateKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same pattern again, with the private key text and its own message.
                boolean copied = AppUtils.copyToClipboard(SecretPhraseCopyActivity.this, SecretPhraseCopyActivity.this.privateKeyText.getText().toString());
                if (copied) {
                    Toast.makeText(SecretPhraseCopyActivity.this, R.string.msg_private_key_copied, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_secret_phrase_copy;
    }

}
