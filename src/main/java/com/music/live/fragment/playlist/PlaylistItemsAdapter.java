/*
 * Feeds the shared audio list adapter from one playlist's track list instead of a query result.
 * Item lookup and count are overridden, so rows follow the playlist's track order. A null playlist
 * gives zero rows, and the "more" popup receives the playlist id alongside the track id.
 */
package com.music.live.fragment.playlist;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.music.live.fragment.AudioItemAdapter;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.widget.MoreAudioPlaylistPopupMenu;

public class PlaylistItemsAdapter extends AudioItemAdapter {

    @Nullable
    private RealmPlaylist mPlaylist;

    public PlaylistItemsAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    /**
     * Replaces the source playlist and rebinds all rows, which also lets observers recount.
     */
    public void setPlaylist(@Nullable RealmPlaylist playlist) {
        mPlaylist = playlist;
        notifyDataSetChanged();
    }

    @Nullable
    @Override
    protected RealmAudioItem getItem(int position) {
        // Returns null for any position outside 0 to size-1, so the list is never indexed out of
        // range.
        return mPlaylist != null && position >= 0 && mPlaylist.getTracks().size() > position
                ? mPlaylist.getTracks().get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mPlaylist == null ? 0 : mPlaylist.getTracks().size();
    }

    @Override
    protected void onMoreButtonClicked(@NonNull View moreItemView, @NonNull String audioId) {
        if (mPlaylist != null) {
            new MoreAudioPlaylistPopupMenu(mFm, getContext(), moreItemView, audioId, mPlaylist.getId()).show();
        }
    }
}
