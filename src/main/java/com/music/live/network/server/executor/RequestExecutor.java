package com.music.live.network.server.executor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.music.live.model.request.RequestData;
import com.music.live.model.response.Response;

import java.io.Serializable;

import rx.Observable;

/**
 * One request: its data, which gives type and key, and the work that call() runs on
 * NetworkExecutorService's threads. Serializable, since it travels in an intent extra.
 */
public abstract class RequestExecutor<T extends RequestData> implements Serializable {

    /**
     * Serialized with the executor, so the data object has to be serializable too.
     */
    private final T mData;

    public RequestExecutor(@NonNull T data) {
        mData = data;
    }

    @NonNull
    public T getData() {
        return mData;
    }

    @NonNull
    public abstract Observable<? extends Response> call(@NonNull Context context);
}
