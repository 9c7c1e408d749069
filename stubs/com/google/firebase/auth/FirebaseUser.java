/* Stand-in for Firebase Auth's user (see FirebaseAuth): the profile a test or the run hands in. */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    public String uid;
    public String email;
    public String displayName;
    public Uri photoUrl;
    public String phoneNumber;
    public String tenantId;
    public String providerId = "firebase";
    public boolean emailVerified;
    public String idToken;
    public FirebaseUserMetadata metadata;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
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

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getProviderId() {
        return providerId;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    /**
     * forceRefresh is ignored here: the task is already complete and holds the stored idToken,
     * whereas Firebase fetches or refreshes the token from its servers.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult(idToken));
    }
}
