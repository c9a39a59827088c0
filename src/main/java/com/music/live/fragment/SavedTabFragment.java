/*
 * Lists the tracks stored in Realm as in download with a successful DownloadManager status,
 * ordered by artist name and then by track name, both ascending. The presenter reports the current
 * track through onCurrentTrack, which reaches AudioItemAdapter to mark the playing row. An adapter
 * observer switches between the empty view and the list as the item count changes between zero and
 * non-zero. onSmallPlayerSizeChange adds bottom padding to the list so the player does not cover
 * the last rows.
 */
package com.music.live.fragment;

import android.app.DownloadManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.RealmAudioItem;
import com.music.live.presenter.SavedPresenter;
import com.music.live.tools.SimpleDividerItemDecoration;
import com.music.live.view.SavedView;

/**
 * Tab listing the saved items, sorted by artist then track name.
 */
public class SavedTabFragment extends BaseFragment<SavedView, SavedPresenter> implements SavedView, TitlableTab {

    private View mEmptyView;
    private RecyclerView mResultView;
    private AudioItemAdapter mResultAdapter;

    /**
     * Runs on whole-dataset change notifications, such as the one setCurrentAudioTrack sends.
     */
    private RecyclerView.AdapterDataObserver mObserver =
            new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The null checks cover notifications that arrive before the views are found.
            boolean haveResult = mResultAdapter != null && mResultAdapter.getItemCount()>0;

            if (mEmptyView != null && mResultView != null) {
                mEmptyView.setVisibility(haveResult ? View.GONE : View.VISIBLE);
                mResultView.setVisibility(haveResult ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.fr_saved;
    }

    @Override
    protected SavedPresenter createPresenter() {
        return new SavedPresenter();
    }

    @Override
    protected SavedView getBaseView() {
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyView = view.findViewById(android.R.id.empty);

        mResultView = (RecyclerView) view.findViewById(R.id.download_result_list);
        mResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        mResultView.setAdapter(mResultAdapter = new AudioItemAdapter(getFragmentManager(), getActivity()));


        // The empty view shows first and stays until the observer sees at least one item.
        mEmptyView.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.GONE);

        // Registered before setItems so that a change notification from the first load already
        // toggles the views.
        mResultAdapter.registerAdapterDataObserver(mObserver);

        // обновить данные
        mResultAdapter.setItems(getPresenter()
                .getDefaultRealm().where(RealmAudioItem.class).equalTo("isInDownload", true)
                .equalTo("downloadStatus", DownloadManager.STATUS_SUCCESSFUL)
                .findAllSorted("artistName", true, "trackName", true));
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the registration in onViewCreated, so the adapter holds no
        // observer once the view is gone.
        mResultAdapter.unregisterAdapterDataObserver(mObserver);
        super.onDestroyView();
    }

    @Override
    public void onCurrentTrack(@Nullable CurrentAudioTrack currentAudioTrack) {
        // A track update can arrive before onViewCreated has built the adapter; it is dropped
        // then.
        if (mResultAdapter != null) {
            mResultAdapter.setCurrentAudioTrack(currentAudioTrack);
        }
    }

    @Nullable
    @Override
    public String getTitle() {
        // Uses the app name as the title rather than a tab-specific string.
        return getString(R.string.app_name);
    }

    @Override
    public void onSmallPlayerSizeChange(int width, int height) {
        // The bottom padding equals the player height; this needs onViewCreated to have run, since
        // mResultView is only set there.
        mResultView.setPadding(0,0,0, height);
    }
}
