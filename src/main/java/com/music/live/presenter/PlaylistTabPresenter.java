/*
 * Passes the id and name from each OnOpenPlaylistEvent to the view so it can open that playlist.
 */
package com.music.live.presenter;

import android.support.annotation.NonNull;

import com.music.live.base.BasePresenter;
import com.music.live.model.event.OnOpenPlaylistEvent;
import com.music.live.view.PlaylistTabView;

public class PlaylistTabPresenter extends BasePresenter<PlaylistTabView> {

	@SuppressWarnings("unused")
	public void onEvent(@NonNull OnOpenPlaylistEvent event) {
		getView().onOpenPlaylist(event.getPlaylistId(), event.getPlaylistName());
	}
}
