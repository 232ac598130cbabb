// Stand-in for Firebase Auth (sign-in is a service not rebuilt here): the signed-in account is
// the one the system properties "auth.uid" and "auth.email" name, read at each call; without
// "auth.uid" nobody is signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("auth.uid");
        return uid == null ? null : new FirebaseUser(uid, System.getProperty("auth.email"));
    }
}
