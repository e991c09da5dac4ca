package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's message: a() is the sender (extra "from"); b() is its notification, null
 * when the extras carry no "body".
 */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String a() {
        return extras.getString("from");
    }

    public Notification b() {
        String body = extras.getString("body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
