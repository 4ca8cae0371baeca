/*
 * Turns each incoming Firebase Cloud Messaging message into a high-priority status-bar
 * notification that opens HomeActivity, but only when the message carries a notification with both
 * a title and a body. onMessageReceived passes the message to sendNotification, which filters it
 * and caches the NotificationManager in a field. commonPushCreate then builds the notification,
 * message_alert adds vibration and registers the channel for the current ringer mode, and the
 * cached manager posts the result. The manager must be set before commonPushCreate runs, because
 * both later methods use the field directly.
 */
package com.app.downloadedstatus.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    NotificationManager notificationManager;
    /**
     * Length in milliseconds of the single buzz in the vibrate pattern built in message_alert.
     */
    private static final long VIBRATOR_DURATION = 200L; // 200 milliseconds

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        sendNotification(remoteMessage);
    }

    //Sending Notification to Devices
    private void sendNotification(RemoteMessage remoteMessage) {
        // Data-only messages end here with nothing shown, and so does a notification whose title
        // or body is null or empty.
        if (remoteMessage.getNotification() != null
                && !TextUtils.isEmpty(remoteMessage.getNotification().getBody()) && !TextUtils.isEmpty(remoteMessage.getNotification().getTitle())) {
            //Building Notification
            if (notificationManager == null) {
                // The manager is looked up once and kept in the field for later messages handled
                // by this service instance.
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            commonPushCreate(remoteMessage);
        }
    }

    private void commonPushCreate(RemoteMessage remoteMessage) {
        CharSequence name = getString(R.string.app_name);
        // Below Android N the value is 0, but it only feeds the channel, which is built only on
        // Android O and later, so the 0 never reaches a channel.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                NotificationManager.IMPORTANCE_HIGH :
                0;
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = new NotificationChannel("StatusDownloadChannel", name, importance);
        }
        String title = "StatusDownload";

        // CLEAR_TOP with SINGLE_TOP brings an existing HomeActivity to the front and reuses it
        // instead of stacking a new copy.
        Intent resultIntent = new Intent(this, HomeActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, which is refreshed each time.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder names the same channel id as the channel object. On Android O and later a
        // notification shows only if that channel exists when notify runs.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "StatusDownloadChannel")
                .setSmallIcon(getIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(remoteMessage.getNotification().getTitle() != null ? remoteMessage.getNotification().getTitle() : title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody()))
                .setContentText(remoteMessage.getNotification().getBody())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true)
                .setChannelId("StatusDownloadChannel")
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // This has to come before notify, because the channel is registered here.
        message_alert(mBuilder, channel);

        // With tag "10" and a random id, a new message usually gets its own entry instead of
        // replacing the previous one.
        notificationManager.notify(String.valueOf(10), new Random().nextInt(), mBuilder.build());
    }


    /**
     * Each of the silent, vibrate and normal ringer modes registers the channel on Android O and
     * later, so the calls for all three modes need to stay in step. Registering an id that already
     * exists keeps the first channel's settings.
     */
    private void message_alert(NotificationCompat.Builder mBuilder, NotificationChannel channel) {
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                // Pattern {0, 200}: start at once, then vibrate for 200 ms.
                mBuilder.setVibrate(new long[]{0, VIBRATOR_DURATION});
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    mBuilder.setVibrate(new long[]{0, VIBRATOR_DURATION});
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManager.createNotificationChannel(channel);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Lollipop (API 21) and later get R.drawable.icon as the small icon. Older versions fall back
     * to the launcher mipmap.
     */
    public int getIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.icon;
        }
        return R.mipmap.ic_launcher;
    }
}
