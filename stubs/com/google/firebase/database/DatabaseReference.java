package com.google.firebase.database;

import android.util.Log;

import java.util.UUID;

/** Stand-in for a Firebase database path: a() is a child under a new unique key, a(value) stores there. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference a() {
        return new DatabaseReference(database, path + "/" + UUID.randomUUID());
    }

    public void a(Object value) {
        database.values.put(path, value);
        Log.i("FirebaseDatabase", "set " + path + " = " + value);
    }
}
