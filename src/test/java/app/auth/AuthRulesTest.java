/*
 * Robolectric tests of the auth client against an in-process BackendServer. They check that
 * registration and token refresh store the expiration read from a base64url token, and that a
 * token-less reply fails the registration. They also check that a failure without a message still
 * reaches its callback, that the access token gets exactly one Bearer prefix, and that a request
 * whose refresh keeps failing is sent four times in all. Tests that swap server routes put the
 * default register and refresh handlers back in finally, so later tests meet the usual server.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.AppTests.backend;
import static testing.AppTests.waitFor;

import android.content.Context;

import app.api.auth.AesCrypto;
import app.api.auth.ApiRequestBuilder;

import backend.AppBackend;
import backend.BackendServer;

import callback.AuthCallback;
import callback.ResponseCallback;

import callbacks.ResultCallback;

import config.AppConfig;
import config.SessionManager;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {
    private final BackendServer server = backend();
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppAuth auth = SessionManager.getInstance().appAuth;

    /** Registers through the app's client; gives "ok" or the failure. */
    private String register() {
        // The AtomicReference lets the callback, on whatever thread it runs, hand its outcome to
        // the test thread polling in waitFor.
        AtomicReference<String> outcome = new AtomicReference<>();
        api.ApiClient.getInstance().createAuthUser(new AuthCallback() {
            @Override
            public void onSuccess(String userId, boolean isNewUser) {
                outcome.set("ok");
            }

            @Override
            public void onFailure(String error) {
                outcome.set("failed: " + error);
            }
        });
        waitFor("the registration", () -> outcome.get() != null);
        return outcome.get();
    }

    /** A token as tokens are made, its payload base64url: the "???" claim makes a '_' there. */
    private static BackendServer.Reply tokenReply(long exp) {
        // exp is the claim the client is expected to read back out; the checks below compare it
        // with the stored expiration.
        String payload = "{\"n\":\"???\",\"exp\":" + exp + "}";
        JsonObject data = new JsonObject();
        // Header and signature parts are fixed; only the middle part changes with exp.
        data.addProperty("access_token", "eyJhbGciOiJIUzI1NiJ9."
                + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".c2ln");
        return AppBackend.ok(data);
    }

    @Test
    public void registrationAndRefreshKeepABase64UrlTokenAndAnUnreadableOneFails() {
        try {
            server.route("POST", "/auth", call -> {
                server.app.register(call);
                // The real register handler still records the user, and only its reply is replaced
                // by a token with exp 1900000000.
                return tokenReply(1900000000L);
            });
            assertEquals("ok", register());
            // The expiration saved with the register data is the token's exp claim, as text.
            assertEquals("1900000000", ApiRequestBuilder.getRegisterData(app).optString("expiration"));

            // The refresh answers with an exp 3600 higher, so a changed stored expiration shows
            // the refreshed token replaced the old one.
            server.route("PATCH", "/auth", call -> tokenReply(1900003600L));
            AtomicBoolean refreshed = new AtomicBoolean();
            ApiClient.getInstance().refreshToken(SessionManager.getInstance().getRefreshUrl(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    refreshed.set(true);
                }

                @Override
                public void onError(String error) {
                }
            });
            waitFor("the refresh", refreshed::get);
            assertEquals("1900003600", ApiRequestBuilder.getRegisterData(app).optString("expiration"));

            // With the register data cleared, the next register call posts again.
            ApiRequestBuilder.saveRegisterData(app, "");
            int posts = server.count("POST /auth");
            // A reply with no access_token at all stands in here for a token that cannot be read.
            server.route("POST", "/auth", call -> AppBackend.ok(new JsonObject()));
            assertTrue(register().startsWith("failed"));
            // One register call is expected to post twice before it reports failure.
            assertEquals(posts + 2, server.count("POST /auth"));
            // A failed registration must leave no register data behind.
            assertNull(ApiRequestBuilder.getRegisterData(app));
        } finally {
            server.route("POST", "/auth", server.app::register);
            server.route("PATCH", "/auth", server.app::refresh);
        }
    }

    @Test
    public void aFailureWithoutAMessageReachesTheCallback() {
        AtomicBoolean failed = new AtomicBoolean();
        // The RetriableCallback is driven directly with a null call and an IOException that has no
        // message, so the failure path runs without any network; onTokenExpired is left empty
        // because no token is involved.
        new RetriableCallback(new ApiRequest("GET", BackendServer.BASE, null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
                failed.set(true);
            }
        }), "user1") {
            @Override
            public void onTokenExpired(ApiRequest request, String body) {
            }
        }.onFailure(null, new IOException());
        waitFor("the error", failed::get);
    }

    @Test
    public void accessTokenGetsOneBearerPrefix() {
        // With no token loaded the access token is "", with no prefix on its own.
        assertEquals("", auth.getAccessToken());
        ApiRequestBuilder.saveRegisterData(app, "{\"access_token\":\"abc\"}");
        auth.reloadAuthData();
        assertEquals("Bearer abc", auth.getAccessToken());
        // A token stored with the prefix already is not prefixed a second time.
        ApiRequestBuilder.saveRegisterData(app, "{\"access_token\":\"Bearer abc\"}");
        auth.reloadAuthData();
        assertEquals("Bearer abc", auth.getAccessToken());
    }

    @Test
    public void registersOnlyWithoutAStoredUser() {
        // An empty stored user id asks for registration; a stored one does not.
        assertTrue(auth.shouldInitialize(""));
        assertFalse(auth.shouldInitialize("someone"));
    }

    @Test
    public void encryptionAndSignatureMatchTheBackend() throws Exception {
        // Each direction is checked against the server's own code. Decrypting under another user
        // id gives "" rather than the text or an exception.
        String key = ApiRequestBuilder.generateEncryptionKey();
        // The ö makes the round trip carry multibyte UTF-8.
        String text = "{\"hello\":\"wörld\"}";
        assertEquals(text, BackendServer.decrypt(AesCrypto.encryptAes(text, "user1", key), "user1"));
        assertEquals(text, AesCrypto.decryptAes(BackendServer.encrypt(text, "user1"), "user1", key));
        assertEquals("", AesCrypto.decryptAes(BackendServer.encrypt(text, "user1"), "user2", key));

        RequestBody body = ApiRequestBuilder.buildEncryptedRequest("user1", text, false);
        String signature = ApiRequestBuilder.getApiSignature("user1", body);
        assertTrue(BackendServer.verifySignature(signature, ApiRequestBuilder.readRequestBody(body)));
        // One appended space breaks the signature, so it covers the whole body.
        assertFalse(BackendServer.verifySignature(signature, ApiRequestBuilder.readRequestBody(body) + " "));
    }

    @Test
    public void aRequestIsRetriedThreeTimesWhileTheRefreshFails() throws Exception {
        // Tokens are issued with a lifetime of -60 seconds and refresh answers 500, so every
        // request meets a token that cannot be renewed.
        server.tokenLifetimeSeconds = -60;
        server.route("PATCH", "/auth", call -> BackendServer.Reply.plain(500, "{}"));
        try {
            assertEquals("ok", register());
            int before = server.count("GET /config");
            AtomicReference<String> answer = new AtomicReference<>();
            api.ApiClient.getInstance().request("GET", AppConfig.getInstance().getConfigUrl(), null, null, null, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    answer.set("success");
                }

                @Override
                public void onFailure(String error) {
                    answer.set("failure");
                }
            });
            // Four GETs: the first try plus three retries.
            waitFor("four tries", () -> server.count("GET /config") == before + 4);
            waitFor("the queue to empty", () -> ApiClient.getInstance().pendingRequests.isEmpty());
            waitFor("the failure", () -> answer.get() != null);
            // The pause leaves time for any further retry to reach the server before the count is
            // checked again.
            Thread.sleep(300);
            waitFor("nothing more", () -> true);
            assertEquals(before + 4, server.count("GET /config"));
            assertEquals("failure", answer.get());
        } finally {
            // Restores the default lifetime and refresh handler so later tests get usable tokens.
            server.tokenLifetimeSeconds = 3600;
            server.route("PATCH", "/auth", server.app::refresh);
        }
    }
}
