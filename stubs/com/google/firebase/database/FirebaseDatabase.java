package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's realtime database: an in-memory store of values by path. */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    final Map<String, Object> values = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * The path is unchecked here; the library rejects paths with characters such as '#' or '$'.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
