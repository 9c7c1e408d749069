/* Stand-in for Firebase Auth's signed-in user (see FirebaseAuth). */
package com.google.firebase.auth;

public class FirebaseUser {
    public String uid;

    public FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
