/*
 * Exercises the Saved tab's per-track popup menu against two saved tracks that exist before each
 * launch: renaming with its required-field check, sharing, and deleting after a confirmation
 * dialog. It also deletes through pending intents from OnDeleteSavedItemReceiver. The helpers read
 * the row titles after running queued work, open a row's popup menu by its title and fetch the
 * latest MaterialDialog, so each test reads as a series of taps and checks.
 */
package com.music.live;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.receiver.OnDeleteSavedItemReceiver;
import com.music.live.widget.TextInputLayout;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SavedTest extends AppHost {

    /**
     * The folder of the saved track files, named by track id plus .mp3, as the delete test shows
     * with a1f0c2.mp3.
     */
    private File mDir;
    private RecyclerView mSaved;

    /** Two saved files, which the launch restores into the Saved tab. */
    @Before
    public void savedTab() throws Exception {
        // The files must exist before launch, since launching is what restores them into the list.
        mDir = savedTracks();
        mSaved = (RecyclerView) launch().findViewById(R.id.download_result_list);
    }

    private List<String> titles() {
        // Queued work runs first, so the titles reflect the latest change.
        run();
        return shownTitles(mSaved);
    }

    private void menu(String title, int action) {
        // The position in the title list is used as the child index, which relies on every row
        // being attached in list order; an unknown title gives -1, getChildAt returns null, and
        // the click fails with a NullPointerException.
        int index = titles().indexOf(title);
        mSaved.getChildAt(index).findViewById(R.id.b_more).performClick();
        // The popup opened by the row's more button is the latest one Robolectric recorded, and
        // the item is triggered directly by its id.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(action, 0);
        run();
    }

    /**
     * This returns whichever dialog was shown last, so it still returns the rename dialog after
     * that dialog closes, which is what lets the test check isShowing afterwards.
     */
    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void renameChangesTheListAndAnEmptyFieldKeepsTheDialog() {
        assertEquals(Arrays.asList("Morning Road", "Harbour Song"), titles());
        menu("Morning Road", R.id.action_rename);
        TextInputLayout artist = (TextInputLayout) dialog().getCustomView().findViewById(R.id.et_artist_name);
        TextInputLayout title = (TextInputLayout) dialog().getCustomView().findViewById(R.id.et_track_name);
        // The dialog opens already filled with the track's current artist.
        assertEquals("Northern Lights", artist.getValue());

        artist.setText("");
        // With the artist field empty, the positive button must leave the dialog open and show the
        // required-field error.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(dialog().isShowing());
        assertEquals("This field is required", artist.getError().toString());

        artist.setText("Western Lights");
        title.setText("Evening Road");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog().isShowing());
        // After the rename, Harbour Song comes before Evening Road, and the new list is awaited
        // because the change appears asynchronously.
        await(() -> titles().equals(Arrays.asList("Harbour Song", "Evening Road")));
    }

    @Test
    public void shareSendsTheTemplateFilledWithTheTrack() {
        menu("Harbour Song", R.id.action_share);
        // The share intent is taken as the last entry of systemScreens.
        Intent sent = systemScreens.get(systemScreens.size() - 1);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The text is the template followed by artist, a dash and title.
        assertEquals("I am listening to The Paper Boats - Harbour Song", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void twoPendingDeletesEachDeleteTheirOwnTrack() throws Exception {
        // The first PendingIntent is sent only after one for another id has been made and sent.
        // PendingIntents that differ only in their extras match and share one set of extras, so
        // this order shows whether each id reaches the receiver. Sending d4a7b3 must leave only
        // Morning Road, whose id is a1f0c2.
        PendingIntent first = OnDeleteSavedItemReceiver.getPendingIntent(RuntimeEnvironment.getApplication(), "a1f0c2");
        OnDeleteSavedItemReceiver.getPendingIntent(RuntimeEnvironment.getApplication(), "d4a7b3").send();
        await(() -> titles().equals(Collections.singletonList("Morning Road")));
        first.send();
        await(() -> titles().isEmpty());
    }

    @Test
    public void deleteAfterYesRemovesFileRowAndPlaylistEntry() {
        // Puts the Morning Road track (id a1f0c2) in playlist 2, so the delete must also remove it
        // from that playlist.
        transaction((Realm r) -> {
            RealmPlaylist playlist = r.createObject(RealmPlaylist.class);
            playlist.setId(2);
            playlist.setName("Road");
            playlist.getTracks().add(r.where(RealmAudioItem.class).equalTo("id", "a1f0c2").findFirst());
        });
        menu("Morning Road", R.id.action_delete);
        // Nothing is deleted until the confirmation's positive button is pressed.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();

        // The file, the list row and the stored records are each checked, and the first two are
        // awaited because the delete finishes asynchronously.
        await(() -> !new File(mDir, "a1f0c2.mp3").exists());
        await(() -> titles().equals(Collections.singletonList("Harbour Song")));
        assertEquals(0, realm.where(RealmAudioItem.class).equalTo("id", "a1f0c2").count());
        // The playlist itself remains, and only its track list becomes empty.
        assertEquals(0, realm.where(RealmPlaylist.class).equalTo("id", 2L).findFirst().getTracks().size());
    }
}
