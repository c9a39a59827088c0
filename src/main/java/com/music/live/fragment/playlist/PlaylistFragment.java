/*
 * Shows the tracks of one playlist, identified by an id in the fragment arguments, with an add
 * button that opens a dialog for adding audio to it. getInstance stores the id, onCreate reads it
 * back, and onViewCreated looks the playlist up in Realm and hands it to the adapter. An adapter
 * observer switches between the list and an empty placeholder by item count. The add button's
 * listener is set only between onResume and onPause. Mini-player size changes move the button and
 * pad the list, and playlist-change callbacks make the adapter rebind.
 */
package com.music.live.fragment.playlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.dialog.AddAudioToPlaylistDialog;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.RealmPlaylist;
import com.music.live.presenter.PlaylistPresenter;
import com.music.live.tools.SimpleDividerItemDecoration;
import com.music.live.view.PlaylistView;

public class PlaylistFragment extends BaseFragment<PlaylistView, PlaylistPresenter> implements PlaylistView, View.OnClickListener {

    private static final String ARG_ID = "ARG_ID";

    private PlaylistItemsAdapter mResultAdapter;
    private RecyclerView mResultView;
    private View mEmptyView;
    private View mAddButton;
    @Nullable
    private Long mPlaylistId;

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

    /**
     * The id is kept in the arguments bundle so it survives fragment recreation, and onCreate
     * reads it back from there.
     */
    public static PlaylistFragment getInstance(@NonNull Long playlistId) {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putLong(ARG_ID, playlistId);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // If the key is absent from a non-null bundle, getLong yields 0.
            mPlaylistId = getArguments().getLong(ARG_ID);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.fr_playlist;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddButton = view.findViewById(R.id.b_fab);
        mEmptyView = view.findViewById(android.R.id.empty);

        mResultView = (RecyclerView) view.findViewById(R.id.download_result_list);
        mResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        mResultView.setAdapter(mResultAdapter = new PlaylistItemsAdapter(getFragmentManager(), getActivity()));
        // The base bottom padding keeps the last row clear of the floating add button.
        mResultView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.fab_padding));

        mEmptyView.setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.GONE);
        mResultAdapter.registerAdapterDataObserver(mObserver);

        // If no id is known, the adapter receives null and reports zero items.
        RealmPlaylist playlist = null;
        if (mPlaylistId != null) {
            playlist = getPresenter()
                    .getDefaultRealm()
                    .where(RealmPlaylist.class)
                    .equalTo("id", mPlaylistId)
                    .findFirst();
        }
        mResultAdapter.setPlaylist(playlist);
    }

    @Override
    protected PlaylistPresenter createPresenter() {
        return new PlaylistPresenter();
    }

    @Override
    protected PlaylistView getBaseView() {
        return this;
    }

    @Override
    public void onResume() {
        super.onResume();
        mAddButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        mAddButton.setOnClickListener(null);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (mPlaylistId != null) {
            AddAudioToPlaylistDialog.showDialog(getFragmentManager(), mPlaylistId);
        }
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
        if (mAddButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAddButton.getLayoutParams();
            // While the mini player shows, the button sits that height above the bottom. At height
            // 0 it falls back to the right margin, so the bottom and right gaps match. The list
            // padding adds the height to the button padding, so height 120 gives fab_padding plus
            // 120 px. Padding is only updated when the button has margin params.
            params.bottomMargin = height > 0 ? height : params.rightMargin;
            mAddButton.setLayoutParams(params);
            mResultView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.fab_padding) + height);
        }
    }

    @Override
    public void onPlaylistChanged() {
        if (mResultAdapter != null) {
            mResultAdapter.notifyDataSetChanged();
        }
    }
}
