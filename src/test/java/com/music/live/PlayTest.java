/*
 * Plays search results through the small player, the full PlayerActivity and headset media-button
 * broadcasts. A track counts as playing when its title is shown and the pause button is visible.
 * Each test clicks a control, then polls that state through await.
 */
package com.music.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.live.activity.PlayerActivity;
import com.music.live.model.request.RequestEntry;
import com.music.live.tools.PrefTools;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends SearchHost {

    /** The device's part: every source plays for 30 s. */
    @Before
    public void mediaPlays() {
        // MediaInfo takes the duration and the preparation delay in milliseconds: 30000 ms long,
        // prepared with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    private void play(String query, String title) {
        openSearch();
        type(query);
        results();
        // Clicking the row itself, not a button inside it, starts playback.
        row(title).performClick();
    }

    private static boolean isPlaying(Activity screen, String title) {
        // Both conditions must hold, since the title stays shown while playback is paused.
        return title.equals(((TextView) screen.findViewById(R.id.track_name)).getText().toString())
                && screen.findViewById(R.id.pause_play).getVisibility() == View.VISIBLE;
    }

    private static int shownDrawable(Activity screen, int id) {
        // Compares the resource id the drawable was created from, so toggle states are told apart
        // by their icons.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPlayedResultShowsInTheSmallPlayerAndTheFullPlayerFollowsTheList() {
        play("northern", "Morning Road");
        await(() -> isPlaying(mMain, "Morning Road"));
        assertEquals("Northern Lights", ((TextView) mMain.findViewById(R.id.artist_name)).getText().toString());

        ((ViewGroup) mMain.findViewById(R.id.small_player_container)).getChildAt(0).performClick();
        PlayerActivity player = await(() -> activity(PlayerActivity.class));
        player.findViewById(R.id.player_next).performClick();
        await(() -> isPlaying(player, "Silver River"));
        player.findViewById(R.id.player_prev).performClick();
        await(() -> isPlaying(player, "Morning Road"));

        player.findViewById(R.id.player_loop).performClick();
        await(() -> shownDrawable(player, R.id.player_loop) == R.drawable.ic_repeat_enable);
        player.findViewById(R.id.player_random).performClick();
        await(() -> shownDrawable(player, R.id.player_random) == R.drawable.ic_replace_enable);
    }

    private static void headset(int keyCode) {
        // The key event travels in EXTRA_KEY_EVENT of an ACTION_MEDIA_BUTTON broadcast; only an
        // ACTION_DOWN event is sent.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void theHeadsetPauseButtonPausesAndStopReleasesTheAudioFocus() {
        play("paper", "Low Tide");
        await(() -> isPlaying(mMain, "Low Tide"));

        headset(KeyEvent.KEYCODE_MEDIA_PAUSE);
        // After the pause key, the play button shows in place of pause.
        await(() -> mMain.findViewById(R.id.start_play).getVisibility() == View.VISIBLE);
        headset(KeyEvent.KEYCODE_MEDIA_STOP);
        run();
        // The stop key must give up audio focus; the shadow records the last listener passed when
        // focus was abandoned.
        assertNotNull(shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .getLastAbandonedAudioFocusListener());
    }

    @Test
    public void aTrackChosenBeforeTheLastOneLoadedIsTheOnlyOnePlayed() {
        List<DataSource> sources = new CopyOnWriteArrayList<>();
        // Records every data source a media player is given, to prove that only one was loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(30000, 0);
        });
        play("northern", "Morning Road");
        // The second click comes before the first track has loaded, so the first choice must be
        // dropped.
        row("Silver River").performClick();
        await(() -> isPlaying(mMain, "Silver River"));
        // Waits until no GET_LINKS_PLAY request is stored, so no late link reply can still start a
        // source.
        await(() -> realm.where(RequestEntry.class).equalTo("type", "GET_LINKS_PLAY").count() == 0);
        run();
        String server = PrefTools.from(RuntimeEnvironment.getApplication()).getServerURL();
        // Only b27d41's file URL, built from the server URL, ever reached a player.
        assertEquals(Collections.singletonList(DataSource.toDataSource(server + "/file?hash=b27d41")), sources);
        // Equal counts mean no pooled connection is still in use after the dropped request.
        assertEquals(ConnectionPool.getDefault().getIdleConnectionCount(), ConnectionPool.getDefault().getConnectionCount());
    }

    @Test
    public void aHeadsetDoubleTapSkipsToTheNextTrack() {
        play("northern", "Morning Road");
        await(() -> isPlaying(mMain, "Morning Road"));

        // Two hook presses in a row act as a double tap and must skip to the next track.
        headset(KeyEvent.KEYCODE_HEADSETHOOK);
        headset(KeyEvent.KEYCODE_HEADSETHOOK);
        await(() -> isPlaying(mMain, "Silver River"));
    }

    @Test
    public void aTrackWhoseFirstLinkAnswersNothingPlaysFromTheNext() {
        play("echo", "Half Light");
        // "Half Light" must still end up playing, even though its first link answers nothing.
        await(() -> isPlaying(mMain, "Half Light"));
    }

    @Test
    public void aTrackWhoseLinksAllFailIsSkippedWithAMessage() {
        play("maria", "Lost Signal");
        // The failing track is skipped to "River Song", and a toast names the skipped track.
        await(() -> isPlaying(mMain, "River Song"));
        assertEquals("Maria Stone - Lost Signal could not be played", ShadowToast.getTextOfLatestToast());
    }
}
