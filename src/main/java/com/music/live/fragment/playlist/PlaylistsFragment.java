/*
 * Shows all playlists in a divided list, with a floating button that opens the playlist name
 * dialog. Items come from a Realm query and go to the adapter once, in onViewCreated. The add
 * button's listener is attached only between onResume and onPause. Mini-player size changes lift
 * the button and pad the list.
 */
package com.music.live.fragment.playlist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.dialog.EditPlaylistNameDialog;
import com.music.live.model.RealmPlaylist;
import com.music.live.presenter.PlaylistsPresenter;
import com.music.live.tools.SimpleDividerItemDecoration;
import com.music.live.view.PlaylistsView;

import io.realm.RealmResults;

public class PlaylistsFragment extends BaseFragment<PlaylistsView, PlaylistsPresenter> implements PlaylistsView, View.OnClickListener {

    private RecyclerView mResultView;

    private View mAddButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddButton = view.findViewById(R.id.b_fab);
        PlaylistsAdapter adapter = new PlaylistsAdapter(getActivity(), getFragmentManager());
        mResultView = (RecyclerView) view.findViewById(R.id.playlist_list);
        mResultView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mResultView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), true));
        mResultView.setAdapter(adapter);

        // Sorts by sortOrder descending, then by name ascending, so playlists with equal sortOrder
        // appear in alphabetical order.
        RealmResults<RealmPlaylist> items = getPresenter().getDefaultRealm().where(RealmPlaylist.class)
                .findAllSorted("sortOrder", false, "name", true);

        adapter.setItems(items);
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
    protected int getContentResId() {
        return R.layout.fr_playlists;
    }

    @Override
    protected PlaylistsPresenter createPresenter() {
        return new PlaylistsPresenter();
    }

    @Override
    protected PlaylistsView getBaseView() {
        return this;
    }

    @Override
    public void onSmallPlayerSizeChange(int width, int height) {
        if (mAddButton.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mAddButton.getLayoutParams();
            // While the mini player shows, the bottom margin equals its height. At height 0 it
            // copies the right margin so the two gaps match. The list padding grows by the same
            // height on top of fab_padding.
            params.bottomMargin = height > 0 ? height : params.rightMargin;
            mAddButton.setLayoutParams(params);
            mResultView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.fab_padding) + height);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled, since it is the one view this fragment registers as a
        // listener.
        if (v == mAddButton) {
            EditPlaylistNameDialog.showDialog(getFragmentManager(), null);
        }
    }
}
