/*
 * Track popup menu for favorites: it swaps in its own menu resource and makes the remove action do
 * nothing.
 */
package com.music.live.widget;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.music.live.R;

public class MoreFavoritesPopupMenu extends MorePopupMenu {
    public MoreFavoritesPopupMenu(@NonNull FragmentManager fm, @NonNull Context context, @NonNull View anchor, @NonNull String audioId) {
        super(fm, context, anchor, audioId);
    }

    @Override
    protected int getMenuRes() {
        return R.menu.audio_track_fav_item;
    }

    @Override
    protected void onRemove() {}

}
