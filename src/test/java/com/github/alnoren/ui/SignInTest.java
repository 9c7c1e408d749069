/*
 * Tests social sign-in from the profile tab through LoginActivity, Google's sign-in hub and
 * Firebase to the backend's POST /user/social binding, and then the settings screen reached once
 * signed in. GoogleSignIn and FirebaseAuth get their answers ahead of time through handIn or
 * handInFailure. Robolectric does not pass results between activities, so signInWithGoogle runs
 * the hub activity itself and feeds its result back to LoginActivity. The @After step signs out of
 * Firebase, resets the static SocialLoginManager and sets a cancel answer, so no login state or
 * queued account carries into the next test. Other tests call buildSocialJson, onAuthResult and
 * SocialLoginManager.login directly to pin down single steps.
 */
package com.github.alnoren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppTests.awaitReplies;
import static testing.AppTests.backend;
import static testing.AppTests.next;
import static testing.AppTests.startApp;
import static testing.AppTests.waitFor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import backend.AppBackend;
import backend.BackendServer;

import com.art.nft.creator.R;
import com.github.torletor.SocialLoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import common.LoginCallback;
import common.LoginRequest;
import common.LoginResult;

import config.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final BackendServer server = backend();

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        SocialLoginManager.instance().reset();
        // This leaves a cancel as the hub's answer for a test that starts without handing in an
        // account of its own.
        GoogleSignIn.handInFailure(GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
    }

    private static AuthResult googleUser(String idToken) {
        // The uid is derived from the token, so tok4 gives uid-tok4, which the test without
        // binding checks.
        FirebaseUser user = new FirebaseUser("uid-" + idToken);
        user.email = "ada@example.org";
        user.displayName = "Ada";
        user.photoUrl = Uri.parse(BackendServer.BASE + "/ipfs/none");
        user.idToken = idToken;
        // The credential names the google.com provider, and the extra user info has no profile map
        // and marks the account as new.
        return new AuthResult(user, new AuthCredential("google.com", "google.com", idToken), new AdditionalUserInfo(null, null, true));
    }

    /** Taps the profile card and signs in with Google on the sign-in screen; returns that screen. */
    private LoginActivity signInWithGoogle(MainActivity main) {
        // With no one signed in, tapping the profile card opens LoginActivity; once signed in, the
        // same tap opens SettingsActivity for a result, which settingsShowCopyAndLogOut relies on.
        main.fragments.get(2).getView().findViewById(R.id.layout_aviator).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        login.findViewById(R.id.bt_login_google).performClick();
        ShadowActivity shadowLogin = shadowOf(login);
        // The Google button starts the hub for a result. Robolectric records that intent but does
        // not run the activity, so the hub is built here from the intent.
        Intent hubIntent = shadowLogin.getNextStartedActivityForResult().intent;
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, hubIntent).setup().get();
        // The hub finishes once it has answered with whatever account or failure was handed in.
        waitFor("the hub to answer", hub::isFinishing);
        // The hub's result code and data are delivered to the sign-in screen by hand, because
        // there is no real activity stack to carry them.
        shadowLogin.receiveResult(hubIntent, hub.resultCode, hub.resultData);
        return login;
    }

    /** Signs in a Google account with that token and gives the backend's user once it is bound. */
    private AppBackend.User signInAndBind(MainActivity main, String idToken) {
        // Both answers must be set before the button is tapped: the account for the Google step
        // and the Firebase result for the same token.
        GoogleSignIn.handIn(new GoogleSignInAccount("g-" + idToken, idToken, "ada@example.org", "Ada", null));
        FirebaseAuth.handIn(idToken, googleUser(idToken));
        signInWithGoogle(main);
        // The record object is kept, and the wait reads its socialLogin field until the binding
        // call has filled it.
        AppBackend.User user = server.app.users.get(AppConfig.getInstance().getUid());
        waitFor("the bound profile", () -> user.socialLogin != null);
        return user;
    }

    @Test
    public void aGoogleAccountSignsInAndIsBoundAndShown() {
        MainActivity main = startApp();
        AppBackend.User user = signInAndBind(main, "tok1");
        // socialLogin holds the bound profile as JSON, so the email is read out as a string.
        assertEquals("ada@example.org", user.socialLogin.get("email").getAsString());
        TextView name = main.fragments.get(2).getView().findViewById(R.id.tv_username);
        waitFor("the profile's name", () -> "Ada".contentEquals(name.getText()));
        assertEquals(main.getString(R.string.msg_login_sucessful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAndFailureLeaveTheUserSignedOut() {
        MainActivity main = startApp();
        LoginActivity login = signInWithGoogle(main);
        // Backing out of the sign-in screen counts as a cancel and shows the cancel toast.
        login.onBackPressed();
        assertEquals(main.getString(R.string.msg_login_cancel), ShadowToast.getTextOfLatestToast());

        // The hub now fails, so the sign-in screen must finish at once with the failed toast and
        // no Firebase user.
        GoogleSignIn.handInFailure(GoogleSignInStatusCodes.SIGN_IN_FAILED);
        login = signInWithGoogle(main);
        assertTrue(login.isFinishing());
        assertEquals(main.getString(R.string.msg_login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The Google step succeeds, but no Firebase result was handed in for the token unknown, so
        // the Firebase step fails; the toast count must rise by exactly one.
        GoogleSignIn.handIn(new GoogleSignInAccount("g6", "unknown", "ada@example.org", "Ada", null));
        int toasts = ShadowToast.shownToastCount();
        waitFor("the failure", signInWithGoogle(main)::isFinishing);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void aProfileReplyAfterTheMainScreenIsGoneChangesNothing() throws Exception {
        MainActivity main = startApp();
        signInAndBind(main, "tok5");
        // The original handler is kept so that the replacement can answer like it and the finally
        // block can put it back for later tests.
        BackendServer.Route profile = server.routes.get("GET /user*");
        try {
            // The loop runs twice: first the held reply is a 400 error, then the real profile
            // answer.
            for (boolean fails : new boolean[]{true, false}) {
                CountDownLatch reply = new CountDownLatch(1);
                // The handler blocks on the latch, which holds back the reply until the new main
                // screen has been destroyed.
                server.route("GET", "/user*", call -> {
                    reply.await();
                    return fails ? BackendServer.Reply.of(400, "{}") : profile.handle(call);
                });
                // A fresh main screen sends its profile request on setup and is then taken through
                // pause, stop and destroy while that request waits.
                Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
                reply.countDown();
                // Releasing the latch and waiting for every call makes the late reply reach the
                // destroyed screen. There is no assertion, so the test passes as long as handling
                // that reply throws nothing.
                awaitReplies();
            }
        } finally {
            server.route("GET", "/user*", profile);
        }
    }

    @Test
    public void settingsShowCopyAndLogOut() {
        MainActivity main = startApp();
        AppBackend.User user = signInAndBind(main, "tok2");

        main.fragments.get(2).getView().findViewById(R.id.layout_aviator).performClick();
        // This intent is used again below to deliver the settings result back to main.
        Intent settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        assertEquals("NFT Creator(1.0-1)", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        TextView id = settings.findViewById(R.id.tv_id);
        assertEquals(user.id, id.getText().toString());
        // Tapping the id copies it to the clipboard and shows the copied toast.
        id.performClick();
        assertEquals(user.id, ((ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(settings.getString(R.string.msg_copied), ShadowToast.getTextOfLatestToast());

        AppConfig.getInstance().saveMintTokenId("0x1");
        settings.findViewById(R.id.logout).performClick();
        waitFor("the logout", settings::isFinishing);
        assertNull(user.socialLogin);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("", AppConfig.getInstance().getUserAvatar());
        // Settings reports the logout to its caller through a LOGOUT boolean extra in its result
        // intent.
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("LOGOUT", false));
        // The mint requests are counted before main receives the settings result, so the wait
        // below can tell whether the NFT page asked for /nft/mint again.
        int loads = server.count("GET /nft/mint");
        shadowOf(main).receiveResult(settingsIntent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        waitFor("the NFT page to reload", () -> {
            // Each check also runs main-looper tasks that fall due within the next 200 ms, so a
            // reload posted with a delay can go out.
            org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            return server.count("GET /nft/mint") > loads;
        });
    }

    @Test
    public void theBoundProfileDependsOnTheProvider() throws Exception {
        // buildSocialJson is called directly on a set-up screen, with no sign-in flow.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        JSONObject google = login.buildSocialJson(googleUser("tok3"), googleUser("tok3").getUser()).getJSONObject("social_login");
        // For Google, the social id is the account email.
        assertEquals("ada@example.org", google.getString("social_id"));
        assertEquals("google.com", google.getString("provider"));

        Map<String, Object> profile = new HashMap<>();
        profile.put("sub", "apple-123");
        profile.put("email", "relay@privaterelay.appleid.com");
        profile.put("is_private_email", "true");
        FirebaseUser appleUser = new FirebaseUser("uid-apple");
        appleUser.email = "ada@icloud.com";
        // For the apple.com provider, the profile map carries the sub id and a private-email flag
        // given as a string.
        AuthResult apple = new AuthResult(appleUser, new AuthCredential("apple.com", "apple.com", null), new AdditionalUserInfo(profile, null, false));
        JSONObject social = login.buildSocialJson(apple, appleUser).getJSONObject("social_login");
        assertEquals("apple-123", social.getString("social_id"));
        assertTrue(social.getBoolean("is_private_email"));
        // The email comes from the Firebase user, not the relay address in the profile map.
        assertEquals("ada@icloud.com", social.getString("email"));

        profile.remove("sub");
        // Without a sub the profile cannot be built, and null comes back.
        assertNull(login.buildSocialJson(apple, appleUser));
    }

    @Test
    public void withoutABindUrlTheSignInEndsWithoutBinding() {
        LoginResult[] result = new LoginResult[1];
        MainActivity main = startApp();
        // A default LoginRequest is used here, and a successful sign-in must report its result
        // without any bind call to the backend.
        SocialLoginManager.instance().login(main, new LoginRequest(), LoginActivity.class, new LoginCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                result[0] = loginResult;
            }

            @Override
            public void onFailure(Throwable error) {
            }
        });
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
        int binds = server.count("POST /user/social");
        // The Firebase result is passed straight in, skipping the Google hub; the callback must
        // get uid-tok4 and the bind count must not change.
        login.onAuthResult(googleUser("tok4"));
        assertEquals("uid-tok4", result[0].uid);
        assertEquals(binds, server.count("POST /user/social"));
    }

    @Test
    public void aSecondLoginWhileOneRunsIsDropped() {
        MainActivity main = startApp();
        boolean[] second = new boolean[1];
        LoginCallback first = new LoginCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
            }

            @Override
            public void onFailure(Throwable error) {
            }
        };
        SocialLoginManager.instance().login(main, new LoginRequest(), LoginActivity.class, first);
        // The second call arrives while the first sign-in is still open, and none of its callbacks
        // may fire.
        SocialLoginManager.instance().login(main, null, LoginActivity.class, new LoginCallback() {
            @Override
            public void onCancel() {
                second[0] = true;
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                second[0] = true;
            }

            @Override
            public void onFailure(Throwable error) {
                second[0] = true;
            }
        });
        assertFalse(second[0]);
        // The manager must still hold the first callback, and a LoginActivity must have been
        // started for the first call.
        assertEquals(first, SocialLoginManager.instance().callback);
        assertNotNull(next(LoginActivity.class));
    }
}
