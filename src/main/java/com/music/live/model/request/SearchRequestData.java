/*
 * Request data for a search: type MAKE_SEARCH and a null key, so each new search cancels the
 * previous one whatever its query; the query takes no part in the key.
 */
package com.music.live.model.request;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.music.live.network.RequestType;

public class SearchRequestData implements RequestData {

    private String mQuery;

    public SearchRequestData(String query) {
        mQuery = query;
    }

    @Override
    @NonNull
    public RequestType getType() {
        return RequestType.MAKE_SEARCH;
    }

    @Override
    @Nullable
    public String getKey() {
        return null;
    }

    public String getQuery() {
        return mQuery;
    }
}
