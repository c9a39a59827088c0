/*
 * Immutable event holding one flag, whether the playlist update is random.
 */
package com.music.live.model.event;

public class UpdatePlaylistEvent {

    private boolean isRandomly;

    public UpdatePlaylistEvent(boolean isRandomly) {
        this.isRandomly = isRandomly;
    }

    public boolean isRandomly() {
        return isRandomly;
    }
}
