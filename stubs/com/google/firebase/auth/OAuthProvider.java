/* Stand-in for Firebase Auth's OAuth provider (see FirebaseAuth), e.g. "apple.com". */
package com.google.firebase.auth;

public class OAuthProvider {
    public final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Unchecked here; Firebase rejects a null or empty provider id.
     */
    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static final class Builder {
        private final String providerId;

        Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
