/*
 * Starts the splash activity and checks that it hands over to MainActivity, whose pager has three
 * tabs. It also checks that a playlist with id 1 named Favourites gets stored.
 */
package com.music.live;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.music.live.activity.LaunchActivity;
import com.music.live.activity.MainActivity;
import com.music.live.model.RealmPlaylist;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppHost {

    @Test
    public void splashLeadsToMainScreenWithTabsAndFavouritesPlaylist() {
        start(LaunchActivity.class);
        // Right after start, no MainActivity exists yet; it appears only later, through await.
        assertNull(activity(MainActivity.class));

        MainActivity main = await(() -> activity(MainActivity.class));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Search", pager.getAdapter().getPageTitle(0));
        assertEquals("Music", ((AppCompatActivity) main).getSupportActionBar().getTitle());

        // Opens a separate Realm instance and closes it at the end, so the instance count stays
        // balanced.
        Realm realm = Realm.getDefaultInstance();
        await(() -> realm.where(RealmPlaylist.class).equalTo("id", 1L).count() == 1);
        assertEquals("Favourites", realm.where(RealmPlaylist.class).findFirst().getName());
        realm.close();
    }
}
