/* Stand-in for Firebase Auth's user metadata (see FirebaseAuth). */
package com.google.firebase.auth;

/**
 * A concrete class here, where Firebase declares an interface.
 */
public class FirebaseUserMetadata {
    public final long creationTimestamp;
    public final long lastSignInTimestamp;

    public FirebaseUserMetadata(long creationTimestamp, long lastSignInTimestamp) {
        this.creationTimestamp = creationTimestamp;
        this.lastSignInTimestamp = lastSignInTimestamp;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public long getLastSignInTimestamp() {
        return lastSignInTimestamp;
    }
}
