/*
 * Keeps a single playlist's view in step with stored data and removes a track from the playlist
 * after the user confirms. Both Realm change callbacks and OnPlaylistChangeEvent refresh the view.
 * A confirmed REQ_REMOVE_PLAYLIST that carries both a playlist id and an audio id deletes the
 * matching track inside a transaction on the default Realm.
 */
package com.music.live.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.model.event.OnPlaylistChangeEvent;
import com.music.live.tools.RealmTools;
import com.music.live.tools.Sequence;
import com.music.live.view.PlaylistView;

import io.realm.Realm;

public class PlaylistPresenter extends BaseTabPresenter<PlaylistView> {

	public final static String ARG_PLAYLIST_ID = "ARG_PLAYLIST_ID";
	public final static String ARG_SOUND_ID = "ARG_SOUND_ID";

	public final static int REQ_REMOVE_PLAYLIST = Sequence.get().nextInt();

	@Override
	public void onChange() {
		super.onChange();
		getView().onPlaylistChanged();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(OnPlaylistChangeEvent event) {
		getView().onPlaylistChanged();
	}

	@Override
	protected void onConfirmedEvent(int requestCode, @NonNull final Bundle data) {
		if (requestCode == REQ_REMOVE_PLAYLIST) {
			// Both keys are required; without ARG_PLAYLIST_ID, getLong would return 0, which
			// removeFromPlaylist rejects anyway.
			if (data.containsKey(ARG_SOUND_ID) && data.containsKey(ARG_PLAYLIST_ID)) {
				long playlistId = data.getLong(ARG_PLAYLIST_ID);
				String audioId = data.getString(ARG_SOUND_ID);
				removeFromPlaylist(playlistId, audioId);
			}
		}
	}

	private void removeFromPlaylist(final long playlistId, @Nullable final String audioId) {
		if (!TextUtils.isEmpty(audioId) && playlistId != 0) {
			RealmTools.safeTransaction(getDefaultRealm(), new RealmTools.TransactionListener() {
				@Override
				public void makeTransaction(Realm realm) {
					RealmPlaylist realmPlaylist = realm.where(RealmPlaylist.class)
							.equalTo("id", playlistId)
							.findFirst();
					if (realmPlaylist != null) {
						// Only the first matching entry is removed, so a track added twice keeps
						// its other copy.
						for (int index = 0; index < realmPlaylist.getTracks().size(); index++) {
							if (TextUtils.equals(realmPlaylist.getTracks().get(index).getId(), audioId)) {
								realmPlaylist.getTracks().remove(index);
								break;
							}
						}
					}
				}
			});
			// Called once safeTransaction returns, whether or not a playlist or track matched.
			getView().onPlaylistChanged();
		}
	}
}
