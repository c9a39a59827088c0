/*
 * Dialog that edits the artist and track name of one audio item, identified by a string id in its
 * arguments. The fields are prefilled through a separate short-lived Realm. Automatic dismissal is
 * off, so onClick closes the dialog itself: always on the no button, and on yes only after both
 * fields validate and the new values are written in a RealmTools transaction. Another Realm is
 * opened in onAttach and released in onDetach.
 */
package com.music.live.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.music.live.R;
import com.music.live.base.BaseDialog;
import com.music.live.model.RealmAudioItem;
import com.music.live.tools.RealmTools;
import com.music.live.tools.UITools;
import com.music.live.widget.TextInputLayout;

import io.realm.Realm;

public class RenameAudioDialog extends BaseDialog implements MaterialDialog.SingleButtonCallback {

    /**
     * No earlier instance is dismissed first, so repeated calls can stack several rename dialogs.
     */
    public static void showDialog(@NonNull FragmentManager fm, @NonNull String audioId) {
        final RenameAudioDialog dialog = new RenameAudioDialog();
        dialog.setArguments(new Bundle());
        dialog.getArguments().putString(ARG_AUDIO_ID, audioId);
        dialog.show(fm, RenameAudioDialog.class.getName());
    }

    private static final String ARG_AUDIO_ID = "ARG_AUDIO_ID";

    private Realm mRealm;
    private TextInputLayout mArtistName, mTrackName;
    private @Nullable String mAudioId;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {
            mAudioId = getArguments().getString(ARG_AUDIO_ID);
        }
    }

    //DIALOG DISPLAY

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // autoDismiss(false) keeps the dialog open after a button press, so an invalid form stays
        // visible for correction. This is why both branches of onClick must handle dismissal.
        final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.dlg_rename_title)
                .customView(R.layout.dlg_edit_track_name, true)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .autoDismiss(false)
                .onPositive(this)
                .onNegative(this)
                .build();

        final View contentView = dialog.getCustomView();
        if (null != contentView) {
            mArtistName = ((TextInputLayout) contentView.findViewById(R.id.et_artist_name));
            mTrackName = ((TextInputLayout) contentView.findViewById(R.id.et_track_name));

            // The fields are assigned just above because initDefaultValues writes nothing when
            // either one is null.
            initDefaultValues();

            UITools.setupEditText(getActivity(), mArtistName, null);
            UITools.setupEditText(getActivity(), mTrackName, null);
        }

        return dialog;
    }

    private void initDefaultValues() {
        // A fresh Realm is used here instead of mRealm and closed in finally; only the strings
        // copied into the fields outlive it.
        final Realm realm = Realm.getDefaultInstance();
        try {
            final RealmAudioItem audioItem = RealmTools.getAudioItem(realm, mAudioId);
            if ((null != audioItem) && (null != mArtistName) && (null != mTrackName)) {
                mArtistName.setText(audioItem.getArtistName());
                mTrackName.setText(audioItem.getTrackName());
            }
        } finally {
            realm.close();
        }
    }

    @Override
    public void onDetach() {
        // The null check and reset mean the close runs once for each open, and no closed instance
        // is left referenced.
        if (null != mRealm) {
            mRealm.close();
            mRealm = null;
        }

        super.onDetach();
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {

        // Only yes and no are configured, so no other action reaches this switch.
        switch (dialogAction) {
            case POSITIVE:
                onSavePressed(materialDialog); break;

            case NEGATIVE:
                materialDialog.dismiss(); break;

        }

    }

    private void onSavePressed(@NonNull MaterialDialog materialDialog) {

        // isValid is evaluated last, so it is skipped when either field or the audio id is
        // missing.
        if ((null != mArtistName) && (null != mTrackName) && !TextUtils.isEmpty(mAudioId) && isValid()) {
            final String newArtistName = mArtistName.getValue();
            final String newTrackName = mTrackName.getValue();

            RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    // The item is fetched again within the transaction. If it no longer exists
                    // nothing is written, but the dialog still closes below.
                    final RealmAudioItem audioItem = realm.where(RealmAudioItem.class)
                            .equalTo("id", mAudioId).findFirst();

                    if (null != audioItem) {
                        audioItem.setArtistName(newArtistName);
                        audioItem.setTrackName(newTrackName);
                    }
                }
            });

            materialDialog.dismiss();
        }
    }

    private boolean isValid() {

        if ((null == mArtistName)|| (null == mTrackName)) {
            return false;
        }

        boolean isValid = UITools.validateField(mArtistName);
        // Both fields are always validated because the second call sits before the &&. For
        // example, an invalid artist name still leads to the track name being checked.
        isValid = UITools.validateField(mTrackName) && isValid;
        return isValid;
    }

}
