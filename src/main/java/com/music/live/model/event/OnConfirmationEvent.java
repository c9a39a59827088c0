/*
 * Immutable event pairing a request id with an optional arguments Bundle.
 */
package com.music.live.model.event;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class OnConfirmationEvent {

    private int mReqId;
    @Nullable
    private Bundle mArguments;

    public OnConfirmationEvent(int reqId, @Nullable Bundle arguments) {
        mReqId = reqId;
        mArguments = arguments;
    }

    public int getReqId() {
        return mReqId;
    }

    /**
     * Never null: a missing Bundle becomes the shared, immutable Bundle.EMPTY, so callers should
     * only read from it.
     */
    @NonNull
    public Bundle getArguments() {
        return (mArguments == null) ? Bundle.EMPTY : mArguments;
    }
}
