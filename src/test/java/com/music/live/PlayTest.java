package com.music.live;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.live.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends SearchHost {

    /** The device's part: every source plays for 30 s. */
    @Before
    public void mediaPlays() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    private void play(String query, String title) {
        openSearch();
        type(query);
        results();
        row(title).performClick();
    }

    private static boolean isPlaying(Activity screen, String title) {
        return title.equals(((TextView) screen.findViewById(R.id.track_name)).getText().toString())
                && screen.findViewById(R.id.pause_play).getVisibility() == View.VISIBLE;
    }

    private static int shownDrawable(Activity screen, int id) {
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

    @Test
    public void theHeadsetPauseButtonPauses() {
        play("paper", "Low Tide");
        await(() -> isPlaying(mMain, "Low Tide"));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
        await(() -> mMain.findViewById(R.id.start_play).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aHeadsetDoubleTapSkipsToTheNextTrack() {
        play("northern", "Morning Road");
        await(() -> isPlaying(mMain, "Morning Road"));

        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK)));
        }
        await(() -> isPlaying(mMain, "Silver River"));
    }

    @Test
    public void aTrackWhoseLinksAllFailIsSkippedWithAMessage() {
        play("maria", "Lost Signal");
        await(() -> isPlaying(mMain, "River Song"));
        assertEquals("Maria Stone - Lost Signal could not be played", ShadowToast.getTextOfLatestToast());
    }
}
