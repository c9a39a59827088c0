/*
 * Callback that receives the small player's new width and height.
 */
package com.music.live.view;

public interface OnSmallPlayerSizeChangeListener {
    void onSmallPlayerSizeChange(int width, int height);
}
