/*
 * Immutable event holding one flag, whether a network connection exists.
 */
package com.music.live.model.event;

public class OnNetworkStatusEvent {

    private boolean mHasConnection;

    public OnNetworkStatusEvent(boolean hasConnection) {
        mHasConnection = hasConnection;
    }

    public boolean isHasConnection() {
        return mHasConnection;
    }
}
