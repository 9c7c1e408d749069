package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppTests.backend;
import static testing.AppTests.waitFor;

import android.content.Context;

import app.api.auth.AesCrypto;
import app.api.auth.ApiRequestBuilder;

import backend.BackendServer;

import callback.AuthCallback;
import callback.ResponseCallback;

import config.AppConfig;
import config.SessionManager;

import java.util.concurrent.atomic.AtomicBoolean;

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

    @Test
    public void accessTokenGetsOneBearerPrefix() {
        assertEquals("", auth.getAccessToken2());
        ApiRequestBuilder.saveRegisterData(app, "{\"access_token\":\"abc\"}");
        auth.reloadAuthData();
        assertEquals("Bearer abc", auth.getAccessToken2());
        ApiRequestBuilder.saveRegisterData(app, "{\"access_token\":\"Bearer abc\"}");
        auth.reloadAuthData();
        assertEquals("Bearer abc", auth.getAccessToken2());
    }

    @Test
    public void registersOnlyWithoutAStoredUser() {
        assertTrue(auth.shouldInitialize(""));
        assertFalse(auth.shouldInitialize("someone"));
    }

    @Test
    public void encryptionAndSignatureMatchTheBackend() throws Exception {
        String key = ApiRequestBuilder.generateEncryptionKey();
        String text = "{\"hello\":\"wörld\"}";
        assertEquals(text, BackendServer.decrypt(AesCrypto.encryptAes(text, "user1", key), "user1"));
        assertEquals(text, AesCrypto.decryptAes(BackendServer.encrypt(text, "user1"), "user1", key));
        assertEquals("", AesCrypto.decryptAes(BackendServer.encrypt(text, "user1"), "user2", key));

        RequestBody body = ApiRequestBuilder.buildEncryptedRequest("user1", text, false);
        String signature = ApiRequestBuilder.getApiSignature2("user1", body);
        assertTrue(BackendServer.verifySignature(signature, ApiRequestBuilder.readRequestBody(body)));
        assertFalse(BackendServer.verifySignature(signature, ApiRequestBuilder.readRequestBody(body) + " "));
    }

    @Test
    public void aRequestIsRetriedThreeTimesWhileTheRefreshFails() throws Exception {
        server.tokenLifetimeSeconds = -60;
        server.route("PATCH", "/auth", call -> BackendServer.Reply.plain(500, "{}"));
        try {
            AtomicBoolean registered = new AtomicBoolean();
            api.ApiClient.getInstance().createAuthUser(new AuthCallback() {
                @Override
                public void onSuccess(String userId, boolean isNewUser) {
                    registered.set(true);
                }

                @Override
                public void onFailure(String error) {
                }
            });
            waitFor("the registration", registered::get);
            int before = server.count("GET /config");
            AtomicBoolean answered = new AtomicBoolean();
            api.ApiClient.getInstance().request("GET", AppConfig.getInstance().getConfigUrl(), null, null, null, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    answered.set(true);
                }

                @Override
                public void onFailure(String error) {
                    answered.set(true);
                }
            });
            waitFor("four tries", () -> server.count("GET /config") == before + 4);
            waitFor("the queue to empty", () -> ApiClient.getInstance().pendingRequests.isEmpty());
            Thread.sleep(300);
            waitFor("nothing more", () -> true);
            assertEquals(before + 4, server.count("GET /config"));
            assertFalse(answered.get());
        } finally {
            server.tokenLifetimeSeconds = 3600;
            server.route("PATCH", "/auth", server.app::refresh);
        }
    }
}
