/*
 * Hosts the tabs in a ViewPager whose adapter adds each tab fragment under a position tag, and
 * keeps the toolbar in step with the current tab. Each header refresh asks that tab, through the
 * TitlableTab, BackableTab and SearchableTab interfaces, for its title, back arrow and search
 * text. Typing and closing in the search field go out on the EventBus tagged with the current
 * tab's request id, and back presses go to the tab first. A granted storage permission starts the
 * download whose id was stored with the request, and lifecycle calls are handed on to
 * MainPresenter.
 */
package com.music.live.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.music.live.R;
import com.music.live.base.BaseActivity;
import com.music.live.fragment.BackableTab;
import com.music.live.fragment.SavedTabFragment;
import com.music.live.fragment.SearchableTab;
import com.music.live.fragment.TitlableTab;
import com.music.live.fragment.player.SmallPlayerFragment;
import com.music.live.fragment.playlist.PlaylistTabFragment;
import com.music.live.fragment.search.FirstTabFragment;
import com.music.live.model.event.OnCloseSearchEvent;
import com.music.live.model.event.OnSearchEvent;
import com.music.live.presenter.MainPresenter;
import com.music.live.service.DownloadService;
import com.music.live.view.MainView;
import com.music.live.widget.MusicTabLayout;

import de.greenrobot.event.EventBus;

/**
 * The main screen: the search, saved and playlist tabs under a header that shows the current
 * tab's title, back arrow and search field, with the small player at the bottom.
 */
