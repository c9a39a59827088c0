/*
 * Request data for fetching a track's links. Play mode uses type GET_LINKS_PLAY with a null key,
 * so a new play request cancels any earlier one; download mode uses GET_LINKS_DOWNLOAD keyed by
 * track id, so downloads of different tracks run side by side.
 */
package com.music.live.model.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.music.live.network.RequestType;

public class GetLinksRequestData implements RequestData {

    private String mTrackId;
    private boolean mDownloadMode;

    public GetLinksRequestData(String trackId, boolean downloadMode) {
        mTrackId = trackId;
        mDownloadMode = downloadMode;
    }

    @Override
    @NonNull
    public RequestType getType() {
        return mDownloadMode ? RequestType.GET_LINKS_DOWNLOAD : RequestType.GET_LINKS_PLAY;
    }

    @Override
    @Nullable
    public String getKey() {
        return mDownloadMode ? mTrackId : null;
    }

    public String getTrackId() {
        return mTrackId;
    }
}
