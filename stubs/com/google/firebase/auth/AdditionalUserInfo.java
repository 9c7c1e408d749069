/* Stand-in for Firebase Auth's additional user info (see FirebaseAuth). */
package com.google.firebase.auth;

import java.util.Map;

public class AdditionalUserInfo {
    public final Map<String, Object> profile;
    public final String username;
    public final boolean newUser;

    /**
     * The library's AdditionalUserInfo is an interface with no constructor; this class is built
     * directly.
     */
    public AdditionalUserInfo(Map<String, Object> profile, String username, boolean newUser) {
        this.profile = profile;
        this.username = username;
        this.newUser = newUser;
    }

    public Map<String, Object> getProfile() {
        return profile;
    }

    public String getUsername() {
        return username;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
