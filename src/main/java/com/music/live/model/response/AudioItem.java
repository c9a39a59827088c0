/*
 * Gson model of one search hit, mapping the JSON keys hash, length, artist and track;
 * SearchResponse nests hits under result.items. Both wrappers start with empty defaults, so a
 * reply lacking those keys yields an empty list instead of null.
 */
package com.music.live.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AudioItem {

    @SerializedName("hash")
    private String mId;
    @SerializedName("length")
    private int mLength;
    @SerializedName("artist")
    private String mArtist;
    @SerializedName("track")
    private String mTrackName;

    public String getId() {
        return mId;
    }

    public int getLength() {
        return mLength;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getTrackName() {
        return mTrackName;
    }

    public static class Result {

        @SerializedName("items")
        private List<AudioItem> mItems = new ArrayList<>();

        public List<AudioItem> getItems() {
            return mItems;
        }
    }

    public static class SearchResponse extends Response {

        @SerializedName("result")
        private Result mResult = new Result();

        public Result getResult() {
            return mResult;
        }
    }
}
