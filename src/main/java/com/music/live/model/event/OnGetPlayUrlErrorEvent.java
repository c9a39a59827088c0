package com.music.live.model.event;

import android.support.annotation.Nullable;

import com.music.live.model.CurrentAudioTrack;

/**
 * Reports that the play url for a track could not be obtained
 */
public class OnGetPlayUrlErrorEvent extends AbstractTrackEvent {
    /**
     * The track may be null when the failing request had no current track attached.
     */
    public OnGetPlayUrlErrorEvent(@Nullable CurrentAudioTrack audioTrack) {
        super(audioTrack);
    }
}
