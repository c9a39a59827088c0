/*
 * Runs a search on the music server and mirrors the result list into Realm before passing the
 * response on. In one transaction it deletes items that were only search results and unflags the
 * rest. It then flags each returned item as a search hit, creating rows for ids not yet stored.
 */
package com.music.live.network.server.executor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.music.live.model.RealmAudioItem;
import com.music.live.model.request.SearchRequestData;
import com.music.live.model.response.AudioItem;
import com.music.live.network.server.api.Common;
import com.music.live.network.server.api.MusicAPI;
import com.music.live.tools.PrefTools;
import com.music.live.tools.RealmTools;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class SearchExecutor extends RequestExecutor<SearchRequestData> {
	
	/**
	 * Sent as the limit parameter of each search.
	 */
	private static final int SEARCH_COUNT = 30;
	
	public SearchExecutor(@NonNull SearchRequestData data) {
		super(data);
	}

	@Override
	@NonNull
	public Observable<AudioItem.SearchResponse> call(@NonNull Context context) {
		return getRequest(context)
				.doOnNext(new Action1<AudioItem.SearchResponse>() {
					@Override
					public void call(
									final AudioItem.SearchResponse searchResponse) {						
						
						RealmTools.safeTransaction(new RealmTools.TransactionListener() {
							@Override
							public void makeTransaction(Realm realm) {
								// Deleting search-only rows first means the unflag pass touches
								// only favorites and downloads, which keep their rows and are
								// flagged again if returned.
								realm.where(RealmAudioItem.class)
									.equalTo("isInSearch", true)
									.equalTo("isInFavorites", false)
									.equalTo("isInDownload", false)
									.findAll()
									.clear();
								RealmResults<RealmAudioItem> realmResults = 
										realm.where(RealmAudioItem.class)
												.equalTo("isInSearch", true)
												.findAll();
								for (int i = realmResults.size() - 1; i >= 0; i--) {
									realmResults.get(i).setIsInSearch(false);
								}
								saveAudioItems(realm, searchResponse.getResult().getItems());
							}
						});
					}
				});
	}

	private void saveAudioItems(Realm realm, List<AudioItem> audioItems) {
		for (AudioItem audioItem : audioItems) {
			// An interrupt stops the loop, leaving only the items handled so far flagged.
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
			RealmAudioItem realmAudioItem = realm.where(RealmAudioItem.class)
					.equalTo("id", audioItem.getId())
					.findFirst();
			// An existing row keeps its stored artist, title and length and only gets the search
			// flag, so favorites and downloads are neither duplicated nor overwritten.
			if (realmAudioItem == null) {
				realmAudioItem = realm.createObject(RealmAudioItem.class);
				realmAudioItem.setId(audioItem.getId());
				realmAudioItem.setArtistName(audioItem.getArtist());
				realmAudioItem.setTrackName(audioItem.getTrackName());
				realmAudioItem.setLength(audioItem.getLength());
			}
			realmAudioItem.setIsInSearch(true);
		}
	}
	
	private Observable<AudioItem.SearchResponse> getRequest(@NonNull Context context) {
		return Common.getAPI(context, MusicAPI.class)
						.search(
										getData().getQuery(),
										"json",
										SEARCH_COUNT,
										PrefTools.from(context).getServerApp());
	}
}
