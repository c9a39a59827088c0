/*
 * Event holding an audio id and a progress value; progress can be changed in place, and no range
 * is checked on it.
 */
package com.music.live.model.event;

public class OnDownloadProgressEvent{
    private String mAudioId;
    private int mProgress;

    public OnDownloadProgressEvent(String audioId, int progress) {
        mAudioId = audioId;
        mProgress = progress;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }
}
