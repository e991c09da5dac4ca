package com.google.firebase.messaging;

import android.os.Bundle;

/**
 * Stand-in for Firebase's message: getFrom() is the sender (extra "from"); getNotification() is
 * its notification, null when the extras carry no "body".
 */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    public Notification getNotification() {
        // Reads the plain "body" extra; the library takes the notification from its own
        // notification-prefixed keys instead.
        String body = extras.getString("body");
        return body == null ? null : new Notification(body);
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
