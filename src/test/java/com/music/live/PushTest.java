/*
 * Checks that a Parse push broadcast, handled inside the Robolectric app, posts exactly one
 * notification carrying the pushed alert as its text and the app's notification icon. It then
 * checks that firing that notification's content intent opens MainActivity.
 */
package com.music.live;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.music.live.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppHost {

    /** The push transport is the device's: the push arrives as Parse's receive broadcast. */
    @Test
    public void aPushShowsItsNotificationAndOpeningItStartsTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside this app, and the com.parse.Data extra carries the
        // push payload as JSON, whose alert field is expected as the notification text.
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\": \"New songs are in\"}"));
        // Robolectric queues broadcast delivery on the main looper, so the queued work is run
        // before the notification manager is read.
        run();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("New songs are in", shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());

        // Sending the content intent acts like a tap on the notification, and the main screen is
        // awaited rather than read at once.
        notification.contentIntent.send();
        assertNotNull(await(() -> activity(MainActivity.class)));
    }
}
