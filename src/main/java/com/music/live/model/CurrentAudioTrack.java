/*
 * Holds the state of the track being played, built from a RealmAudioItem, and broadcasts changes
 * as sticky EventBus events so subscribers that register later still get the latest value.
 * Position changes post UpdateTrackPositionEvent, while duration, playing and URL-loading changes
 * post CurrentTrackEvent; these setters post only when the value actually changes. notifyDestroy
 * posts a CurrentTrackEvent holding null to signal that no track is current.
 */
package com.music.live.model;

import android.support.annotation.NonNull;

import com.music.live.model.event.CurrentTrackEvent;
import com.music.live.model.event.UpdateTrackPositionEvent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class CurrentAudioTrack implements Serializable {

    private String mId;

    private String mArtistName;
    private String mTrackName;
    private String mCurrentUrl;
    private boolean mGetUrlProgress;

    private int mCurrentPosition;
    private int mDuration;
    private boolean mIsPlaying;

    /**
     * Every field is set before notifyTrackUpdated, so the first CurrentTrackEvent carries a
     * complete track; the URL starts unset and URL loading starts false.
     */
    public CurrentAudioTrack(@NonNull RealmAudioItem audioItem) {
        mId = audioItem.getId();
        mArtistName = audioItem.getArtistName();
        mTrackName = audioItem.getTrackName();
        mCurrentPosition = 0;
        mDuration = audioItem.getLength();
        mIsPlaying = false;
        notifyTrackUpdated();
    }

    public void setCurrentPosition(int currentPosition) {
        if (mCurrentPosition != currentPosition) {
            mCurrentPosition = currentPosition;
            // Position has its own event type, so subscribers can follow progress apart from full
            // track updates.
            EventBus.getDefault().postSticky(new UpdateTrackPositionEvent(this));
        }
    }

    public void setDuration(int duration) {
        if (mDuration != duration) {
            mDuration = duration;
            notifyTrackUpdated();
        }
    }

    public void setIsPlaying(boolean isPlaying) {
        if (mIsPlaying != isPlaying) {
            mIsPlaying = isPlaying;
            notifyTrackUpdated();
        }
    }

    public String getId() {
        return mId;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public String getTrackName() {
        return mTrackName;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public boolean isGetUrlProgress() {
        return mGetUrlProgress;
    }

    public void setGetUrlProgress(boolean getUrlProgress) {
        if (mGetUrlProgress != getUrlProgress) {
            mGetUrlProgress = getUrlProgress;
            notifyTrackUpdated();
        }
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        // Unlike the other setters, this one posts no event.
        mCurrentUrl = currentUrl;
    }

    protected void notifyTrackUpdated() {
        EventBus.getDefault().postSticky(new CurrentTrackEvent(this));
    }

    public void notifyDestroy() {
        EventBus.getDefault().postSticky(new CurrentTrackEvent(null));
    }
}
