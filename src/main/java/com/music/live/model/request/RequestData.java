/*
 * Describes a request by its type and an optional key; it is Serializable so it can travel inside
 * an Intent.
 */
package com.music.live.model.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.music.live.network.RequestType;

import java.io.Serializable;

public interface RequestData extends Serializable{
    @NonNull
    RequestType getType();

    @Nullable
    String getKey();
}
