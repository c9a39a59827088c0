/*
 * View contract that receives track metadata and playback progress updates, each given a track
 * that may be null.
 */
package com.music.live.view;

import android.support.annotation.Nullable;

import com.music.live.base.BaseView;
import com.music.live.model.CurrentAudioTrack;

public interface SmallPlayerView extends BaseView {

    void updateTrackData(@Nullable CurrentAudioTrack track);

    void updateProgress(@Nullable CurrentAudioTrack track);
}
