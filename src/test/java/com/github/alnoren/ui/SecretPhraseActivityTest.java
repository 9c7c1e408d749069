/*
 * Checks the secret phrase screens: the warning screen moves on to the copy screen only once all
 * three boxes are ticked, and each row on the copy screen puts its own value from AppConfig on the
 * clipboard with a matching toast.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.art.nft.creator.R;

import config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretPhraseActivityTest {

    @Test
    public void nextOpensTheCopyScreenOnlyWithAllThreeBoxesTicked() {
        // With two of the three boxes ticked, next starts nothing; ticking the third box lets it
        // start the copy screen.
        SecretPhraseWarningActivity warning = Robolectric.buildActivity(SecretPhraseWarningActivity.class).setup().get();
        ((CheckBox) warning.findViewById(R.id.cb1)).setChecked(true);
        ((CheckBox) warning.findViewById(R.id.cb2)).setChecked(true);
        warning.findViewById(R.id.bt_next).performClick();
        assertNull(shadowOf(warning).getNextStartedActivity());
        ((CheckBox) warning.findViewById(R.id.cb3)).setChecked(true);
        warning.findViewById(R.id.bt_next).performClick();
        Intent next = shadowOf(warning).getNextStartedActivity();
        assertEquals(SecretPhraseCopyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void eachRowCopiesWhatItShows() {
        SecretPhraseCopyActivity copy = Robolectric.buildActivity(SecretPhraseCopyActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) copy.getSystemService(Context.CLIPBOARD_SERVICE);
        AppConfig config = AppConfig.getInstance();
        // Each row pairs a clickable layout with the toast text it should show. The texts array
        // holds the address, the words and the private key in the same order, so that row i must
        // copy texts[i].
        int[][] rows = {{R.id.layout_address, R.string.wallet_address_copied}, {R.id.layout_words, R.string.msg_12_word_copied},
                {R.id.layout_private, R.string.msg_private_key_copied}};
        String[] texts = {config.getAddress(), config.getWords(), config.getPrivateKey()};
        for (int i = 0; i < rows.length; i++) {
            copy.findViewById(rows[i][0]).performClick();
            assertEquals(texts[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(copy.getString(rows[i][1]), ShadowToast.getTextOfLatestToast());
        }
    }
}
