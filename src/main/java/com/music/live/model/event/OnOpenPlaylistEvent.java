/*
 * Immutable event holding a playlist id and its name, both set once in the constructor.
 */
package com.music.live.model.event;

public class OnOpenPlaylistEvent {
    private long mPlaylistId;
    private String mPlaylistName;

    public OnOpenPlaylistEvent(long playlistId, String playlistName) {
        mPlaylistId = playlistId;
        mPlaylistName = playlistName;
    }

    public long getPlaylistId() {
        return mPlaylistId;
    }

    public String getPlaylistName() {
        return mPlaylistName;
    }
}
