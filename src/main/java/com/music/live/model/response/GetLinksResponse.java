/*
 * Gson models for link lookups: a list of url results, or a single one wrapped in
 * DirectUrlResponse. UrlResult is Savable and reports its url as its raw text, so the request
 * service stores that url as the row's body.
 */
package com.music.live.model.response;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetLinksResponse extends Response {

    public static class DirectUrlResponse extends Response{

        @SerializedName("result")
        private UrlResult mResult;

        @Nullable
        public UrlResult getResult() {
            return mResult;
        }
    }

    public static class UrlResult extends Response implements Savable{

        @SerializedName("url")
        private String mUrl;

        /**
         * Transient, so Gson never fills it; only setDirectUrlresult sets it.
         */
        private transient UrlResult mDirectUrlresult;

        public UrlResult getDirectUrlresult() {
            return mDirectUrlresult;
        }

        public void setDirectUrlresult(UrlResult directUrlresult) {
            mDirectUrlresult = directUrlresult;
        }

        public String getUrl() {
            return mUrl;
        }

        @Nullable
        @Override
        public String getRaw() {
            return getUrl();
        }
    }

    @SerializedName("result")
    @NonNull
    private List<UrlResult> mResult = new ArrayList<>();

    @NonNull
    public List<UrlResult> getResult() {
        return mResult;
    }

    /**
     * Returns the list itself when it has at most max items, else a live view of the first max;
     * five results with max 3 give items 0 to 2.
     */
    @NonNull
    public List<UrlResult> getFistElements(int max) {
        return (mResult.size() <= max) ? mResult : mResult.subList(0, max);
    }
}
