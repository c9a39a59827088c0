/*
 * Popup menu for a whole playlist, offering rename and delete. It inflates its menu at
 * construction. It attaches itself as click and dismiss listener only in show() and detaches on
 * dismiss. Rename opens the playlist name editor. Delete asks for confirmation through a dialog
 * tagged with PlaylistsPresenter.REQ_REMOVE_PLAYLIST that carries the playlist id.
 */
package com.music.live.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.music.live.R;
import com.music.live.dialog.AlertDialog;
import com.music.live.dialog.EditPlaylistNameDialog;
import com.music.live.presenter.PlaylistsPresenter;

public class MorePlaylistPopupMenu extends PopupMenu implements PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {
    @NonNull
    private FragmentManager mFm;
    @NonNull
    private Context mContext;
    @NonNull
    private Long mPlaylistId;
    @NonNull
    private String mPlaylistName;

    public MorePlaylistPopupMenu(@NonNull FragmentManager fm, @NonNull Context context, @NonNull View anchor, @NonNull Long playlistId, @NonNull String playlistName) {
        super(context, anchor);
        mFm = fm;
        mContext = context;
        mPlaylistId = playlistId;
        mPlaylistName = playlistName;
        inflate(R.menu.playlist);
    }

    @Override
    public void show() {
        super.show();
        setOnMenuItemClickListener(this);
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Clearing both listeners drops the menu's references to itself once it closes; show()
        // sets them again if the menu is reopened.
        setOnMenuItemClickListener(null);
        setOnDismissListener(null);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_rename:
                onRename();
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

    private void onRename() {
        EditPlaylistNameDialog.showDialog(mFm, mPlaylistId);
    }

    private void onRemove() {
        Bundle data = new Bundle();
        data.putLong(PlaylistsPresenter.ARG_PLAYLIST_ID, mPlaylistId);
        // The message uses the name given at construction, so it shows the name as it was when the
        // menu was created.
        AlertDialog.showSingle(mFm, mContext.getString(R.string.msg_conf_remove_item, mPlaylistName), PlaylistsPresenter.REQ_REMOVE_PLAYLIST, data);
    }
}
