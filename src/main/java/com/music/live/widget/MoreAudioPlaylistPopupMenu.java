/*
 * Track popup menu for tracks listed inside a playlist. It swaps in the playlist item menu, and
 * its remove action asks for confirmation through a dialog that carries both the track id and the
 * playlist id.
 */
package com.music.live.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.music.live.R;
import com.music.live.dialog.AlertDialog;
import com.music.live.presenter.PlaylistPresenter;

public class MoreAudioPlaylistPopupMenu extends MorePopupMenu {
    @NonNull
    private Long mPlaylistId;

    public MoreAudioPlaylistPopupMenu(@NonNull FragmentManager fm, @NonNull Context context, @NonNull View anchor, @NonNull String audioId, @NonNull Long playlistId) {
        super(fm, context, anchor, audioId);
        mPlaylistId = playlistId;
    }

    @Override
    protected int getMenuRes() {
        // This is called from the base constructor before mPlaylistId is assigned, so it must
        // return a constant and must not read fields.
        return R.menu.audio_track_playlist_item;
    }


    @Override
    protected void onRemove() {
        Bundle data = new Bundle();
        data.putString(PlaylistPresenter.ARG_SOUND_ID, getAudioId());
        data.putLong(PlaylistPresenter.ARG_PLAYLIST_ID, mPlaylistId);
        // Tags the confirmation with REQ_REMOVE_PLAYLIST and puts both ids in the bundle. The
        // message names the track as artist - title, or is empty if Realm has no such item.
        AlertDialog.showSingle(mFm, getContext().getString(R.string.msg_conf_remove_item, getSoundData()), PlaylistPresenter.REQ_REMOVE_PLAYLIST, data);
    }

}
