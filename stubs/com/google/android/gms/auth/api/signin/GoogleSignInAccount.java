/*
 * Stand-in for Google Sign-In (a sign-in service, not served here). Sign-in answers only what a
 * test or the run hands in: GoogleSignIn.handIn(account) signs that account in, handInFailure(code)
 * answers with that status code (12501 is a cancel); with nothing handed in the hub cancels.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    public final String id;
    public final String idToken;
    public final String email;
    public final String displayName;
    public final Uri photoUrl;

    /**
     * Public here so a test can build an account; the library's accounts come only from a sign-in.
     */
    public GoogleSignInAccount(String id, String idToken, String email, String displayName, Uri photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
