/*
 * Base for the app's services, giving them the MusicApplication and one way to build a
 * notification that opens MainActivity. The notification ids are shared by subclasses;
 * DownloadService posts its progress under DOWNLOAD_NOTIFICATION.
 */
package com.music.live.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.music.live.MusicApplication;
import com.music.live.R;
import com.music.live.activity.MainActivity;

public abstract class BaseService extends Service {
    protected static final int PLAY_NOTIFICATION = 1;
    protected static final int DOWNLOAD_NOTIFICATION = 2;

    public MusicApplication getMusicApplication() {
        // The cast throws ClassCastException unless the manifest's application class is
        // MusicApplication.
        return (MusicApplication) getApplication();
    }

    @NonNull
    protected Notification getForegroundNotification(String title, String content) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the
        // latest intent is the one delivered.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getResources().getColor(R.color.red))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_CANCEL_CURRENT));
        return builder.build();
    }
}
