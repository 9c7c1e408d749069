/*
 * Stand-in for Google Sign-In's hub screen (see GoogleSignInAccount): it answers with what was
 * handed in and finishes through the loader that the first commit's zbw runs.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends FragmentActivity {
    public int resultCode;
    public Intent resultData;

    public static int zba(SignInHubActivity activity) {
        return activity.resultCode;
    }

    public static Intent zbb(SignInHubActivity activity) {
        return activity.resultData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows no account picker, unlike the library's hub; the outcome rests only on what
        // GoogleSignIn was handed.
        boolean signedIn = GoogleSignIn.handedAccount != null;
        resultCode = signedIn ? RESULT_OK : RESULT_CANCELED;
        resultData = new Intent().putExtra(GoogleSignIn.EXTRA_STATUS, signedIn ? 0 : GoogleSignIn.handedStatus);
        LoaderManager.getInstance(this).initLoader(0, null, new zbw(this, new zbv()));
    }
}
