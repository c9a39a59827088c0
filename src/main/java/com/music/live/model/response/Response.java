/*
 * Base for Gson responses: status is read from the JSON, while the transient raw text is skipped
 * by Gson and set only through setRaw.
 */
package com.music.live.model.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("status")
    private String mStatus;
    @Nullable
    private transient String mRaw;

    public String getStatus() {
        return mStatus;
    }

    @Nullable
    public String getRaw() {
        return mRaw;
    }

    public void setRaw(@Nullable String raw) {
        mRaw = raw;
    }
}
