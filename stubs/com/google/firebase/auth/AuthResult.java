/* Stand-in for Firebase Auth's sign-in result (see FirebaseAuth). */
package com.google.firebase.auth;

public class AuthResult {
    public final FirebaseUser user;
    public final AuthCredential credential;
    public final AdditionalUserInfo additionalUserInfo;

    /**
     * A plain constructor here; the library's AuthResult is an interface.
     */
    public AuthResult(FirebaseUser user, AuthCredential credential, AdditionalUserInfo additionalUserInfo) {
        this.user = user;
        this.credential = credential;
        this.additionalUserInfo = additionalUserInfo;
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AuthCredential getCredential() {
        return credential;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
