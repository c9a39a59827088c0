/*
 * Immutable event holding one flag, whether looping is on.
 */
package com.music.live.model.event;

public class OnLoopingEvent {
    private boolean mLooping;

    public OnLoopingEvent(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }
}
