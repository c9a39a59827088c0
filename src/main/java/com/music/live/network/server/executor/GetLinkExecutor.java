/*
 * Resolves a track hash to a playable direct link. call fetches the candidate links, takes the
 * first four and probes them one by one with blocking HTTP requests. It emits the first candidate
 * whose lookup yields a direct result that itself answers successfully with a non-empty body.
 * checkUrl stores that direct result on the candidate as a side effect, and the final map reads it
 * back.
 */
package com.music.live.network.server.executor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.music.live.model.request.GetLinksRequestData;
import com.music.live.model.response.GetLinksResponse;
import com.music.live.network.server.api.Common;
import com.music.live.network.server.api.MusicAPI;
import com.music.live.tools.PrefTools;
import com.music.live.tools.StreamTools;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

public class GetLinkExecutor extends RequestExecutor<GetLinksRequestData> {
	
	/**
	 * The most candidates from one link response that are probed.
	 */
	private static final int MAX_COUNT_FILTER = 4;
	
	private static final Gson GSON = new Gson();
    /**
     * This client is separate from the shared client in Common, so probes use OkHttp's default
     * timeouts.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    
	public GetLinkExecutor(@NonNull GetLinksRequestData data) {
		super(data);
	}

	@Override
	@NonNull
	public Observable<GetLinksResponse.UrlResult> call(@NonNull Context context) {
		return getRequest(
						context)
						.flatMapIterable(new Func1<GetLinksResponse, Iterable<GetLinksResponse.UrlResult>>() {
							@Override
							public Iterable<GetLinksResponse.UrlResult> call(GetLinksResponse getLinksResponse) {
								return getLinksResponse.getFistElements(MAX_COUNT_FILTER);
							}
						})
						.first(new Func1<GetLinksResponse.UrlResult, Boolean>() {
							@Override
							public Boolean call(GetLinksResponse.UrlResult urlResult) {
								// checkUrl must run before the null test, since it is what sets
								// the direct result; if no candidate passes, first ends the stream
								// with a NoSuchElementException.
								return checkUrl(urlResult) && (urlResult.getDirectUrlresult() != null);
							}
						})
			.map(new Func1<GetLinksResponse.UrlResult, GetLinksResponse.UrlResult>() {
				@Override
				public GetLinksResponse.UrlResult call(GetLinksResponse.UrlResult urlResult) {
					return urlResult.getDirectUrlresult();
				}
			});
	}

	private Observable<GetLinksResponse> getRequest(@NonNull Context context) {
		return Common.getAPI(context, MusicAPI.class)
						.getLinks(
										getData().getTrackId(),
										"json",
										PrefTools.from(context).getServerApp());
	}
	
	private boolean checkUrl(GetLinksResponse.UrlResult urlResult) {
        Response result = getAudioUrlResponse(urlResult.getUrl());
        if ((result != null) && (!Thread.currentThread().isInterrupted())) {
            try {
				// A body of up to 32768 bytes is read as JSON; an unknown length reports -1 and
				// also passes, while a larger body makes the check fail.
				if (result.body().contentLength() <= (4 * 8 * 1024)) {
				    String body = result.body().string();
				    
				    GetLinksResponse.DirectUrlResponse directUrlResponse = 
				    				GSON.fromJson(body, 
				    								GetLinksResponse.DirectUrlResponse.class);
				    
					// Set even when null, so a failed lookup leaves no stale result on the item. An
					// empty body parses to no response at all, which is no result either.
					urlResult.setDirectUrlresult(directUrlResponse == null ? null : directUrlResponse.getResult());
					if ((urlResult.getDirectUrlresult() != null) 
							&& (!Thread.currentThread().isInterrupted())) {
				    	result = getAudioUrlResponse(urlResult.getDirectUrlresult().getUrl());
				    } else {
				    	result = null;
				    }
				    // Only the second, direct probe is held to a successful status and a positive
				    // length.
				    return (result != null) 
				    		&& (!Thread.currentThread().isInterrupted())
				    		&& result.isSuccessful() 
				    		&& result.body().contentLength() > 0;
				}
			} catch (IOException | JsonSyntaxException e) { 
			} finally {
				// The last probe's answer is closed, whether its body was read or not.
				StreamTools.close(result == null ? null : result.body());
			}
        }
        return false;
    }
	
	/**
	 * Returns null for an empty URL, an interrupted thread or a failed call; a response with an
	 * error status is still returned.
	 */
	@Nullable
    private Response getAudioUrlResponse(String url) {
        Response response = null;
        if (!TextUtils.isEmpty(url) && (!Thread.currentThread().isInterrupted())) {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                response = HTTP_CLIENT.newCall(request).execute();
            } catch (IOException e) { }
        }
        
        return response;
    }
}
