/*
 * Presents the list of playlists, deletes a playlist after the user confirms and relays the small
 * player's size to the view. The size listener is a separate object, registered as a sticky
 * subscriber on the default EventBus from onStart to onStop, so the last posted size reaches the
 * view each time it starts.
 */
package com.music.live.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.music.live.base.BasePresenter;
import com.music.live.model.RealmPlaylist;
import com.music.live.model.event.OnSmallPlayerSizeChangedEvent;
import com.music.live.tools.RealmTools;
import com.music.live.tools.Sequence;
import com.music.live.view.PlaylistsView;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

public class PlaylistsPresenter extends BasePresenter<PlaylistsView> {

	public final static String ARG_PLAYLIST_ID = "ARG_PLAYLIST_ID";
	public final static int REQ_REMOVE_PLAYLIST = Sequence.get().nextInt();

	private StickyEventListener mStickyEventListener = new StickyEventListener(this);

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().registerSticky(mStickyEventListener);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(mStickyEventListener);
		super.onStop();
	}

	@Override
	protected void onConfirmedEvent(int requestCode, @NonNull final Bundle data) {
		if (requestCode == REQ_REMOVE_PLAYLIST) {
			if (data.containsKey(ARG_PLAYLIST_ID)) {
				// Clears every stored playlist whose id equals the confirmed one, inside a
				// transaction; this overload is given no Realm, unlike the call in
				// PlaylistPresenter.
				RealmTools.safeTransaction(new RealmTools.TransactionListener() {
					@Override
					public void makeTransaction(Realm realm) {
						long playlistId = data.getLong(ARG_PLAYLIST_ID);
						realm.where(RealmPlaylist.class)
								.equalTo("id", playlistId)
								.findAll().clear();
					}
				});
			}
		}
	}

	public static class StickyEventListener {

		private PlaylistsPresenter mPresenter;

		public StickyEventListener(PlaylistsPresenter presenter) {
			this.mPresenter = presenter;
		}

		@SuppressWarnings("unused")
		public void onEvent(OnSmallPlayerSizeChangedEvent event) {
			this.mPresenter.getView().onSmallPlayerSizeChange(event.getWidth(), event.getHeight());
		}
	}
}
