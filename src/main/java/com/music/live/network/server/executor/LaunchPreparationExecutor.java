/*
 * Runs startup housekeeping when the returned Observable is subscribed, then emits one empty
 * Response. The steps run in order on the subscribing thread: ensure the favorites playlist, copy
 * remote config into preferences, prune stored requests and items in one Realm transaction,
 * rebuild the library from saved audio files when no items remain, and create favorite playlists
 * from Parse. The class serves as its own listener for the pruning transaction.
 */
package com.music.live.network.server.executor;

import android.app.DownloadManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.request.LaunchPreparationRequest;
import com.music.live.model.request.RequestEntry;
import com.music.live.model.response.Response;
import com.music.live.tools.AppTool;
import com.music.live.tools.PlaylistTools;
import com.music.live.tools.PrefTools;
import com.music.live.tools.RealmTools;
import com.parse.ParseConfig;
import com.parse.ParseException;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.functions.Action1;

public class LaunchPreparationExecutor extends RequestExecutor<LaunchPreparationRequest> implements RealmTools.TransactionListener, PlaylistTools.OnLoadFromParseListener {

	private static final String LOG_TAG = LaunchPreparationExecutor.class.getName();

	public LaunchPreparationExecutor() {
		super(new LaunchPreparationRequest());
	}

	@Override
	@NonNull
	public Observable<Response> call(@NonNull final Context context) {
		return Observable.just(new Response())
				.doOnNext(new Action1<Response>() {
					@Override
					public void call(Response response) {
						//Prepare favorite playlist
						PlaylistTools.checkAndAddFavoritePlaylist(context);

						//Load config values from parse
						loadConfig(context);

						//Clear all no related requests to RequestEntry
						//and all data from old search
						RealmTools.safeTransaction(LaunchPreparationExecutor.this);

						restoreSaved();

						//Create playlist and
						// add they to favorites
						//if they is present
						PlaylistTools.createFavoritesBaseOnParse(LaunchPreparationExecutor.this);
					}
				});
	}

	private void loadConfig(@NonNull Context context) {
		try {
			PrefTools pref = PrefTools.from(context);
			// A ParseException stops at the failing read, so values set before it stay and later
			// ones keep their old values; a missing key stores null.
			pref.setAboutUs(ParseConfig.get().getString("about_us", null));
			pref.setShareTemplate(ParseConfig.get().getString("share_template", null));
			pref.setServerApp(ParseConfig.get().getString("server_app", null));
			pref.setServerURL(ParseConfig.get().getString("server_url", null));
		} catch (ParseException e) {
			Log.w(LOG_TAG, e.getMessage());
		}
	}

	@Override
	public void makeTransaction(Realm realm) {
		// Drops request entries of every other type, clears the search flag on all items, then
		// deletes items that are neither downloaded nor favorites, so only downloads and favorites
		// survive a launch.
		realm.where(RequestEntry.class)
				.notEqualTo("type", getData().getType().name())
				.findAll()
				.clear();
		RealmResults<RealmAudioItem> realmResults = realm.where(RealmAudioItem.class)
				.equalTo("isInSearch", true)
				.findAll();
		// Iterating from the end keeps the indices still to visit valid if the results shrink as
		// items stop matching the isInSearch query.
		for (int i = realmResults.size() - 1; i >= 0; i--) {
			realmResults.get(i).setIsInSearch(false);
		}
		realm.where(RealmAudioItem.class)
				.equalTo("isInDownload", false)
				.equalTo("isInFavorites", false)
				.findAll()
				.clear();
	}

	private void restoreSaved() {
		RealmTools.safeTransaction(new RealmTools.TransactionListener() {
			@Override
			public void makeTransaction(Realm realm) {
				// Saved files are imported only into an empty library.
				if (realm.where(RealmAudioItem.class).count() <= 0) {
					AppTool.removeTempFiles();
					File[] files = AppTool.getSavedFiles();
					if (files != null) {
						for (File file : files) {
							restoreFile(realm, file);
						}
					}
				}
			}
		});
	}

	private void restoreFile(@NonNull Realm realm, @NonNull File file) {
		// Everything from the first dot on is dropped, so "song.v2.mp3" gives the id "song".
		String name = file.getName().replaceAll("\\..*", "");
		if (!TextUtils.isEmpty(name) && file.exists() && file.isFile()) {
			try {
				Mp3File mp3file = new Mp3File(file);
				String artist = null;
				String title = null;
				if (mp3file.hasId3v2Tag()) {
					artist = mp3file.getId3v2Tag().getArtist();
					title = mp3file.getId3v2Tag().getTitle();
				}
				// A file without both ID3v2 artist and title is not restored, and its data file is
				// removed by id; a read or tag error only logs and leaves the file in place.
				if (!TextUtils.isEmpty(artist) && !TextUtils.isEmpty(title)) {
					RealmAudioItem realmAudioItem = realm.createObject(RealmAudioItem.class);
					realmAudioItem.setId(name);
					realmAudioItem.setArtistName(artist);
					realmAudioItem.setTrackName(title);
					// Restored files are marked fully downloaded and in the downloads list, which
					// also keeps them out of the next launch's pruning.
					realmAudioItem.setDownloadProgress(100);
					realmAudioItem.setDownloadStatus(DownloadManager.STATUS_SUCCESSFUL);
					realmAudioItem.setIsInDownload(true);
					realmAudioItem.setLength((int) mp3file.getLengthInMilliseconds());
				} else {
					AppTool.removeDataFile(name);
				}
			} catch (IOException | UnsupportedTagException | InvalidDataException e) {
				Log.w(LOG_TAG, "Could not to restore file because: " + e.getMessage());
			}
		}
	}

	/**
	 * Nothing happens once the Parse favorites have loaded.
	 */
	@Override
	public void onLoaded() {

	}
}
