/* Stand-in for Google Sign-In's entry point (see GoogleSignInAccount). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_STATUS = "googleSignInStatus";

    /** What the hub answers next: an account, or a status code; only a test or the run sets it. */
    public static GoogleSignInAccount handedAccount;
    public static int handedStatus = GoogleSignInStatusCodes.SIGN_IN_CANCELLED;

    public static void handIn(GoogleSignInAccount account) {
        handedAccount = account;
    }

    public static void handInFailure(int statusCode) {
        handedAccount = null;
        handedStatus = statusCode;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : handedAccountFor(data);
        if (account != null) {
            return Tasks.forResult(account);
        }
        int code = data == null ? GoogleSignInStatusCodes.SIGN_IN_FAILED : data.getIntExtra(EXTRA_STATUS, GoogleSignInStatusCodes.SIGN_IN_FAILED);
        return Tasks.forException(new ApiException(new Status(code)));
    }

    /**
     * Gives the handed-in account when the intent's status extra is 0; the library reads the
     * signed-in account carried in the intent itself.
     */
    private static GoogleSignInAccount handedAccountFor(Intent data) {
        return data.getIntExtra(EXTRA_STATUS, -1) == 0 ? handedAccount : null;
    }
}
