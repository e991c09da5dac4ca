/*
 * Starts the two Firebase services the way the messaging host would, with an intent that the
 * manifest's filters must resolve to the right service class, and checks what each one logs.
 * hostIntent asserts that resolution before it returns the intent. The services then hand the
 * start to onTokenRefresh or, for a message, to onMessageReceived with a RemoteMessage built from
 * the intent's extras.
 */
package com.norrera.igtvvideodownloader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {

    /** The intent as the messaging host sends it: the manifest's filter must lead it to the service. */
    private static Intent hostIntent(String action, Class<?> service) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // resolveService gives null when no filter matches, so a missing manifest entry fails here
        // with a NullPointerException.
        assertEquals(service.getName(), context.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        return intent;
    }

    @Test
    public void newTokenIsLogged() {
        Intent intent = hostIntent("com.google.firebase.INSTANCE_ID_EVENT", FirebaseIDService.class);
        // startCommand hands the intent to onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(FirebaseIDService.class, intent).create().startCommand(0, 1);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseIDService");
        // FirebaseInstanceId is a single instance with a fixed token, so the logged token must be
        // exactly the one it hands out.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), logs.get(0).msg);
        assertEquals(Log.DEBUG, logs.get(0).type);
    }

    @Test
    public void arrivingMessageIsLogged() {
        Intent intent = hostIntent("com.google.firebase.MESSAGING_EVENT", FirebaseNotificationService.class)
                .putExtra("from", "sender-1").putExtra("body", "New video");
        Robolectric.buildService(FirebaseNotificationService.class, intent).create().startCommand(0, 1);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FCMService");
        assertEquals("From: sender-1", logs.get(0).msg);
        assertEquals("Notification Message Body: New video", logs.get(1).msg);
    }
}
