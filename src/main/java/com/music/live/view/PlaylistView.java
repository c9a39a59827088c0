/*
 * Tab view contract that is also told whenever the playlist changes.
 */
package com.music.live.view;

public interface PlaylistView extends BaseTabView {
    void onPlaylistChanged();
}
