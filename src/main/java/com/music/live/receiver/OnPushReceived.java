/*
 * Adjusts Parse push handling so that the notifications ParsePushBroadcastReceiver builds use the
 * app's notification icon and open MainActivity, whatever the push contains.
 */
package com.music.live.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.music.live.R;
import com.music.live.activity.MainActivity;
import com.parse.ParsePushBroadcastReceiver;

public class OnPushReceived extends ParsePushBroadcastReceiver {
    @Override
    protected int getSmallIconId(Context context, Intent intent) {
        return R.drawable.ic_notification;
    }

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return MainActivity.class;
    }
}
