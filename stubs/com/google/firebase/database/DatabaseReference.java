package com.google.firebase.database;

import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for a Firebase database path: push() is a child under a new unique key, and
 * setValue(value) stores there.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The new key is a random UUID, unlike Firebase's time-ordered push ids.
     */
    public DatabaseReference push() {
        return new DatabaseReference(database, path + "/" + UUID.randomUUID());
    }

    public void setValue(Object value) {
        database.values.put(path, value);
        Log.i("FirebaseDatabase", "set " + path + " = " + value);
    }
}
