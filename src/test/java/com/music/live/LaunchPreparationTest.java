/*
 * Checks what launching prepares before the main screen: Parse config values in PrefTools and the
 * Favourites playlist with id 1. It also checks that audio items are rebuilt from tagged MP3 files
 * in the music folder, and that favourites are fetched back from Parse after the local Realm is
 * emptied.
 */
package com.music.live;


import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.tools.PlaylistTools;
import com.music.live.tools.PrefTools;
import com.music.live.tools.RealmTools;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchPreparationTest extends AppHost {

    @Test
    public void launchLoadsTheParseConfigAndKeepsOneFavouritesPlaylist() {
        // A second launch must not add a second playlist with id 1.
        launch();
        launch();

        PrefTools pref = PrefTools.from(RuntimeEnvironment.getApplication());
        assertTrue(pref.getServerURL().startsWith("http://127.0.0.1:"));
        assertEquals("music-live", pref.getServerApp());
        assertEquals("I am listening to ${ARTIST} - ${TRACK}", pref.getShareTemplate());
        // Only checks that the about text differs from the bundled default string.
        assertNotEquals(RuntimeEnvironment.getApplication().getString(R.string.conf_def_about_us), pref.getAboutUs());
        assertEquals(1, realm.where(RealmPlaylist.class).equalTo("id", 1L).count());
    }

    @Test
    public void launchRestoresTaggedFilesAndDeletesUntaggedOnes() throws Exception {
        File dir = musicDir();
        writeMp3(new File(dir, "a1f0c2.mp3"), "Northern Lights", "Morning Road");
        // A null artist makes writeMp3 write the file with no ID3 tag.
        writeMp3(new File(dir, "untagged.mp3"), null, null);

        launch();

        RealmAudioItem item = realm.where(RealmAudioItem.class).equalTo("id", "a1f0c2").findFirst();
        assertEquals("Northern Lights", item.getArtistName());
        assertEquals("Morning Road", item.getTrackName());
        assertTrue(item.isInDownload());
        assertEquals(8, item.getDownloadStatus());
        // RealmTools.getAudioItem with a null first argument must find the same restored item.
        assertEquals("Morning Road", RealmTools.getAudioItem(null, "a1f0c2").getTrackName());
        // Exactly one item: the untagged file adds none and is deleted.
        assertEquals(1, realm.where(RealmAudioItem.class).count());
        assertFalse(new File(dir, "untagged.mp3").exists());
    }

    @Test
    public void launchRestoresTheUsersFavouritesFromParse() {
        launch();
        transaction((Realm r) -> {
            RealmAudioItem item = r.createObject(RealmAudioItem.class);
            item.setId("b27d41");
            item.setArtistName("Northern Lights");
            item.setTrackName("Silver River");
        });
        PlaylistTools.addOrRemoveToFavorite(RuntimeEnvironment.getApplication(), "b27d41");
        // Waits for the user to get an object id as well as for the favourite to be saved, because
        // the count query matches on that saved user.
        await(() -> ParseUser.getCurrentUser().getObjectId() != null
                && ParseQuery.getQuery("FavoriteAudioItem").whereEqualTo("user", ParseUser.getCurrentUser()).count() == 1);
        // Clearing every local audio item means only the relaunch can bring "b27d41" back.
        transaction((Realm r) -> r.where(RealmAudioItem.class).findAll().clear());

        launch();

        // await returns the found item as soon as it is non-null, so the poll itself yields the
        // restored object.
        RealmAudioItem restored = await(() -> realm.where(RealmAudioItem.class).equalTo("id", "b27d41")
                .equalTo("isInFavorites", true).findFirst());
        assertEquals("Silver River", restored.getTrackName());
    }
}
