/*
 * Handles Firebase Cloud Messaging messages that reach this service, and logs the sender and the
 * body of the message's notification part at verbose level.
 */
package com.norrera.igtvvideodownloader;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseNotificationService  extends FirebaseMessagingService{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){

        //Displaying data in log
        //It is optional
        Log.v("FCMService", "From: " + remoteMessage.getFrom());
        Log.v("FCMService", "Notification Message Body: " + remoteMessage.getNotification().getBody());

    }
}
