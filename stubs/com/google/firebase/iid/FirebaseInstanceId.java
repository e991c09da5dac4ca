package com.google.firebase.iid;

import java.util.UUID;

/** Stand-in for Firebase's instance id: its token is made once at random and kept. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here; the library's getToken may return null before a token exists.
     */
    public String getToken() {
        return token;
    }
}
