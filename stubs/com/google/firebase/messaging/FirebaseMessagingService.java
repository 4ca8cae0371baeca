// Stand-in for Firebase Cloud Messaging: the push service can't be had, so this Service does its
// part. Started with the extras "title" and "body", it hands them on as a RemoteMessage to
// onMessageReceived (a message with neither has no notification part).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String title = intent.getStringExtra("title");
            String body = intent.getStringExtra("body");
            onMessageReceived(new RemoteMessage(title == null && body == null ? null : new RemoteMessage.Notification(title, body)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