public class MainActivity extends BaseActivity implements MainView, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Permission request codes may only use the lower 8 bits.
     */
    public static final int REQ_WRITE_EXT_GRAND = 1;

    private final MainPresenter mPresenter = new MainPresenter();
    private ViewPager mPager;
    private SearchView mSearchView;
    /**
     * True while the header itself fills the search field, which is no typing.
     */
    private boolean mIsUpdatingHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        mSearchView = (SearchView) findViewById(R.id.search_view);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);

        mPager = (ViewPager) findViewById(R.id.pager);
        // With three titles, a limit of 2 keeps every tab's fragment attached, so no tab loses its
        // state when it goes off screen.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new TabsAdapter(getFragmentManager(), getResources().getStringArray(R.array.tab_titles)));
        // Swiping or tapping to another tab changes the title, back arrow and search field, so the
        // header is rebuilt for the new page.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateHeader();
            }
        });
        ((MusicTabLayout) findViewById(R.id.tabs)).setupWithViewPager(mPager);

        // The small player fragment is restored by the FragmentManager after recreation; adding it
        // again would put a second one in the container.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.small_player_container, new SmallPlayerFragment())
                    .commit();
        }

        mPresenter.attachView(this);
        mPresenter.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.onStart();
        // The header is rebuilt each time the screen becomes visible, from whatever state the
        // current tab is in then.
        updateHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Nullable
    private Fragment getCurrentTab() {
        // The tag matches the one TabsAdapter used when adding the fragment, so this returns null
        // until the adapter's transaction for that page has run.
        return getFragmentManager().findFragmentByTag(TabsAdapter.getTag(mPager.getCurrentItem()));
    }

    @Override
    public void onDashboard(boolean opened) {
        updateHeader();
    }

    @Override
    public void updateHeader() {
        // A null tab fails every instanceof test below, which gives the app name as title, no back
        // arrow and a hidden search field.
        Fragment tab = getCurrentTab();
        String title = tab instanceof TitlableTab ? ((TitlableTab) tab).getTitle() : null;
        getSupportActionBar().setTitle(title == null ? getString(R.string.app_name) : title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(tab instanceof BackableTab && ((BackableTab) tab).isShowBack());

        boolean showSearch = tab instanceof SearchableTab && ((SearchableTab) tab).isShowSearch();
        mSearchView.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        if (showSearch) {
            // setQuery fires onQueryTextChange, and the flag makes postSearch ignore that call, so
            // restoring a tab's text does not look like a new search. The false argument keeps
            // setQuery from submitting.
            mIsUpdatingHeader = true;
            mSearchView.setIconified(false);
            mSearchView.setQuery(((SearchableTab) tab).getSearchText(), false);
            mIsUpdatingHeader = false;
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each keystroke posts a non-submit search event.
        return postSearch(newText, false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Taking focus from the field ends editing once a query is sent; the event below then
        // carries isSubmit true.
        mSearchView.clearFocus();
        return postSearch(query, true);
    }

    private boolean postSearch(String text, boolean isSubmit) {
        Fragment tab = getCurrentTab();
        // The request id lets the event be told apart from other tabs' searches; tabs that are not
        // searchable get nothing.
        if (!mIsUpdatingHeader && tab instanceof SearchableTab) {
            EventBus.getDefault().post(new OnSearchEvent(((SearchableTab) tab).getReqId(), text, isSubmit));
        }
        // True tells SearchView the text was handled, so it takes no default action of its own.
        return true;
    }

    @Override
    public boolean onClose() {
        Fragment tab = getCurrentTab();
        if (tab instanceof SearchableTab) {
            EventBus.getDefault().post(new OnCloseSearchEvent(((SearchableTab) tab).getReqId()));
        }
        // Returning false lets SearchView go on with its normal close, clearing and collapsing the
        // field.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow does what Back does inside the tab; when the tab cannot go back, the
            // item is reported as not handled rather than passed to super.
            return goBack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only when the current tab has nothing to go back to does Back fall through to the
        // default, which finishes the activity.
        if (!goBack()) {
            super.onBackPressed();
        }
    }

    private boolean goBack() {
        Fragment tab = getCurrentTab();
        boolean isHandled = tab instanceof BackableTab && ((BackableTab) tab).goBack();
        if (isHandled) {
            // Going back inside a tab can change its title, back arrow or search text, so the
            // header is refreshed only when the tab handled it.
            updateHeader();
        }
        return isHandled;
    }

    /**
     * A granted storage permission resumes the download that asked for it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_WRITE_EXT_GRAND) {
            // The Bundle was stored by BaseActivity.requestPermissions under the same code; it is
            // removed now so a later request cannot pick up this one's data.
            Bundle data = mPermissionData.get(requestCode);
            mPermissionData.remove(requestCode);
            String audioId = data == null ? null : data.getString(MainPresenter.ARG_SOUND_ID);
            // Android gives an empty grantResults when the request is interrupted, so the length
            // check comes before reading the first result, and a missing or empty id starts
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && !TextUtils.isEmpty(audioId)) {
                DownloadService.startDownload(this, audioId);
            }
        }
    }

    /**
     * The three tabs as pages; each fragment is added once under its position's tag.
     */
    private static class TabsAdapter extends PagerAdapter {

        /**
         * Adds, attaches and detaches for one pager update are gathered in mTransaction and
         * committed together in finishUpdate.
         */
        private final FragmentManager mFm;
        private final String[] mTitles;
        private FragmentTransaction mTransaction;

        TabsAdapter(FragmentManager fm, String[] titles) {
            mFm = fm;
            mTitles = titles;
        }

        static String getTag(int position) {
            // Position 1 gives "tab:1"; MainActivity.getCurrentTab builds the same tag to find the
            // page's fragment.
            return "tab:" + position;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mTransaction == null) {
                mTransaction = mFm.beginTransaction();
            }
            // A fragment already in the manager under this tag, for example after recreation or a
            // detach, is reattached instead of being created again.
            Fragment tab = mFm.findFragmentByTag(getTag(position));
            if (tab != null) {
                mTransaction.attach(tab);
            } else {
                // Position 0 gets FirstTabFragment, 1 SavedTabFragment, and any higher position
                // PlaylistTabFragment.
                tab = position == 0 ? FirstTabFragment.getInstance(true)
                        : position == 1 ? new SavedTabFragment() : new PlaylistTabFragment();
                mTransaction.add(container.getId(), tab, getTag(position));
            }
            return tab;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mTransaction == null) {
                mTransaction = mFm.beginTransaction();
            }
            // Detaching keeps the fragment in the manager with its state while dropping its view,
            // so instantiateItem can reattach it under the same tag.
            mTransaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mTransaction != null) {
                // The commit is allowed after state is saved, and executePendingTransactions runs
                // it at once, so the fragments' views exist when the pager calls isViewFromObject.
                mTransaction.commitAllowingStateLoss();
                mTransaction = null;
                mFm.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's object is its fragment, so a view belongs to it when it is that fragment's
            // root view.
            return ((Fragment) object).getView() == view;
        }
    }
}
