/*
 * Immutable event holding only a request id, set once.
 */
package com.music.live.model.event;

public class OnCloseSearchEvent {

    private int mRequestId;

    public OnCloseSearchEvent(int requestId) {
        mRequestId = requestId;
    }

    public int getRequestId() {
        return mRequestId;
    }
}
