/*
 * Fans each request callback out to every registered listener in the order they were added. It
 * also carries the request type it was created for. Callers can check isEmpty to know when no
 * listener remains.
 */
package com.music.live.tools;

import com.music.live.model.request.RequestEntry;
import com.music.live.network.RequestType;

import java.util.ArrayList;
import java.util.List;

public class RequestListenerAggregator implements RequestListener {

    private List<RequestListener> mListeners = new ArrayList<>();
    private RequestType mRequestType = RequestType.UNKNOWN;

    public RequestListenerAggregator(RequestType requestType) {
        mRequestType = requestType;
    }

    public void addListener(RequestListener listener) {
        // Duplicates are kept, so a listener added twice is called twice per event, and
        // removeListener drops one occurrence.
        mListeners.add(listener);
    }

    public void removeListener(RequestListener listener) {
        mListeners.remove(listener);
    }

    public boolean isEmpty() {
        return mListeners.isEmpty();
    }

    public RequestType getRequestType() {
        return mRequestType;
    }

    @Override
    public void onRequestProgress(RequestEntry requestEntry, boolean inProgress) {
        // If a listener adds or removes listeners during this loop, the ArrayList iterator throws
        // ConcurrentModificationException.
        for (RequestListener listener : mListeners) {
            listener.onRequestProgress(requestEntry, inProgress);
        }
    }

    @Override
    public void onRequestSuccess(RequestEntry requestEntry) {
        for (RequestListener listener : mListeners) {
            listener.onRequestSuccess(requestEntry);
        }
    }

    @Override
    public void onRequestFailed(RequestEntry requestEntry) {
        for (RequestListener listener : mListeners) {
            listener.onRequestFailed(requestEntry);
        }
    }
}
