/*
 * Gates SecretPhraseCopyActivity behind three acknowledgement checkboxes. A tap on a row layout is
 * forwarded to its checkbox, and each check change restyles that row and its label, then restyles
 * the Next button. Next goes on only when all three are checked, and it finishes this screen once
 * the copy screen has started.
 */
package com.github.alnoren.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.art.nft.creator.R;
import com.alnoren.core.base.BaseCoreActivity;

public class SecretPhraseWarningActivity extends BaseCoreActivity {

    private ImageView backButton;
    private AppCompatButton nextButton;

    private LinearLayout cb1Layout, cb2Layout, cb3Layout;
    private TextView tv1, tv2, tv3;

    private AppCompatCheckBox checkBox1, checkBox2, checkBox3;

    /**
     * All three boxes are checked again here because the button is only restyled, never disabled;
     * a tap with any box unchecked does nothing.
     */
    private void goToCopy() {
        if (checkBox1.isChecked()
                && checkBox2.isChecked()
                && checkBox3.isChecked()) {
            startActivity(new Intent(SecretPhraseWarningActivity.this, SecretPhraseCopyActivity.class));
            // Finishing removes the warning from the back stack, so going back from the copy
            // screen skips it.
            finish();
        }
    }

    /**
     * Only the background changes between the enabled and disabled drawables; clickability is left
     * untouched.
     */
    private void updateNextButton() {
        if (checkBox1.isChecked()
                && checkBox2.isChecked()
                && checkBox3.isChecked()) {
            nextButton.setBackgroundResource(R.drawable.button_warning_enable);
        } else {
            nextButton.setBackgroundResource(R.drawable.button_warning_disable);
        }
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.back);
        cb1Layout = findViewById(R.id.layout_cb1);
        checkBox1 = findViewById(R.id.cb1);
        cb2Layout = findViewById(R.id.layout_cb2);
        checkBox2 = findViewById(R.id.cb2);
        cb3Layout = findViewById(R.id.layout_cb3);
        checkBox3 = findViewById(R.id.cb3);
        nextButton = findViewById(R.id.bt_next);

        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cb1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and fires its change listener, so row taps and
                // direct taps share one styling path.
                checkBox1.performClick();
            }
        });
        cb2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox2.performClick();
            }
        });
        cb3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox3.performClick();
            }
        });
        // Label color for unchecked rows; checked rows switch to white.
        final int uncheckTextColor = Color.parseColor("#FF7464A8");
        checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked row gets the highlight background, and an unchecked row goes back to
                // the settings-item background.
                cb1Layout.setBackgroundResource(isChecked ? R.drawable.bg_secret_check_layout : R.drawable.bg_settings_item);
                tv1.setTextColor(isChecked ? Color.WHITE : uncheckTextColor);
                updateNextButton();
            }
        });
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cb2Layout.setBackgroundResource(isChecked ? R.drawable.bg_secret_check_layout : R.drawable.bg_settings_item);
                tv2.setTextColor(isChecked ? Color.WHITE : uncheckTextColor);
                updateNextButton();
            }
        });
        checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cb3Layout.setBackgroundResource(isChecked ? R.drawable.bg_secret_check_layout : R.drawable.bg_settings_item);
                tv3.setTextColor(isChecked ? Color.WHITE : uncheckTextColor);
                updateNextButton();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToCopy();
            }
        });

        // Change listeners fire only on changes, so this call sets the starting style while all
        // boxes are still unchecked.
        updateNextButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_secret_phrase_warning;
    }

}
