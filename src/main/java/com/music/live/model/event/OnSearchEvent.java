/*
 * Immutable event holding a request id, the query text and a submit flag; the text is annotated
 * non-null, but the constructor does not check it.
 */
package com.music.live.model.event;

import android.support.annotation.NonNull;

public class OnSearchEvent {

    private int mRequestId;
    @NonNull
    private String mValue;
    private boolean mIsSubmit;

    public OnSearchEvent(int requestId, @NonNull String value, boolean isSubmit) {
        mRequestId = requestId;
        mValue = value;
        mIsSubmit = isSubmit;
    }

    public int getRequestId() {
        return mRequestId;
    }

    @NonNull
    public String getValue() {
        return mValue;
    }

    public boolean isSubmit() {
        return mIsSubmit;
    }
}
