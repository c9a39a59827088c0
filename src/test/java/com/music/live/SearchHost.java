/*
 * Base for tests that start on the search screen: openSearch launches MainActivity and opens the
 * search field, and it must run first because every other helper reads mMain. Typed text reaches
 * the app without being submitted. The results come from waiting for a finished MAKE_SEARCH
 * RequestEntry that differs from the last one seen and then reading the result list's titles.
 * After each test, the Retrofit APIs cached in Common are cleared through reflection.
 */
package com.music.live;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.music.live.activity.MainActivity;
import com.music.live.model.request.RequestEntry;
import com.music.live.network.server.api.Common;

import org.junit.After;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * Tests that start from the search tab: the header's search field and the result list.
 */
public abstract class SearchHost extends AppHost {

    protected MainActivity mMain;
    /**
     * The last finished search that results accepted, kept so that the next call waits for a
     * different entry.
     */
    private RequestEntry mLastSearch;

    protected void openSearch() {
        mMain = launch();
        mMain.findViewById(R.id.start_search).performClick();
        run();
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.search_view).getVisibility());
    }

    /**
     * Passing false sets the text without submitting, so any search comes from the app reacting to
     * the typed text.
     */
    protected void type(String text) {
        ((SearchView) mMain.findViewById(R.id.search_view)).setQuery(text, false);
    }

    /** The titles the result list shows, once the next search has finished. */
    protected List<String> results() {
        // An entry is accepted only when it is not the same object as mLastSearch; until then the
        // lambda gives null.
        mLastSearch = await(() -> {
            RequestEntry entry = realm.where(RequestEntry.class).equalTo("type", "MAKE_SEARCH")
                    .notEqualTo("status", "IN_PROGRESS").findFirst();
            return entry != mLastSearch ? entry : null;
        });
        run();
        return shownTitles((RecyclerView) mMain.findViewById(R.id.search_result_list));
    }

    protected String message() {
        View nothingFound = mMain.findViewById(R.id.nothing_found_layout);
        // Null means the nothing-found layout is not visible.
        return nothingFound.getVisibility() == View.VISIBLE
                ? ((TextView) mMain.findViewById(R.id.nothing_found_text)).getText().toString() : null;
    }

    /** The result row showing that title. */
    protected View row(String title) {
        RecyclerView list = (RecyclerView) mMain.findViewById(R.id.search_result_list);
        // Only rows attached to the RecyclerView are searched, so a result scrolled off screen is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** Retrofit APIs are kept per JVM with the server address they were made with. */
    @After
    public void forgetApis() throws Exception {
        // Runs after every test, so a server address changed by one test does not carry over into
        // the next.
        apiCache().clear();
    }

    @SuppressWarnings("unchecked")
    protected static Map<Class<?>, Object> apiCache() throws Exception {
        // API_CACHE is a private static field, so it is read by reflection with get(null); if the
        // field is renamed, this throws NoSuchFieldException.
        Field cache = Common.class.getDeclaredField("API_CACHE");
        cache.setAccessible(true);
        return (Map<Class<?>, Object>) cache.get(null);
    }
}
