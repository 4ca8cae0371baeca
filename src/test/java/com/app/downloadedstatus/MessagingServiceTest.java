/*
 * Delivers a message to MyFireBaseMessagingService as an intent with title and body extras, then
 * inspects the notifications that NotificationManager holds. A complete message must post one
 * notification whose tap opens HomeActivity. A message with no body must add none.
 */
package com.app.downloadedstatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.firebase.MyFireBaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private static void push(String title, String body) {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyFireBaseMessagingService.class)
                .putExtra("title", title).putExtra("body", body);
        // Each push creates a new service instance and starts it once with the message intent.
        Robolectric.buildService(MyFireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void messageIsPostedAndOpensHomeButOneWithoutBodyIsNot() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push("New statuses", "Fresh quotes are waiting");
        // Exactly one notification, on the channel StatusDownloadChannel, carrying the pushed
        // title and body.
        assertEquals(1, manager.getActiveNotifications().length);
        Notification notification = manager.getActiveNotifications()[0].getNotification();
        assertEquals("StatusDownloadChannel", notification.getChannelId());
        assertEquals("New statuses", shadowOf(notification).getContentTitle().toString());
        assertEquals("Fresh quotes are waiting", shadowOf(notification).getContentText().toString());
        // The notification's content intent targets HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A null body posts nothing, so the count stays at one.
        push("No body", null);
        assertEquals(1, manager.getActiveNotifications().length);
    }
}
