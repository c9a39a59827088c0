/*
 * Popup menu for a single audio track offering rename, share and delete, and the base that the
 * favorites and playlist track menus extend. Subclasses choose the menu resource and may replace
 * the remove action. Listeners are attached in show() and cleared on dismiss. Track details are
 * read from the default Realm by id each time they are needed, opening and closing one instance
 * per lookup.
 */
package com.music.live.widget;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.music.live.R;
import com.music.live.dialog.AlertDialog;
import com.music.live.dialog.RenameAudioDialog;
import com.music.live.model.RealmAudioItem;
import com.music.live.presenter.MainPresenter;
import com.music.live.tools.AppTool;
import com.music.live.tools.PrefTools;
import com.parse.ParseAnalytics;

import io.realm.Realm;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class MorePopupMenu extends PopupMenu implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    protected FragmentManager mFm;
    private Context mContext;
    private String mAudioId;

    public MorePopupMenu(@NonNull FragmentManager fm, @NonNull Context context, @NonNull View anchor, @NonNull String audioId) {
        super(context, anchor);
        mFm = fm;
        mContext = context;
        mAudioId = audioId;
        // inflate calls the overridable getMenuRes from this constructor, so overrides run before
        // subclass fields are set and must not read them.
        inflate(getMenuRes());
    }

    protected int getMenuRes() {
        return R.menu.audio_track_item;
    }

    @Override
    public void show() {
        super.show();
        setOnMenuItemClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_rename:
                onRename();
                break;

            case R.id.action_share:
                onShare();
                break;

            case R.id.action_delete:
                onRemove();
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    protected void onRename() {
        RenameAudioDialog.showDialog(mFm, mAudioId);
    }

    protected void onShare() {
        // If no file comes back for this track id, sharing is skipped silently.
        File data = AppTool.getDataFile(false, mAudioId);
        if (data != null) {
            // Filled by getShareText with artist and track, so the analytics event records the
            // same values as the shared text.
            Map<String, String> dimensions = new HashMap<>();
            Intent sendIntent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .putExtra(Intent.EXTRA_TEXT, getShareText(dimensions))
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(data))
                    .setType("text/plain");
            // Analytics are logged only after startActivity returns. If no app can handle the
            // send, the exception is swallowed and nothing is logged.
            try {
                getContext().startActivity(sendIntent);
                ParseAnalytics.trackEventInBackground("share", dimensions);
                Answers.getInstance().logShare(new ShareEvent()
                        .putContentName(getSoundData()));
            } catch (ActivityNotFoundException ignored) { }
        }
    }

    @NonNull
    private String getShareText(@NonNull Map<String, String> shareDimensions) {
        // Both start empty, so a missing Realm item turns the placeholders into empty text.
        String  artist = "",
                title = "";
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmAudioItem audioItem = realm
                    .where(RealmAudioItem.class)
                    .equalTo("id", mAudioId)
                    .findFirst();
            if (audioItem != null) {
                artist = audioItem.getArtistName();
                title = audioItem.getTrackName();
                shareDimensions.put("artist", artist);
                shareDimensions.put("track", title);
            }
        } finally {
            // Closing in finally releases the instance opened above even if the query throws.
            realm.close();
        }
        // Example: the template "${ARTIST} - ${TRACK}" with artist "AC$DC" gives "AC$DC - title".
        // The quoted replacement keeps the dollar sign literal.
        return PrefTools.from(mContext)
                .getShareTemplate()
                .replaceAll("\\$\\{ARTIST\\}", quoteReplacement(artist))
                .replaceAll("\\$\\{TRACK\\}", quoteReplacement(title));
    }

    // Names may contain '$' or '\', which replaceAll would treat as group references
    private static String quoteReplacement(String value) {
        // Null is passed through unchanged.
        return value != null ? Matcher.quoteReplacement(value) : null;
    }

    protected void onRemove() {
        Bundle data = new Bundle();
        data.putString(MainPresenter.ARG_SOUND_ID, mAudioId);
        // Tags the confirmation with MainPresenter.REQ_REMOVE_SAVED and puts only the track id in
        // the bundle.
        AlertDialog.showSingle(mFm, mContext.getString(R.string.msg_conf_remove_item, getSoundData()), MainPresenter.REQ_REMOVE_SAVED, data);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        setOnMenuItemClickListener(null);
        setOnDismissListener(null);
    }

    @NonNull
    protected String getSoundData() {
        // Gives "artist - title" for the id, or an empty string when no Realm item matches, so
        // callers never get null.
        String result = "";
        Realm realm = Realm.getDefaultInstance();
        try {
            RealmAudioItem audioItem = realm
                    .where(RealmAudioItem.class)
                    .equalTo("id", mAudioId)
                    .findFirst();
            if (audioItem != null) {
                result = String.format("%s - %s", audioItem.getArtistName(), audioItem.getTrackName());
            }
        } finally {
            realm.close();
        }
        return result;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public Context getContext() {
        return mContext;
    }
}
