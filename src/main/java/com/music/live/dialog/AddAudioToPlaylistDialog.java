/*
 * Shows a dialog for one playlist, whose id arrives in the fragment arguments, listing the audio
 * items that finished downloading. A static helper dismisses any instance already shown under the
 * same tag and then shows a new one. onCreate reads the id and opens a Realm that stays open until
 * onDestroyView closes it. When the dialog is built, the playlist is looked up by id and given to
 * an ItemsToAddAdapter. The adapter then receives the downloaded items, sorted by artist and then
 * by track name.
 */
package com.music.live.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.live.R;
import com.music.live.base.BaseDialog;
import com.music.live.fragment.playlist.ItemsToAddAdapter;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.tools.SimpleDividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

public class AddAudioToPlaylistDialog extends BaseDialog {

    /**
     * playListId must not be null, because putLong unboxes it. An older dialog under this tag is
     * dismissed with state loss allowed, so a new call replaces it instead of stacking on top of
     * it.
     */
    public static void showDialog(@NonNull FragmentManager fm, @NonNull Long playListId) {
        final String dialogTag = AddAudioToPlaylistDialog.class.getName();
        final Fragment dialog = fm.findFragmentByTag(dialogTag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }

        final AddAudioToPlaylistDialog fragment = new AddAudioToPlaylistDialog();
        fragment.setArguments(new Bundle());
        fragment.getArguments().putLong(ARG_PLAYLIST_ID, playListId);
        fragment.show(fm, dialogTag);
    }

    private static final String ARG_PLAYLIST_ID = "ARG_PLAYLIST_ID";

    private Realm mRealm;

    private @NonNull Long mPlaylistId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // containsKey is checked because getLong would return 0 for a missing key. If the id is
        // absent, dismiss() is requested but execution continues, so the Realm is still opened for
        // onDestroyView to close.
        if ((null != getArguments()) && getArguments().containsKey(ARG_PLAYLIST_ID)) {
            mPlaylistId = getArguments().getLong(ARG_PLAYLIST_ID);
        } else {
            dismiss();
        }

        // This Realm belongs to the dialog and serves every query in initCustomView. Fragments run
        // onCreate before onCreateDialog, so it is open by the time the list is built.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dlg_add_to_pl_title)
                .customView(R.layout.fr_saved, false)
                .positiveText(R.string.ok)
                .build();

        final View customView = dialog.getCustomView();
        if (null != customView) {
            initCustomView(customView);
        }

        return dialog;
    }

    private void initCustomView(@NonNull View view) {

        // The playlist comes from findFirst, so the adapter receives null when no playlist has
        // this id.
        final ItemsToAddAdapter audioItemsAdapter =
                new ItemsToAddAdapter(getActivity(), mRealm.where(RealmPlaylist.class)
                        .equalTo("id", mPlaylistId).findFirst());

        final View emptyMessageView = view.findViewById(android.R.id.empty);
        final RecyclerView downloadResultRecyclerView = (RecyclerView) view.findViewById(R.id.download_result_list);

        downloadResultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        downloadResultRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        downloadResultRecyclerView.setAdapter(audioItemsAdapter);

        // downloaded items only
        RealmResults<RealmAudioItem> results = mRealm.where(RealmAudioItem.class)
                .equalTo("isInDownload", true)
                .equalTo("downloadStatus", DownloadManager.STATUS_SUCCESSFUL)
                .findAllSorted("artistName", true, "trackName", true);

        audioItemsAdapter.setItems(results);

        // The empty message and the list are shown alternately, based on the count taken right
        // after setItems. With zero downloaded items only the empty view appears, and these
        // visibilities are not set again later.
        emptyMessageView.setVisibility((audioItemsAdapter.getItemCount() > 0) ? View.GONE : View.VISIBLE);
        downloadResultRecyclerView.setVisibility((audioItemsAdapter.getItemCount() > 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The Realm is closed before the superclass tears down the view. The query results handed
        // to the adapter belong to this Realm and cannot be used once it is closed.
        mRealm.close();
        super.onDestroyView();
    }
}
