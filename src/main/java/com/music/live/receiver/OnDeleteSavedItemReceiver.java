/*
 * Builds a one-shot broadcast that deletes a saved track's data file and its Realm records when
 * fired. getPendingIntent puts the sound id into both the intent data and an extra. onReceive
 * reads the extra, removes the file through AppTool, then in one Realm transaction strips the
 * track from every playlist holding it. It finishes by either resetting the item's download fields
 * or deleting the item.
 */
package com.music.live.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.tools.AppTool;
import com.music.live.tools.RealmTools;

import io.realm.Realm;
import io.realm.RealmResults;

public class OnDeleteSavedItemReceiver extends BroadcastReceiver {
    /**
     * Extra key that onReceive reads the id back from; the "sound" URI only makes each intent
     * distinct.
     */
    private static final String ARG_SOUND_ID = "ARG_SOUND_ID";

    private static final int REMOVE_REQUEST = 1;

    public static PendingIntent getPendingIntent(@NonNull Context context, @NonNull String soundId) {
        Intent intent = new Intent(context, OnDeleteSavedItemReceiver.class)
                .setData(Uri.fromParts("sound", soundId, null))
                .putExtra(ARG_SOUND_ID, soundId);

        // All intents share request code 1; the data tells them apart, so each track gets its own
        // PendingIntent. FLAG_ONE_SHOT lets it fire once.
        return PendingIntent.getBroadcast(context, REMOVE_REQUEST, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or a missing extra does nothing.
        final String soundId = intent == null ? null : intent.getStringExtra(ARG_SOUND_ID);
        if (soundId != null) {
            AppTool.removeDataFile(soundId);

            RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    final RealmResults<RealmPlaylist> playlists = realm.where(RealmPlaylist.class)
                            .equalTo("tracks.id", soundId).findAll();
                    // Both loops walk from the end, so removing an entry never shifts an index
                    // that is still to be visited.
                    for (int i = playlists.size() - 1; i >= 0; i--) {
                        RealmPlaylist playlist = playlists.get(i);
                        // Every copy of the track in a playlist is removed, not just the first.
                        for (int j = playlist.getTracks().size() - 1; j >= 0; j--) {
                            if (TextUtils.equals(playlist.getTracks().get(j).getId(), soundId)) {
                                playlist.getTracks().remove(j);
                            }
                        }
                    }

                    RealmAudioItem item = realm.where(RealmAudioItem.class)
                            .equalTo("id", soundId).findFirst();
                    if (item != null) {
                        // An item still used by search or favorites is kept with its download
                        // flag, progress and status reset to false and 0; any other item is
                        // deleted.
                        if (item.isInSearch() || item.isInFavorites()) {
                            item.setIsInDownload(false);
                            item.setDownloadProgress(0);
                            item.setDownloadStatus(0);
                        } else {
                            item.removeFromRealm();
                        }
                    }
                }
            });
        }
    }
}
