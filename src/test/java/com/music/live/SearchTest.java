package com.music.live;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.music.live.activity.MainActivity;
import com.music.live.model.request.RequestEntry;
import com.music.live.network.server.api.Common;
import com.music.live.tools.PrefTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppHost {

    private MainActivity mMain;
    private RequestEntry mLastSearch;

    private void openSearch() {
        mMain = launch();
        mMain.findViewById(R.id.start_search).performClick();
        run();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.search_view).getVisibility());
    }

    private void type(String text) {
        ((SearchView) mMain.findViewById(R.id.search_view)).setQuery(text, false);
    }

    /** The titles the result list shows, once the next search has finished. */
    private List<String> results() {
        mLastSearch = await(() -> {
            RequestEntry entry = realm.where(RequestEntry.class).equalTo("type", "MAKE_SEARCH")
                    .notEqualTo("status", "IN_PROGRESS").findFirst();
            return entry != mLastSearch ? entry : null;
        });
        run();
        RecyclerView list = (RecyclerView) mMain.findViewById(R.id.search_result_list);
        List<String> titles = new ArrayList<>();
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private String message() {
        View nothingFound = mMain.findViewById(R.id.nothing_found_layout);
        return nothingFound.getVisibility() == View.VISIBLE
                ? ((TextView) mMain.findViewById(R.id.nothing_found_text)).getText().toString() : null;
    }

    @Test
    public void typedQueriesListTheMatchingTracksAndBackReturnsToTheDashboard() {
        openSearch();
        type("northern");
        assertEquals(Arrays.asList("Morning Road", "Silver River", "Night Train"), results());

        type("paper");
        assertEquals(Arrays.asList("Harbour Song", "Low Tide"), results());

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

        type("");
        mMain.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        run();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.start_search).getVisibility());
    }

    @Test
    public void anUnreachableServerShowsNoConnection() throws Exception {
        openSearch();
        PrefTools.from(RuntimeEnvironment.getApplication()).setServerURL("http://127.0.0.1:9");
        apiCache().clear();
        type("northern");
        assertEquals(0, results().size());
        assertEquals("No internet connection", message());
    }

    @Test
    public void anEmptiedQuerySendsNoRequest() throws InterruptedException {
        openSearch();
        type("north");
        type("");
        Thread.sleep(1500);
        run();
        assertEquals(0, realm.where(RequestEntry.class).equalTo("type", "MAKE_SEARCH").count());
    }

    /** Retrofit APIs are kept per JVM with the server address they were made with. */
    @After
    public void forgetApis() throws Exception {
        apiCache().clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> apiCache() throws Exception {
        Field cache = Common.class.getDeclaredField("API_CACHE");
        cache.setAccessible(true);
        return (Map<Class<?>, Object>) cache.get(null);
    }
}
