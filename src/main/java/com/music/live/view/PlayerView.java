/*
 * Player view contract that adds looping and random-playlist state updates to the small player.
 */
package com.music.live.view;

public interface PlayerView extends SmallPlayerView {
    void onLoopingUpdate(boolean isLooping);
    void onRandomPlaylistUpdate(boolean isRandom);
}
