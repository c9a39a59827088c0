/*
 * Builds and caches Retrofit service proxies for the music server. getAPI keys the cache by
 * interface class and, on a miss, builds a RestAdapter through getRestAdapter. Every adapter
 * shares one OkHttp client and one Gson instance, both set up once in the static block, and takes
 * its endpoint from the stored server URL.
 */
package com.music.live.network.server.api;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.music.live.tools.PrefTools;
import com.squareup.okhttp.OkHttpClient;

import io.realm.RealmObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class Common {

	private static final String LOG_TAG = "!MusicLife";

	/**
	 * Nothing here clears this map, so a cached proxy keeps the endpoint that was stored when it
	 * was built.
	 */
	private static final Map<Class<?>, Object> API_CACHE = new HashMap<Class<?>, Object>();
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final int CONNECT_TIMEOUT = 10;
	private static final int WRITE_TIMEOUT = 2 * 60;
	private static final int TIMEOUT = 60;
	private static Gson gson;
	
	private Common() {
	}

	@NonNull
	public static <T> T getAPI(@NonNull final Context context, @NonNull final Class<T> apiClass) {
		T result;
		Object apiObject = API_CACHE.get(apiClass);
		// A cached entry is reused unless its runtime class is apiClass itself; otherwise a new
		// proxy is built and replaces it in the cache.
		if (apiObject == null || apiClass.equals(apiObject.getClass())) {
			RestAdapter restAdapter = getRestAdapter(context).build();

			result = restAdapter.create(apiClass);
			API_CACHE.put(apiClass, result);
		} else {
			result = (T) apiObject;
		}
		return result;
	}

	static RestAdapter.Builder getRestAdapter(@NonNull final Context context) {
		return new RestAdapter.Builder()
						.setLog(new AndroidLog(LOG_TAG))
						.setLogLevel(RestAdapter.LogLevel.BASIC)
						.setConverter(new GsonConverter(gson))
						.setClient(new OkClient(CLIENT))
						.setEndpoint(
										PrefTools
														.from(context)
														.getServerURL());
	}

	static {
		CLIENT.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
		CLIENT.setWriteTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS);
		CLIENT.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
		
		// Fields declared by RealmObject itself are left out of JSON, so only the fields of model
		// subclasses are read or written; no class is skipped as a whole.
		gson = new GsonBuilder()
				.setExclusionStrategies(new ExclusionStrategy() {
					
					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						return f.getDeclaringClass().equals(
					             RealmObject.class);
					}
					
					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}
				})
				.create();
	}
}
