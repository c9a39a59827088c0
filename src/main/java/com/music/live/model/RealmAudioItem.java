/*
 * Stores one track as a Realm row: its id, length, artist and track names, where the audio comes
 * from, and its download progress and status. The three flags are independent, so one row can be a
 * search result, a favourite and a download at once. Fields are read and written only through the
 * accessors, which Realm's generated proxy overrides for managed objects.
 */
package com.music.live.model;

import io.realm.RealmObject;

/**
 * A track known to the app: a search result, a favourite or a download. Download status follows
 * DownloadManager's numbers, with the app's own steps between them (8 means saved).
 */
public class RealmAudioItem extends RealmObject {

    /**
     * The track's id, used elsewhere in this document to name a track, for example in download
     * requests and progress events.
     */
    private String id;
    private int length;
    private String artistName;
    private String trackName;
    /**
     * Each flag marks one list the track belongs to; clearing one leaves the others unchanged.
     */
    private boolean isInSearch;
    private boolean isInFavorites;
    private boolean isInDownload;
    private int downloadProgress;
    /**
     * Holds the DownloadManager-style status number described above, with 8 meaning the file is
     * saved.
     */
    private int downloadStatus;
    /**
     * Where the track's audio is fetched from when it is played or downloaded.
     */
    private String sourceURL;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public boolean isInSearch() {
        return isInSearch;
    }

    public void setIsInSearch(boolean isInSearch) {
        this.isInSearch = isInSearch;
    }

    public boolean isInFavorites() {
        return isInFavorites;
    }

    public void setIsInFavorites(boolean isInFavorites) {
        this.isInFavorites = isInFavorites;
    }

    public boolean isInDownload() {
        return isInDownload;
    }

    public void setIsInDownload(boolean isInDownload) {
        this.isInDownload = isInDownload;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getSourceURL() {
        return sourceURL;
    }

    public void setSourceURL(String sourceURL) {
        this.sourceURL = sourceURL;
    }
}
