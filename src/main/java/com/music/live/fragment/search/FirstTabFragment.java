/*
 * Hosts one child fragment in the first tab container, either the dashboard or the search screen,
 * and answers title, back and search questions from the tab host. Which child is shown, and the
 * last search query, live in a serializable State that is saved to and restored from the
 * instance-state bundle. Switching goes through showFirstTab, which replaces the child and posts
 * dashboard and header-update events on the default EventBus.
 */
package com.music.live.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.fragment.BackableTab;
import com.music.live.fragment.SearchableTab;
import com.music.live.fragment.TitlableTab;
import com.music.live.model.event.OnDashboardEvent;
import com.music.live.model.event.OnUpdateHeaderEvent;
import com.music.live.presenter.FirstTabPresenter;
import com.music.live.view.FirstTabView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class FirstTabFragment extends BaseFragment<FirstTabView, FirstTabPresenter>
        implements FirstTabView, TitlableTab, BackableTab, SearchableTab {

    private static final String ARG_SHOW_DASHBOARD = "ARG_SHOW_DASHBOARD";
    private static final String ARG_STATE = "ARG_STATE";

    private State mState = new State();

    private static class State implements Serializable {
        private boolean mIsDashboard;
        private String mSearchText;
    }

    /**
     * The start mode travels in the arguments, and onActivityCreated reads it only on first
     * creation.
     */
    public static FirstTabFragment getInstance(boolean dashboardMode) {
        FirstTabFragment fmt = new FirstTabFragment();
        fmt.setArguments(new Bundle());
        fmt.getArguments().putBoolean(ARG_SHOW_DASHBOARD, dashboardMode);
        return fmt;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            // Missing arguments or a missing flag both mean dashboard mode; getInstance(false)
            // starts on the search screen.
            mState.mIsDashboard = getArguments() == null || getArguments().getBoolean(ARG_SHOW_DASHBOARD, true);
        }
        else {
            // On recreation the saved State wins over the arguments, so a switch made by
            // showFirstTab survives a restore.
            mState = (State) savedInstanceState.getSerializable(ARG_STATE);
        }

        // The child is added only on first creation because the child fragment manager restores
        // its own fragments; adding again would put a second child in the container.
        if (savedInstanceState == null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.first_tab_container, mState.mIsDashboard ? new DashboardTabFragment() : new SearchTabFragment())
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(ARG_STATE, mState);
    }

    @Override
    protected int getContentResId() {
        return R.layout.fr_first_tab;
    }

    @Override
    protected FirstTabPresenter createPresenter() {
        return new FirstTabPresenter();
    }

    @Override
    protected FirstTabView getBaseView() {
        return this;
    }

    @Override
    public void showFirstTab(boolean showDashboard) {
        // A call for the mode already shown does nothing, so repeat calls post no transaction or
        // events.
        if (mState.mIsDashboard != showDashboard) {
            mState.mIsDashboard = showDashboard;
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.first_tab_container, mState.mIsDashboard ? new DashboardTabFragment() : new SearchTabFragment())
                    .commit();
            EventBus.getDefault().post(new OnDashboardEvent(mState.mIsDashboard));
            EventBus.getDefault().post(new OnUpdateHeaderEvent());
        }
    }

    @Override
    public void onSearchQuery(String query) {
        // The query is only stored, then returned by getSearchText and saved along with State.
        mState.mSearchText = query;
    }

    @Nullable
    @Override
    public String getTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public boolean isShowBack() {
        return !mState.mIsDashboard;
    }

    @Override
    public boolean goBack() {
        // Back is consumed only on the search screen, by switching to the dashboard; on the
        // dashboard false is returned so the caller handles back itself.
        if (!mState.mIsDashboard) {
            showFirstTab(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean isShowSearch() {
        return !mState.mIsDashboard;
    }

    @Override
    public String getSearchText() {
        return mState.mSearchText;
    }

    @Override
    public int getReqId() {
        return FirstTabPresenter.REQ_SEARCH;
    }
}
