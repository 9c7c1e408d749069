/* Stand-in for Firebase Auth's credential (see FirebaseAuth). */
package com.google.firebase.auth;

/**
 * Unlike Firebase's abstract credential, this class is publicly constructible.
 */
public class AuthCredential {
    public final String provider;
    public final String signInMethod;
    public final String idToken;

    public AuthCredential(String provider, String signInMethod, String idToken) {
        this.provider = provider;
        this.signInMethod = signInMethod;
        this.idToken = idToken;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return signInMethod;
    }
}
