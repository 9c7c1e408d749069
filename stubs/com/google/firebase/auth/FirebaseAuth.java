/*
 * Stand-in for Firebase Auth (a sign-in service, not served here). It signs in only users that a
 * test or the run handed in: handIn(idToken, result) answers a Google credential with that token,
 * handInProvider(providerId, result) answers that provider's sign-in (Apple); anything else fails.
 * The signed-in user stays until signOut.
 */
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    public static final Map<String, AuthResult> HANDED = new ConcurrentHashMap<>();

    public FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public static void handIn(String key, AuthResult result) {
        HANDED.put(key, result);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return answer(credential.idToken, "The supplied auth credential is malformed or has expired.");
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return answer(provider.providerId, "The web operation was canceled by the user.");
    }

    /**
     * Credentials are matched only by id token, so their provider and sign-in method are ignored.
     */
    private Task<AuthResult> answer(String key, String failure) {
        AuthResult result = key == null ? null : HANDED.get(key);
        if (result == null) {
            // Fails with IllegalStateException; the library fails with its own
            // FirebaseAuthException types.
            return Tasks.forException(new IllegalStateException(failure));
        }
        currentUser = result.getUser();
        return Tasks.forResult(result);
    }
}
