/*
 * Shows audio search results in a RecyclerView and switches between four view states: idle,
 * progress spinner, a nothing-found message, and the result list. The presenter drives it through
 * the SearchView callbacks: showProgress while loading, then showSearchResult or onLoadingError,
 * while onCurrentTrack marks the playing track in the adapter. mEmptyView stays visible in every
 * state except loaded results, so the spinner and message show inside it while the list is hidden.
 */
package com.music.live.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.fragment.AudioItemAdapter;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.RealmAudioItem;
import com.music.live.presenter.SearchPresenter;
import com.music.live.tools.SimpleDividerItemDecoration;
import com.music.live.view.SearchView;

import io.realm.RealmResults;

public class SearchTabFragment extends BaseFragment<SearchView, SearchPresenter> implements SearchView {

    private View mEmptyView;
    private View mProgressView;
    private View mNothingFoundView;
    private TextView mNothingFoundTV;
    private RecyclerView mResultView;
    private AudioItemAdapter mResultAdapter;

    @Override
    protected int getContentResId() {
        return R.layout.fr_search;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(android.R.id.empty);
        mProgressView = view.findViewById(R.id.progress);
        mNothingFoundView = view.findViewById(R.id.nothing_found_layout);
        mNothingFoundTV = (TextView) view.findViewById(R.id.nothing_found_text);
        mResultView = (RecyclerView) view.findViewById(R.id.search_result_list);

        mResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // The adapter is kept in a field so later results and track changes are pushed into the
        // same adapter.
        mResultView.setAdapter(mResultAdapter = new AudioItemAdapter(getFragmentManager(), getActivity()));

        // Initial state: only the empty view, with no spinner, message or list.
        mEmptyView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
        mNothingFoundView.setVisibility(View.GONE);
        mResultView.setVisibility(View.GONE);
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected SearchView getBaseView() {
        return this;
    }

    @Override
    public void showProgress(boolean show) {
        // Both show and hide return to the empty state with results hidden; only the spinner's
        // visibility and animation follow the flag.
        mEmptyView.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mNothingFoundView.setVisibility(View.GONE);
        mResultView.setVisibility(View.GONE);
        if (show) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            mProgressView.startAnimation(rotateAnimation);
        }
        else {
            mProgressView.clearAnimation();
        }
    }

    @Override
    public void onLoadingError() {
        showNothingFound(getString(R.string.no_internet));
    }

    @Override
    public void onCurrentTrack(@Nullable CurrentAudioTrack track) {
        // The adapter is created in onViewCreated, so a track update arriving before the view
        // exists is dropped.
        if (mResultAdapter != null) {
            mResultAdapter.setCurrentAudioTrack(track);
        }
    }

    @Override
    public void showSearchResult(RealmResults<RealmAudioItem> items) {
        // An empty result set is shown as the nothing-found message instead of an empty list.
        if (items.isEmpty()) {
            showNothingFound(getString(R.string.nothing_found));
        }
        else {
            showLoadedData(items);
        }
    }

    private void showNothingFound(String helperMessage) {
        // Shared by the empty-result and loading-error paths; only the message text differs.
        mEmptyView.setVisibility(View.VISIBLE);
        mNothingFoundView.setVisibility(View.VISIBLE);
        mNothingFoundTV.setText(helperMessage);
        mResultView.setVisibility(View.GONE);
    }

    private void showLoadedData(RealmResults<RealmAudioItem> items) {
        // Both placeholder views are hidden so only the list shows.
        mEmptyView.setVisibility(View.GONE);
        mNothingFoundView.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        mResultAdapter.setItems(items);
    }

    @Override
    public void onSmallPlayerSizeChange(int width, int height) {
        // Bottom padding equal to the small player's height leaves that much room under the last
        // row; the width is not used.
        mResultView.setPadding(0, 0, 0, height);
    }
}
