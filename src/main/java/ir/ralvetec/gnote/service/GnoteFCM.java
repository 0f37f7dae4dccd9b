/*
 * Handles Firebase Cloud Messaging callbacks. A refreshed token is written through PrefsHelper
 * under the auth group with the key firebase_token. A message with a notification part becomes a
 * local notification that uses the default notification sound and a vibration pattern. Tapping it
 * opens MainActivity, or views the URL from the data payload when one is given.
 */
package ir.ralvetec.gnote.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.ralvetec.gnote.R;
import ir.ralvetec.gnote.activity.MainActivity;
import ir.ralvetec.gnote.calendar.PrefsHelper;

public class GnoteFCM extends FirebaseMessagingService {


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PrefsHelper.putString(getApplicationContext(), "auth", "firebase_token", token);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // A data-only message carries no notification part, so there is nothing to show.
        if (message.getNotification() == null) {
            return;
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        PendingIntent pendingIntent = null;
        String url = message.getData().get("url");
        Log.i("TAG", "onMessageReceived: url=" + url);
        // A null url and an empty url both lead to MainActivity. CLEAR_TOP with SINGLE_TOP brings
        // an existing MainActivity forward instead of stacking a new copy, and NEW_TASK is needed
        // because the start comes from a service.
        if (url == null || url.equals("")) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The string goes to Uri.parse as is, so the system chooses whichever app handles that
            // URI.
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                    intent, 0);
        }

        // Title and body come from the notification payload; url comes from the data payload.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(message.getNotification().getTitle())
                .setContentText(message.getNotification().getBody())
                .setContentIntent(pendingIntent)
                .setSound(sound)
                .setVibrate(new long[]{250, 1000});

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(getApplicationContext());

        // With the fixed id 1, each new message replaces the notification still showing from the
        // one before.
        notificationManager.notify(1, builder.build());

    }
}
