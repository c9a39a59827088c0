/*
 * Keeps the track ids being played as the original order plus a working copy that is either
 * identical or shuffled, and answers next and previous lookups against the working copy. Each
 * rebuild posts a sticky UpdatePlaylistEvent saying whether shuffle is on.
 */
package com.music.live.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.music.live.model.event.UpdatePlaylistEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class CurrentPlaylist {

    private boolean mIsRandomPlaylist;

    private List<String> mPlaylist = new ArrayList<>();
    private List<String> mPlaylistOrigin = new ArrayList<>();

    public void setPlayList(@NonNull List<String> playlistOrigin, @Nullable String trackId) {
        mPlaylistOrigin.clear();
        mPlaylistOrigin.addAll(playlistOrigin);
        // Flipped here and flipped back in makeRandom, so a new list keeps the current shuffle
        // mode.
        mIsRandomPlaylist = !mIsRandomPlaylist;
        makeRandom(trackId);
    }

    @Nullable
    public String getNextTrack(@NonNull String trackId) {
        int currentTrackPos = mPlaylist.indexOf(trackId);
        // For [a, b, c], the next of b is c, and the next of c or of an unknown id is null.
        if (currentTrackPos >= 0 && currentTrackPos + 1 < mPlaylist.size()) {
            return mPlaylist.get(currentTrackPos + 1);
        }
        return null;
    }

    @Nullable
    public String getPrevTrack(@NonNull String trackId) {
        int currentTrackPos = mPlaylist.indexOf(trackId);
        // Covers both a missing id (-1) and the first track (0).
        if (currentTrackPos < 1) {
            return null;
        }
        return mPlaylist.get(currentTrackPos - 1);
    }

    public void makeRandom(@Nullable String trackId) {
        mIsRandomPlaylist = !mIsRandomPlaylist;
        mPlaylist.clear();
        mPlaylist.addAll(mPlaylistOrigin);
        if (mIsRandomPlaylist) {
            Collections.shuffle(mPlaylist, new Random(System.nanoTime()));
            // The given track moves to the front so shuffled play starts from it; ids not in the
            // list are ignored.
            if (!TextUtils.isEmpty(trackId) && mPlaylist.remove(trackId)) {
                mPlaylist.add(0, trackId);
            }
        }

        sendUpdateEvent();
    }

    private void sendUpdateEvent() {
        EventBus.getDefault().postSticky(new UpdatePlaylistEvent(mIsRandomPlaylist));
    }

    public void removeTrack(String soundId) {
        mPlaylist.remove(soundId);
        mPlaylistOrigin.remove(soundId);
    }
}
