/*
 * Stores a playlist as a Realm row with a name, a sort key and an ordered list of track rows,
 * shared with other playlists rather than copied.
 */
package com.music.live.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A named list of tracks; id 1 is the favourites playlist, which sorts first through sortOrder.
 */
public class RealmPlaylist extends RealmObject {

    private long id;
    private String name;
    private int sortOrder;
    /**
     * The list starts empty, so an unmanaged playlist can be filled before it is written to Realm;
     * its order is the playlist's order.
     */
    private RealmList<RealmAudioItem> tracks = new RealmList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public RealmList<RealmAudioItem> getTracks() {
        return tracks;
    }
}
