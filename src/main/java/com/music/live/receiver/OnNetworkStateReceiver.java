/*
 * Posts an OnNetworkStatusEvent on the default EventBus for every broadcast received, without
 * checking its action, carrying whether NetworkTools reports a connection; DownloadService
 * subscribes to it.
 */
package com.music.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.music.live.model.event.OnNetworkStatusEvent;
import com.music.live.tools.NetworkTools;

import de.greenrobot.event.EventBus;

public class OnNetworkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new OnNetworkStatusEvent(
                NetworkTools.isConnectionAvailable(context)));
    }
}
