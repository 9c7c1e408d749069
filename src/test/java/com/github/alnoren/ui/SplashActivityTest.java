/*
 * Checks the launcher screen's start-up against the backend server. It covers first registration
 * through POST /auth, reuse of the stored registration, retry after a failed start, a single token
 * refresh through PATCH /auth when a token has expired, and a single attribution PUT /auth. Each
 * check counts calls by method and path before and after, so calls made earlier on the same server
 * do not count.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.AppTests.backend;
import static testing.AppTests.nextActivity;
import static testing.AppTests.waitFor;

import android.content.Context;
import android.content.DialogInterface;

import app.api.auth.ApiRequestBuilder;
import app.api.auth.PrefsStore;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final BackendServer server = backend();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns the class name of the first activity the launcher starts, which each test expects to
     * be MainActivity.
     */
    private String start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        return nextActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartRegistersOnceThenOpensMain() {
        assertEquals(MainActivity.class.getName(), start());
        String userId = ApiRequestBuilder.getRegisteredUserId(app);
        assertTrue(server.app.users.containsKey(userId));
        assertNotNull(ApiRequestBuilder.getRegisterData(app).optString("access_token", null));

        // A second start must reuse the stored registration, with no new POST /auth and the same
        // user id.
        int registrations = server.count("POST /auth");
        assertEquals(MainActivity.class.getName(), start());
        assertEquals(registrations, server.count("POST /auth"));
        assertEquals(userId, ApiRequestBuilder.getRegisteredUserId(app));
    }

    @Test
    public void failureOffersRetryThatGoesThroughOnceTheBackendIsBack() {
        // With the server down the start fails and shows an error dialog; the retry button is
        // pressed only after the server is back up.
        server.up = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        server.up = true;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenIsRefreshedOnceAndTheRequestReplayed() {
        // A negative lifetime makes every issued token already expired, and the finally block puts
        // back a lifetime of one hour.
        server.tokenLifetimeSeconds = -60;
        try {
            int refreshes = server.count("PATCH /auth");
            assertEquals(MainActivity.class.getName(), start());
            assertEquals(refreshes + 1, server.count("PATCH /auth"));
        } finally {
            server.tokenLifetimeSeconds = 3600;
        }
    }

    @Test
    public void attributionGoesOutOnce() {
        int before = server.count("PUT /auth");
        start();
        // The stored attribution value shows that the PUT has finished, and a second start must
        // not send it again.
        waitFor("the attribution to be sent", () -> !PrefsStore.get(app, "attribution_encryption", "").isEmpty());
        assertEquals(before + 1, server.count("PUT /auth"));
        start();
        assertEquals(before + 1, server.count("PUT /auth"));
    }
}
