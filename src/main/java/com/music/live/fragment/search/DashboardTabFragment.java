/*
 * Shows the dashboard screen inside the first tab: a spinning progress view and a start-search
 * control whose clicks go to the presenter's onStartSearch. The click listener is attached in
 * onResume and removed in onPause, so clicks reach the presenter only while the fragment is
 * resumed.
 */
package com.music.live.fragment.search;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.presenter.DashboardPresenter;
import com.music.live.view.DashboardView;

public class DashboardTabFragment extends BaseFragment<DashboardView, DashboardPresenter>
        implements DashboardView, View.OnClickListener {

    private View mStartSearch;

    @Override
    protected int getContentResId() {
        return R.layout.fr_dashboard;
    }

    @Override
    protected DashboardPresenter createPresenter() {
        return new DashboardPresenter();
    }

    @Override
    protected DashboardView getBaseView() {
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStartSearch = view.findViewById(R.id.start_search);
        View progress = view.findViewById(R.id.progress);
        // The rotate animation is started once each time the view is created.
        progress.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
    }

    @Override
    public void onResume() {
        super.onResume();
        mStartSearch.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        // Detached before super.onPause so no click can reach the presenter once the fragment is
        // no longer active.
        mStartSearch.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v == mStartSearch) {
            getPresenter().onStartSearch();
        }
    }
}
