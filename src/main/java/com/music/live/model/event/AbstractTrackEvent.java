/*
 * Base for events that carry the current audio track, which may be null; the subclasses here add
 * no fields, only a type.
 */
package com.music.live.model.event;

import android.support.annotation.Nullable;

import com.music.live.model.CurrentAudioTrack;

public abstract class AbstractTrackEvent {

    @Nullable
    private CurrentAudioTrack mAudioTrack;

    public AbstractTrackEvent(@Nullable CurrentAudioTrack audioTrack) {
        mAudioTrack = audioTrack;
    }

    @Nullable
    public CurrentAudioTrack getAudioTrack() {
        return mAudioTrack;
    }
}
