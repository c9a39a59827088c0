/*
 * Kinds of network request; a constant's name is the type string stored with each request row.
 */
package com.music.live.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public enum RequestType {
    SPLASH_REQUEST,
    MAKE_SEARCH,
    GET_LINKS_PLAY,
    GET_LINKS_DOWNLOAD,
    UNKNOWN;

    /**
     * Matches a constant name ignoring case; null, empty or unmatched text gives UNKNOWN. For
     * example "make_search" gives MAKE_SEARCH and "foo" gives UNKNOWN.
     */
    @NonNull
    public static RequestType fromString(@Nullable String type) {
        if (!TextUtils.isEmpty(type)) {
            for (RequestType requestType : values()) {
                if (requestType.name().equalsIgnoreCase(type)) {
                    return requestType;
                }
            }
        }
        return UNKNOWN;
    }

}
