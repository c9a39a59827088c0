/*
 * Dialog that renames an existing playlist, or creates a new one when its arguments carry no
 * playlist id. The input field is prefilled with the current name, read through a short-lived
 * Realm, and MAX_LENGTH is passed to UITools for the field. A non-empty submission goes to
 * onSubmit, which runs inside RealmTools.safeTransaction. There the playlist is looked up again by
 * id, and a new one is created when none is found, with an id one above the current maximum.
 */
package com.music.live.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.live.R;
import com.music.live.base.BaseDialog;
import com.music.live.model.RealmPlaylist;
import com.music.live.tools.RealmTools;
import com.music.live.tools.UITools;

import io.realm.Realm;

public class EditPlaylistNameDialog extends BaseDialog{

    public static void showDialog(@NonNull FragmentManager fm,
                                  @Nullable Long playlistId) {

        final String dialogTag = EditPlaylistNameDialog.class.getName();
        final Fragment dialog = fm.findFragmentByTag(dialogTag);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismissAllowingStateLoss();
        }

        final EditPlaylistNameDialog fragment = new EditPlaylistNameDialog();
        // Arguments are attached only for an existing playlist. A null id leaves the arguments
        // null, and getPlaylistId reads that as create mode.
        if (null != playlistId) {
            fragment.setArguments(new Bundle());
            fragment.getArguments().putLong(ARG_PLAYLIST_ID, playlistId);
        }

        fragment.show(fm, EditPlaylistNameDialog.class.getName());
    }

    private static final String ARG_PLAYLIST_ID = "ARG_PLAYLIST_ID";
    private static final int MAX_LENGTH = 30;

    //DIALOG DISPLAY

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.playlist_name)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.playlist_name_hint),
                        getPlaylistName(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // Empty input is ignored here, so onSubmit only ever receives a non-empty
                        // name.
                        if (!TextUtils.isEmpty(input)) {
                            onSubmit(input.toString());
                        }
                    }
                })
                .positiveText(getString(R.string.yes))
                .negativeText(getString(R.string.no))
                .build();

        UITools.setupEditText(getActivity(), dialog.getInputEditText(), MAX_LENGTH);

        return dialog;
    }

    @Nullable
    private String getPlaylistName() {
        // A Realm is opened just for this read and closed in finally, so only the name string
        // leaves the method, not the Realm object.
        @Nullable String playlistName = null;

        final Long playlistId = getPlaylistId();
        if (null != playlistId) {
            final Realm realm = Realm.getDefaultInstance();
            try {
                final RealmPlaylist originPlaylist = realm.where(RealmPlaylist.class)
                        .equalTo("id", playlistId).findFirst();

                if (null != originPlaylist) {
                    playlistName = originPlaylist.getName();
                }
            } finally {
                realm.close();
            }
        }

        return playlistName;
    }

    @Nullable
    private Long getPlaylistId() {
        // containsKey is checked because getLong returns 0 for a missing key, and that 0 would be
        // mistaken for a real playlist id.
        return ((null != getArguments()) && getArguments().containsKey(ARG_PLAYLIST_ID))
                ? getArguments().getLong(ARG_PLAYLIST_ID) : null;
    }

    public void onSubmit(@NonNull final String newPlaylistName) {
        if (!TextUtils.isEmpty(newPlaylistName)) {
            RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    // The lookup runs inside the transaction. If the playlist was deleted after
                    // the dialog opened, a new playlist is created under the entered name.
                    RealmPlaylist playlist = null;
                    final Long playlistId = getPlaylistId();
                    if (null != playlistId) {
                        playlist =
                                realm.where(RealmPlaylist.class).equalTo("id", playlistId).findFirst();
                    }
                    if (null == playlist) {
                        playlist = realm.createObject(RealmPlaylist.class);
                        // New ids are the current maximum plus one. For example, with existing ids
                        // 1, 2 and 5, the new playlist gets 6.
                        playlist.setId(realm.where(RealmPlaylist.class).maximumInt("id") + 1);
                        playlist.setSortOrder(0);
                    }
                    playlist.setName(newPlaylistName);
                }
            });
        }
    }

}
