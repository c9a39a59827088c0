package com.music.live.model.event;

import android.support.annotation.NonNull;

import com.music.live.model.CurrentAudioTrack;

/**
 * Reports that changed the playing position of current track.
 */
public class UpdateTrackPositionEvent extends AbstractTrackEvent {

    /**
     * Unlike the base class, this event always needs a non-null track.
     */
    public UpdateTrackPositionEvent(@NonNull CurrentAudioTrack audioTrack) {
        super(audioTrack);
    }
}
