/* Stand-in for Google Sign-In's client (see GoogleSignInAccount): its intent opens the hub. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    public final Context context;
    public final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Carries no options in the intent, unlike the library's, which passes the sign-in
        // configuration along.
        return new Intent(context, SignInHubActivity.class);
    }
}
