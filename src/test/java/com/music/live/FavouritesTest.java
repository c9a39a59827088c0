/*
 * Follows one favourite through the heart button on a search result and the Favourites playlist on
 * the third tab. It also follows the FavoriteAudioItem objects saved with Parse, and checks that
 * removing the favourite deletes only the current user's object.
 */
package com.music.live;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends SearchHost {

    private int favouritesOnParse() throws Exception {
        // A user without an object id has nothing to match the query against, so the count is
        // taken as zero.
        return ParseUser.getCurrentUser().getObjectId() == null ? 0
                : ParseQuery.getQuery("FavoriteAudioItem").whereEqualTo("user", ParseUser.getCurrentUser()).count();
    }

    @Test
    public void theHeartAddsToAndRemovesFromTheFavouritesListAndParse() throws Exception {
        openSearch();
        type("kite");
        results();
        row("Summer Rain").findViewById(R.id.add_favorite).performClick();
        assertEquals("Kite Parade - Summer Rain is added to Favourites", ShadowToast.getTextOfLatestToast());
        await(() -> favouritesOnParse() == 1);

        ((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(2, false);
        RecyclerView playlists = (RecyclerView) mMain.findViewById(R.id.playlist_list);
        await(() -> playlists.getChildCount() == 1);
        playlists.getChildAt(0).findViewById(R.id.item_container).performClick();
        run();
        assertEquals("Favourites", mMain.getSupportActionBar().getTitle());
        RecyclerView favourites = (RecyclerView) mMain.findViewById(R.id.favorites_result_list);
        await(() -> shownTitles(favourites).size() == 1);
        assertEquals(Collections.singletonList("Summer Rain"), shownTitles(favourites));

        // An object of the same class with another user's pointer, saved directly; removing the
        // favourite must leave it in place.
        ParseObject othersFavourite = new ParseObject("FavoriteAudioItem");
        othersFavourite.put("id", "eb1e2a");
        othersFavourite.put("user", ParseObject.createWithoutData("_User", "anotherUser"));
        othersFavourite.save();
        favourites.getChildAt(0).findViewById(R.id.add_favorite).performClick();
        await(() -> favouritesOnParse() == 0 && shownTitles(favourites).isEmpty());
        // A real-time pause gives any further delete time to reach the server before the other
        // user's object is read back.
        Thread.sleep(500);
        assertEquals("eb1e2a", ParseQuery.getQuery("FavoriteAudioItem").get(othersFavourite.getObjectId()).getString("id"));
        // Deleted so it doesn't linger for later tests.
        othersFavourite.delete();
    }
}
