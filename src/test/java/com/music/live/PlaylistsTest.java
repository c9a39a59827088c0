/*
 * Works the Playlists tab of a launched app that has two saved tracks. The fab opens a naming
 * dialog, or, inside a playlist, a picker of saved tracks. Each row's more button opens a popup
 * menu for rename and delete. Lists are read back as shown titles after pending work runs.
 */
package com.music.live;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.live.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest extends AppHost {

    private MainActivity mMain;
    private View mTab;

    /** Two saved tracks, restored at launch; the Playlists tab open. */
    @Before
    public void playlistsTab() throws Exception {
        // The files must exist before launch, because the launch restores them into audio items.
        savedTracks();
        mMain = launch();
        ((ViewPager) mMain.findViewById(R.id.pager)).setCurrentItem(2, false);
        mTab = mMain.findViewById(R.id.playlist_tab_container);
    }

    /**
     * run() comes first so that changes already made reach the list before it is laid out and
     * read.
     */
    private List<String> shown(int listId) {
        run();
        return shownTitles((RecyclerView) mTab.findViewById(listId));
    }

    private View row(int listId, String title) {
        RecyclerView list = (RecyclerView) mTab.findViewById(listId);
        // The child index is the title's position among the shown titles. An absent title gives
        // -1, for which getChildAt returns null.
        return list.getChildAt(shown(listId).indexOf(title));
    }

    private MaterialDialog dialog() {
        // Pending work runs first, so a dialog just opened is the latest one.
        run();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void name(String name) {
        // Each dialog() call takes the latest dialog; both calls get the same one because nothing
        // opens a new dialog in between.
        dialog().getInputEditText().setText(name);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void menu(View row, int action) {
        row.findViewById(R.id.b_more).performClick();
        // Performs the menu action directly on the latest popup, as a tap on that item would.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(action, 0);
    }

    @Test
    public void aPlaylistIsMadeOpenedRenamedAndDeleted() {
        mTab.findViewById(R.id.b_fab).performClick();
        name("Road");
        // The Favourites playlist made at launch is listed before the new one.
        await(() -> shown(R.id.playlist_list).equals(Arrays.asList("Favourites", "Road")));

        row(R.id.playlist_list, "Road").performClick();
        run();
        assertEquals("Road", mMain.getSupportActionBar().getTitle());
        // Back leaves the opened playlist, and the title returns to Music.
        mMain.onBackPressed();
        run();
        assertEquals("Music", mMain.getSupportActionBar().getTitle());

        menu(row(R.id.playlist_list, "Road"), R.id.action_rename);
        // The rename dialog comes prefilled with the current name.
        assertEquals("Road", dialog().getInputEditText().getText().toString());
        name("Trip");
        await(() -> shown(R.id.playlist_list).equals(Arrays.asList("Favourites", "Trip")));

        menu(row(R.id.playlist_list, "Trip"), R.id.action_delete);
        // Delete waits for the confirmation dialog's positive button.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shown(R.id.playlist_list).equals(Collections.singletonList("Favourites")));
    }

    @Test
    public void addedTracksAreListedAndARemovedOneLeavesTheOther() {
        mTab.findViewById(R.id.b_fab).performClick();
        name("Road");
        await(() -> shown(R.id.playlist_list).size() == 2);
        row(R.id.playlist_list, "Road").performClick();
        run();

        // Inside an opened playlist the same fab shows a picker of the saved tracks, not the
        // naming dialog.
        mTab.findViewById(R.id.b_fab).performClick();
        RecyclerView toAdd = (RecyclerView) dialog().getCustomView().findViewById(R.id.download_result_list);
        assertEquals(Arrays.asList("Morning Road", "Harbour Song"), shownTitles(toAdd));
        // Both rows are picked, then confirmed, and they must show in that order.
        toAdd.getChildAt(0).performClick();
        toAdd.getChildAt(1).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shown(R.id.download_result_list).equals(Arrays.asList("Morning Road", "Harbour Song")));

        // Removing one track must leave the other in the playlist.
        menu(row(R.id.download_result_list, "Morning Road"), R.id.action_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> shown(R.id.download_result_list).equals(Collections.singletonList("Harbour Song")));
    }
}
