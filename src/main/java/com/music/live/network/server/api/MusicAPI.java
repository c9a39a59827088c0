/*
 * Declares two GET endpoints of the music server, relative to the endpoint set in Common; each
 * returns an RxJava Observable of the Gson-decoded response, with the named query parameters.
 */
package com.music.live.network.server.api;

import com.music.live.model.response.AudioItem;
import com.music.live.model.response.GetLinksResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface MusicAPI {

	@GET("/audio.search")
	Observable<AudioItem.SearchResponse> search(
					@Query("query") String query,
					@Query("format") String format,
					@Query("limit") int limit,
					@Query("app") String app);

	@GET("/audio.getlinks")
	Observable<GetLinksResponse> getLinks(
					@Query("hash") String hash,
					@Query("format") String format,
					@Query("app") String app);
}
