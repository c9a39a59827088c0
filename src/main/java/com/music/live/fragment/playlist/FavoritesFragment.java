/*
 * Shows every audio item flagged as a favorite in a divided vertical list, and swaps to an empty
 * placeholder when there are no rows. onViewCreated builds the list with the placeholder showing,
 * registers an observer on the adapter, and then hands the adapter a Realm query result. Each
 * later onChanged from the adapter flips the two views according to the item count. onDestroyView
 * unregisters the observer, so it is attached only while the view exists. Current-track changes go
 * to the adapter, and mini-player size changes set the list's bottom padding.
 */
package com.music.live.fragment.playlist;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.RealmAudioItem;
import com.music.live.presenter.FavoritesPresenter;
import com.music.live.tools.SimpleDividerItemDecoration;
import com.music.live.view.FavoritesView;

import io.realm.RealmResults;

public class FavoritesFragment extends BaseFragment<FavoritesView, FavoritesPresenter> implements FavoritesView {

    private FavoritesItemAdapter mResultAdapter;
    private RecyclerView mResultView;
    private View mEmptyView;

    /**
     * With at least one item the list shows and the placeholder hides. With zero items, or before
     * the adapter exists, the placeholder shows. The toggle is skipped while either view is still
     * unset.
     */
    private RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            boolean isVisible = mResultAdapter != null && mResultAdapter.getItemCount() > 0;

            if (mEmptyView != null && mResultView != null) {
                mEmptyView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                mResultView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.fr_favorites;
    }

    @Override
    protected FavoritesPresenter createPresenter() {
        return new FavoritesPresenter();
    }

    @Override
    protected FavoritesView getBaseView() {
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(android.R.id.empty);

        mResultView = (RecyclerView) view.findViewById(R.id.favorites_result_list);
        mResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        mResultView.setAdapter(mResultAdapter = new FavoritesItemAdapter(getFragmentManager(), getActivity()));

        // The screen starts in the empty state because items are handed to the adapter only
        // further down. From then on only the observer changes these two views.
        mEmptyView.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.GONE);
        mResultAdapter.registerAdapterDataObserver(mObserver);

        // Selects items with isInFavorites true, sorted ascending by artist and then by track
        // name, so two tracks by one artist appear in track-name order.
        RealmResults<RealmAudioItem> favorites = getPresenter()
                .getDefaultRealm()
                .where(RealmAudioItem.class)
                .equalTo("isInFavorites", true)
                .findAllSorted("artistName", true,
                                "trackName", true);
        mResultAdapter.setItems(favorites);
    }

    @Override
    public void onDestroyView() {
        mResultAdapter.unregisterAdapterDataObserver(mObserver);
        super.onDestroyView();
    }

    @Override
    public void onCurrentTrack(@Nullable CurrentAudioTrack track) {
        if (mResultAdapter != null) {
            mResultAdapter.setCurrentAudioTrack(track);
        }
    }

    @Override
    public void onSmallPlayerSizeChange(int width, int height) {
        // The bottom padding equals the mini player's height, so the last row can scroll clear of
        // it. The width is not used.
        mResultView.setPadding(0, 0, 0, height);
    }
}
