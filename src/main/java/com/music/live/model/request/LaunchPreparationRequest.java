/*
 * Fixed request data for the launch step: type SPLASH_REQUEST and a null key, so a new launch
 * request replaces any still in progress.
 */
package com.music.live.model.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.music.live.network.RequestType;

public class LaunchPreparationRequest implements RequestData {
    @Override
    @NonNull
    public RequestType getType() {
        return RequestType.SPLASH_REQUEST;
    }

    @Override
    @Nullable
    public String getKey() {
        return null;
    }
}
