/*
 * Hosts a child container that shows either the list of playlists or one opened playlist, and
 * reports the tab's title and back state. On a fresh start it adds the playlist list. Opening a
 * playlist stores its name, posts a header-update event, and swaps in the matching fragment. A
 * non-empty stored name means a playlist is open: the title becomes that name, and goBack restores
 * the list and clears the name. The name is saved in instance state, so the title and back state
 * survive recreation.
 */
package com.music.live.fragment.playlist;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.fragment.BackableTab;
import com.music.live.fragment.TitlableTab;
import com.music.live.model.event.OnUpdateHeaderEvent;
import com.music.live.presenter.PlaylistTabPresenter;
import com.music.live.view.PlaylistTabView;

import de.greenrobot.event.EventBus;

public class PlaylistTabFragment extends BaseFragment<PlaylistTabView, PlaylistTabPresenter> implements PlaylistTabView, TitlableTab, BackableTab {

    private static final String ARG_STATE = "ARG_STATE";

    @Nullable
    private String mPlaylistName;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is added only on a fresh start. After recreation the child fragment manager
        // restores its own children, so adding here again would stack a second list.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.playlist_tab_container, new PlaylistsFragment())
                    .commit();
        } else {
            mPlaylistName = savedInstanceState.getString(ARG_STATE, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_STATE, mPlaylistName);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fr_playlist_tab;
    }

    @Override
    protected PlaylistTabPresenter createPresenter() {
        return new PlaylistTabPresenter();
    }

    @Override
    protected PlaylistTabView getBaseView() {
        return this;
    }

    @Override
    public void onOpenPlaylist(long id, String name) {
        // Playlist id 1 is the built-in favorites list
        Fragment playlistFmt = id == 1L
                ? new FavoritesFragment()
                : PlaylistFragment.getInstance(id);

        mPlaylistName = name;
        EventBus.getDefault().post(new OnUpdateHeaderEvent());

        getChildFragmentManager().beginTransaction()
                .replace(R.id.playlist_tab_container, playlistFmt)
                .commit();
    }

    @Nullable
    @Override
    public String getTitle() {
        // Falls back to the app name when no playlist is open, for example after goBack sets the
        // name to null.
        return TextUtils.isEmpty(mPlaylistName) ? getString(R.string.app_name) : mPlaylistName;
    }

    @Override
    public boolean isShowBack() {
        return !TextUtils.isEmpty(mPlaylistName);
    }

    @Override
    public boolean goBack() {
        if (!isShowBack()) {
            return false;
        } else {
            // Clearing the name first makes isShowBack false, so a second back press returns false
            // and is left to the caller.
            mPlaylistName = null;
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.playlist_tab_container, new PlaylistsFragment())
                    .commit();

            return true;
        }
    }
}
