/*
 * Immutable event holding only the id of the audio item to download.
 */
package com.music.live.model.event;

public class OnStartDownloadEvent {
    private String mAudioId;

    public OnStartDownloadEvent(String audioId) {
        mAudioId = audioId;
    }

    public String getAudioId() {
        return mAudioId;
    }
}
