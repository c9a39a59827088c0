package com.music.live.model.event;

/**
 * The small player's size in pixels; 0x0 while it is hidden.
 */
public class OnSmallPlayerSizeChangedEvent {
    private int mWidth;
    private int mHeight;

    /**
     * Both are 0 while the player is hidden, so a height of 0 means there is nothing to leave room
     * for.
     */
    public OnSmallPlayerSizeChangedEvent(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
