/*
 * Contract for tab screens: told the current track, which may be null, and small player size
 * changes.
 */
package com.music.live.view;

import android.support.annotation.Nullable;

import com.music.live.base.BaseView;
import com.music.live.model.CurrentAudioTrack;

public interface BaseTabView extends BaseView, OnSmallPlayerSizeChangeListener {
    void onCurrentTrack(@Nullable CurrentAudioTrack track);
}
