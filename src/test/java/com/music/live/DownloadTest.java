/*
 * Drives downloads from search results. A row's download button is clicked, then each test polls
 * the stored RealmAudioItem's download status and the files in the music folder until the expected
 * values appear. The permission is granted through the shadow application. The storage state and a
 * connectivity broadcast are switched to make downloads fail and then retry.
 */
package com.music.live;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import com.music.live.activity.MainActivity;
import com.music.live.model.RealmAudioItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends SearchHost {

    private File mDir;

    @Before
    public void storage() {
        // Each test starts with external storage mounted and the music folder created, because the
        // files are looked for there.
        mDir = musicDir();
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The row lookup only works once the results are shown, so results() comes before the click.
     */
    private void download(String query, String title) {
        openSearch();
        type(query);
        results();
        row(title).findViewById(R.id.add_download).performClick();
    }

    private int status(String id) {
        // The item must already be stored. If it isn't, findFirst gives null and the call throws,
        // which await reports as a failure at once.
        return realm.where(RealmAudioItem.class).equalTo("id", id).findFirst().getDownloadStatus();
    }

    @Test
    public void aDownloadedTrackIsATaggedMp3InTheSavedTab() throws Exception {
        grant();
        download("northern", "Night Train");
        // Polls until the stored status reaches 8; the file and tag checks below run only after
        // that.
        await(() -> status("c3e912") == 8);

        ID3v2 tag = new Mp3File(new File(mDir, "c3e912.mp3")).getId3v2Tag();
        assertEquals("Northern Lights", tag.getArtist());
        assertEquals("Night Train", tag.getTitle());
        // The id.temp.data file must be gone once the .mp3 exists.
        assertFalse(new File(mDir, "c3e912.temp.data").exists());
        RecyclerView saved = (RecyclerView) mMain.findViewById(R.id.download_result_list);
        // The saved list fills through the adapter's Realm listener, so its row count is polled
        // rather than read at once.
        await(() -> saved.getChildCount() == 1);
        assertEquals("Night Train", ((TextView) saved.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void withoutPermissionItIsAskedForAndGrantingItDownloads() {
        // Without the grant, the click asks for WRITE_EXTERNAL_STORAGE and the status stays at 0.
        download("northern", "Night Train");
        run();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(mMain).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, status("c3e912"));

        grant();
        // Calls the permission callback directly, with MainActivity's request code and a granted
        // result; the pending download then reaches status 8.
        mMain.onRequestPermissionsResult(MainActivity.REQ_WRITE_EXT_GRAND,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> status("c3e912") == 8);
    }

    @Test
    public void tappingTheProgressCancelsAndRemovesTheTempFile() {
        grant();
        download("paper", "Low Tide");
        // Waits for status 4 while the temp file exists, so the cancel click lands before the file
        // is finished.
        await(() -> status("e5b8c4") == 4 && new File(mDir, "e5b8c4.temp.data").exists());
        // Lets pending main-thread work finish, so the row found next reflects the latest status.
        run();
        row("Low Tide").findViewById(R.id.download_progress).performClick();
        await(() -> status("e5b8c4") == 10 && !new File(mDir, "e5b8c4.temp.data").exists());
        assertFalse(new File(mDir, "e5b8c4.mp3").exists());
    }

    @Test
    public void aTrackWithoutWorkingLinksOffersTheRetryButton() {
        grant();
        download("maria", "Lost Signal");
        // Status 3 must be followed by the row showing its retry button.
        await(() -> status("b8ebf7") == 3);
        run();
        assertEquals(View.VISIBLE, row("Lost Signal").findViewById(R.id.repeat_download).getVisibility());
    }

    @Test
    public void failedDownloadsAreRetriedWhenTheConnectionComesBack() {
        grant();
        // With storage unmounted, both downloads end at status 6. Remounting and sending a
        // connectivity broadcast must bring both to 8 with no further click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        download("paper", "Harbour Song");
        row("Low Tide").findViewById(R.id.add_download).performClick();
        await(() -> status("d4a7b3") == 6 && status("e5b8c4") == 6);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> status("d4a7b3") == 8 && status("e5b8c4") == 8);
    }
}
