/*
 * Checks that the app's help, privacy and terms links each open the in-app web page screen on a
 * page the test backend serves, and that the rate-us link goes to the Play Store. The shared
 * helper clicks a link, builds the web screen from the intent that the click produced, and then
 * checks both the URL the WebView loaded and a live request to that URL.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTests.backend;
import static testing.AppTests.next;
import static testing.AppTests.startApp;

import android.content.Intent;
import android.view.View;

import backend.BackendServer;

import com.art.nft.creator.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {
    private final BackendServer server = backend();

    /** Clicks the view; the web page screen it opens loads the given page, which the backend serves. */
    private static void opensPage(View link, String path) throws Exception {
        link.performClick();
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, next(CommonWebActivity.class)).setup().get();
        assertEquals(BackendServer.BASE + path, shadowOf(web.webView).getLastLoadedUrl());
        assertEquals(200, ((HttpURLConnection) new URL(web.url).openConnection()).getResponseCode());
    }

    @Test
    public void theAppsLinksOpenInTheWebPageScreenAndRateUsInTheStore() throws Exception {
        // The tip link sits in the third pager fragment, which is index 2.
        MainActivity main = startApp();
        opensPage(main.fragments.get(2).getView().findViewById(R.id.tv_nft_tip), "/help/tip");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        opensPage(settings.findViewById(R.id.privacy_policy), "/privacy");
        opensPage(settings.findViewById(R.id.term_of_use), "/terms");
        // The rate-us link must leave the app with an ACTION_VIEW intent whose data is a Play
        // Store details URL, rather than open the in-app web screen.
        settings.findViewById(R.id.rate_us).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }
}
