/*
 * Reuses the shared audio list adapter and changes only what a row's "more" button opens: a
 * favorites popup for that track's id, built from the adapter's fragment manager and context.
 */
package com.music.live.fragment.playlist;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.music.live.fragment.AudioItemAdapter;
import com.music.live.widget.MoreFavoritesPopupMenu;

public class FavoritesItemAdapter extends AudioItemAdapter {


    public FavoritesItemAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    @Override
    protected void onMoreButtonClicked(@NonNull View moreItemView, @NonNull String audioId) {
        new MoreFavoritesPopupMenu(mFm, getContext(), moreItemView, audioId).show();
    }
}
