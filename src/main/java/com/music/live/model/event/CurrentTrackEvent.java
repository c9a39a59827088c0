package com.music.live.model.event;

import android.support.annotation.Nullable;

import com.music.live.model.CurrentAudioTrack;

/**
 * Reports any changes in track model that should reflect on UI on Player
 */
public class CurrentTrackEvent extends AbstractTrackEvent {
    /**
     * The track may be null, which subscribers should read as the player having no current track.
     */
    public CurrentTrackEvent(@Nullable CurrentAudioTrack audioTrack) {
        super(audioTrack);
    }
}
