/*
 * Stand-in for Firebase's messaging service (only AndroidX builds are served, which clash with the
 * support library). A plain Service: the host delivers tokens and messages by calling onNewToken
 * and onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
