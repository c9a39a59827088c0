/*
 * Checks the order CurrentPlaylist keeps by feeding it short lists of letter ids. It then asserts
 * what getNextTrack and getPrevTrack return after setPlayList, removeTrack and makeRandom.
 */
package com.music.live;

import com.music.live.model.CurrentPlaylist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The play order that next, previous and shuffle follow.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentPlaylistTest extends AppHost {

    @Test
    public void nextAndPreviousStopAtTheEndsAndSkipRemovedTracks() {
        CurrentPlaylist playlist = new CurrentPlaylist();
        // The second argument is the current track, but the order follows the list: "b" is
        // followed by "c", and "c" has no next track.
        playlist.setPlayList(Arrays.asList("a", "b", "c"), "b");
        assertEquals("c", playlist.getNextTrack("b"));
        assertNull(playlist.getNextTrack("c"));
        assertNull(playlist.getPrevTrack("a"));
        assertNull(playlist.getNextTrack("unknown"));

        playlist.removeTrack("b");
        assertEquals("c", playlist.getNextTrack("a"));
    }

    @Test
    public void shuffleStartsWithTheCurrentTrackAndTogglesBack() {
        CurrentPlaylist playlist = new CurrentPlaylist();
        playlist.setPlayList(Arrays.asList("a", "b", "c", "d", "e"), "c");

        // With shuffle on around "d", "d" has no previous track, so the shuffled order starts with
        // the current track.
        playlist.makeRandom("d");
        assertNull(playlist.getPrevTrack("d"));

        // Setting a list while shuffle is on shuffles it again, this time with "e" first.
        playlist.setPlayList(Arrays.asList("a", "b", "c", "d", "e"), "e");
        assertNull(playlist.getPrevTrack("e"));

        // A second makeRandom toggles back to the list's own order, so "a" is followed by "b" and
        // "d" by "e".
        playlist.makeRandom("e");
        assertEquals("b", playlist.getNextTrack("a"));
        assertEquals("e", playlist.getNextTrack("d"));
    }
}
