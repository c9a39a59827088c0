/*
 * Drives the search screen through the SearchHost helpers. It checks the result titles for typed
 * queries, the nothing-found and no-connection messages, and the return to the dashboard by back
 * or by the close button. It also checks that many searches stay within a bounded number of pool
 * threads and that emptying a query sends no request.
 */
package com.music.live;

import android.view.View;

import com.music.live.model.request.RequestEntry;
import com.music.live.tools.PrefTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends SearchHost {

    @Test
    public void typedQueriesListTheMatchingTracksAndBackReturnsToTheDashboard() {
        openSearch();
        type("northern");
        // The expected lists give the titles in the order the result list shows them.
        assertEquals(Arrays.asList("Morning Road", "Silver River", "Night Train"), results());

        type("paper");
        assertEquals(Arrays.asList("Harbour Song", "Low Tide"), results());

        // Back leaves search: the start_search button shows again and the search field is gone.
        mMain.onBackPressed();
        run();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.start_search).getVisibility());
        assertEquals(View.GONE, mMain.findViewById(R.id.search_view).getVisibility());
    }

    @Test
    public void aQueryMatchingNothingShowsNothingFoundAndClosingItReturnsToTheDashboard() {
        openSearch();
        type("no such song");
        assertEquals(0, results().size());
        assertEquals("Nothing found", message());

        // SearchView's close button first clears any text and only closes an empty field, so the
        // query is emptied first and one click returns to the dashboard.
        type("");
        mMain.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        run();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.start_search).getVisibility());
    }

    @Test
    public void anUnreachableServerShowsNoConnection() throws Exception {
        openSearch();
        // A loopback address the test expects to be unreachable, and clearing the cache makes the
        // next API be built with it.
        PrefTools.from(RuntimeEnvironment.getApplication()).setServerURL("http://127.0.0.1:9");
        apiCache().clear();
        type("northern");
        assertEquals(0, results().size());
        assertEquals("No internet connection", message());
    }

    @Test
    public void requestsShareOnePoolOfThreads() {
        openSearch();
        long before = requestThreads();
        // Fifteen searches are started one after another, with queued work run after each.
        for (int i = 0; i < 15; i++) {
            ((MusicApplication) RuntimeEnvironment.getApplication()).getNetworkService().makeSearch("northern " + i);
            run();
        }
        // Every request must have finished, so that its pool threads are idle before they are
        // counted.
        await(() -> realm.where(RequestEntry.class).equalTo("status", "IN_PROGRESS").count() == 0);
        // At most 10 new idle threads are allowed for 15 requests, which fails if each request
        // gets its own pool.
        assertTrue(requestThreads() - before <= 10);
    }

    /** Idle threads of scheduled pools, as each request pool leaves them. */
    private static long requestThreads() {
        // Counts live threads whose stack shows them blocked in ScheduledThreadPoolExecutor's
        // delayed work queue, where an idle worker of a scheduled pool waits. Threads of other
        // such pools in the JVM count too, hence the before/after difference.
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.toString(stack).contains("ScheduledThreadPoolExecutor$DelayedWorkQueue.take")).count();
    }

    @Test
    public void anEmptiedQuerySendsNoRequest() throws InterruptedException {
        openSearch();
        type("north");
        type("");
        // The 1500 ms sleep gives any search the app might start late time to be stored before the
        // count, which must be zero.
        Thread.sleep(1500);
        run();
        assertEquals(0, realm.where(RequestEntry.class).equalTo("type", "MAKE_SEARCH").count());
    }
}
