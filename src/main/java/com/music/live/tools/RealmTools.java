/*
 * Wraps Realm writes in a begin/commit block that cancels and logs on any error instead of
 * throwing, and looks up audio items by id. A caller either passes an open Realm it owns or lets a
 * helper open the default Realm and close it before returning.
 */
package com.music.live.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.music.live.model.RealmAudioItem;

import io.realm.Realm;

public class RealmTools {

    private static final String LOG_TAG = RealmTools.class.getName();

    /**
     * Save status of {@link RealmAudioItem}
     * @param realm - {@link Realm} instance
     * @param item - {@link RealmAudioItem} item
     * @param status - new status
     */
    public static void saveStatus(@NonNull Realm realm, @Nullable final RealmAudioItem item, final int status) {
        if (item != null) {
            // The listener ignores its Realm argument and changes the item directly, so the item
            // must belong to the realm passed here.
            safeTransaction(realm, new TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    item.setDownloadStatus(status);
                }
            });
        }
    }

    public static void safeTransaction(@NonNull TransactionListener listener) {
        Realm realm = Realm.getDefaultInstance();
        try {
            // The default Realm is closed even when the transaction fails, so managed objects read
            // from it are invalid afterwards.
            safeTransaction(realm, listener);
        } finally {
            realm.close();
        }
    }

    public static void safeTransaction(@NonNull Realm realm, @NonNull TransactionListener listener) {
        try {
            realm.beginTransaction();
            listener.makeTransaction(realm);
            realm.commitTransaction();
        } catch (Throwable e) {
            Log.w(LOG_TAG, e.getMessage(), e);
            realm.cancelTransaction();
        }
    }

    @Nullable
    public static RealmAudioItem getAudioItem(@Nullable Realm realm, @Nullable String soundId) {
        RealmAudioItem item = null;
        // A null or empty id returns null without opening a Realm.
        if (!TextUtils.isEmpty(soundId)) {
            boolean isClosable = false;
            try {
                if (realm == null) {
                    isClosable = true;
                    realm = Realm.getDefaultInstance();
                }
                item = realm.where(RealmAudioItem.class).equalTo("id", soundId).findFirst();
                // The Realm opened here is closed below, so its item is handed out as a copy.
                return isClosable && item != null ? realm.copyFromRealm(item) : item;
            } finally {
                if (isClosable && realm != null) {
                    realm.close();
                }
            }
        }
        return item;
    }

    /**
     * Receives the Realm on which the transaction was begun.
     */
    public interface TransactionListener {
        void makeTransaction(Realm realm);
    }

}
