package com.music.live.tools;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.music.live.R;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import io.realm.Realm;

import java.util.List;

/**
 * Keeps local Realm favorites and playlists in sync with Parse "FavoriteAudioItem" records for the
 * current user.
 */
public class PlaylistTools {

    private static final String PARSE_FAVORITE_AUDIO = "FavoriteAudioItem";

    /**
     * Add to favorite or remove from favorite
     * @param soundId - sound id
     * @return true if the item has been added to favorites
     */
    public static boolean addOrRemoveToFavorite(@NonNull Context context, @Nullable final String soundId) {
        // Does nothing and returns false for an empty id or an item that is not in Realm. The
        // toast is shown only when the item was added.
        boolean isAdded = false;
        String msg = null;
        if (!TextUtils.isEmpty(soundId)) {
            Realm realm = Realm.getDefaultInstance();
            try {
                final RealmAudioItem item = RealmTools.getAudioItem(realm, soundId);
                if (item != null) {
                    msg = String.format("%s - %s", item.getArtistName(), item.getTrackName());

                    // The toggle runs in a transaction, and the new state is read back after it.
                    // If the transaction fails, the flag is unchanged and Parse is updated to
                    // match the old state.
                    RealmTools.safeTransaction(realm, new RealmTools.TransactionListener() {
                        @Override
                        public void makeTransaction(Realm realm) {
                            // Toggle save or remove from favorite
                            item.setIsInFavorites(!item.isInFavorites());
                        }
                    });
                    // A local add stores a new Parse record without checking for an existing one,
                    // so repeated toggles can leave duplicates. Removal deletes every match of the
                    // current user.
                    if (item.isInFavorites()) {
                        isAdded = true;
                        saveFavoriteToParse(item);
                    } else {
                        removeFavoriteFromParse(soundId);
                    }
                }
            } finally {
                realm.close();
            }
            // The message is built from Realm data before realm.close(), since the item cannot be
            // read after the Realm is closed.
            if (isAdded && !TextUtils.isEmpty(msg)) {
                msg = context.getString(R.string.msg_favorite, msg, context.getString(R.string.default_playlist_name));
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
        return isAdded;
    }

    /**
     * Save favorite audio to parse for current user
     * @param item - {@link RealmAudioItem} item
     */
    private static void saveFavoriteToParse(@NonNull RealmAudioItem item) {
        ParseObject parseItem = new ParseObject(PARSE_FAVORITE_AUDIO);
        parseItem.put("id", item.getId());
        parseItem.put("artistName", item.getArtistName());
        parseItem.put("trackName", item.getTrackName());
        parseItem.put("trackLength", item.getLength());
        // The app always has a current user (an automatic one until it logs in), so the record
        // is tied to it.
        parseItem.put("user", ParseUser.getCurrentUser());
        parseItem.saveInBackground();
    }

    /**
     * Remove favorite of current user from parse
     * @param id - id of {@link RealmAudioItem}
     */
    private static void removeFavoriteFromParse(@NonNull String id) {
        ParseQuery<ParseObject> delQuery = ParseQuery.getQuery(PARSE_FAVORITE_AUDIO).whereEqualTo("id", id)
                .whereEqualTo("user", ParseUser.getCurrentUser());
        delQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (objects != null) {
                    // Deletion is fire-and-forget. Errors are not reported, and when the query
                    // fails objects is null and nothing happens.
                    for (int i = objects.size()-1; i>=0; i--) {
                        objects.get(i).deleteInBackground();
                    }
                }
            }
        });
    }

    public static void createFavoritesBaseOnParse(final OnLoadFromParseListener listener) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(PARSE_FAVORITE_AUDIO).whereEqualTo("user", ParseUser.getCurrentUser());
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(@Nullable List<ParseObject> objects, ParseException e) {
                // The listener fires even when the query fails. Each record is written in its own
                // transaction before onLoaded is called.
                if (objects!=null) {
                    for (final ParseObject object : objects) {
                        convertToRealm(object);
                    }
                }
                listener.onLoaded();
            }
        });
    }

    /**
     * Each record goes into its own transaction.
     */
    private static void convertToRealm(final ParseObject parseObject) {
        final String soundId = parseObject.getString("id");
        RealmTools.safeTransaction(new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                RealmAudioItem realmItem = RealmTools.getAudioItem(realm, soundId);
                if (realmItem == null) {
                    // Only id, length, artist and track name are copied. Existing items keep their
                    // own fields and are only marked as favorites.
                    realmItem = realm.createObject(RealmAudioItem.class);
                    realmItem.setId(soundId);
                    realmItem.setLength(parseObject.getInt("trackLength"));
                    realmItem.setArtistName(parseObject.getString("artistName"));
                    realmItem.setTrackName(parseObject.getString("trackName"));
                }
                realmItem.setIsInFavorites(true);
            }
        });
    }

    /**
     * Opening and closing its own Realm when none is given leaves the returned object unusable. It
     * only serves as a null check, as in checkAndAddFavoritePlaylist.
     */
    @Nullable
    public static RealmPlaylist getPlaylist(@Nullable Realm realm, long id) {
        boolean isClosable = false;
        try {
            if (realm == null) {
                isClosable = true;
                realm = Realm.getDefaultInstance();
            }
            return realm.where(RealmPlaylist.class).equalTo("id", id).findFirst();
        } finally {
            if (isClosable && realm != null) {
                realm.close();
            }
        }
    }

    private static void createPlaylist(@Nullable final Long finalId, @NonNull final String name, final boolean isFavorite) {
        RealmTools.safeTransaction(new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                // Define id for new playlist if need
                Long id = finalId == null ? realm.where(RealmPlaylist.class).maximumInt("id")+1L : finalId;
                // Id 1 belongs to the favorites playlist, so a generated 1 becomes 2. An explicit
                // 1 is kept.
                if (finalId == null && id == 1L) { // id 1 can be only for favorite playlist
                    id++;
                }

                RealmPlaylist playlist = realm.createObject(RealmPlaylist.class);
                playlist.setId(id);
                playlist.setName(name);
                // Favorites sort with order 1, every other playlist with 0.
                playlist.setSortOrder(isFavorite ? 1 : 0);
            }
        });
    }

    public static void checkAndAddFavoritePlaylist(Context context) {
        // Creates the favorites playlist with id 1 once, if it is missing.
        RealmPlaylist favorites = getPlaylist(null, 1L);
        if (favorites == null) {
            createPlaylist(1L, context.getString(R.string.default_playlist_name), true);
        }
    }

    public interface OnLoadFromParseListener {
        void onLoaded();
    }

}
