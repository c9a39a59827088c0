/*
 * Full-screen player that extends the shared controls with previous, next, looping, random and
 * favorite buttons, plus a toolbar whose home button closes the activity. While resumed it listens
 * for changes on the presenter's default Realm, so the favorite icon is redrawn whenever the
 * stored track item changes. A null track closes the screen, and a non-null track refreshes the
 * favorite icon right away. onClick handles its own buttons and passes anything else to the base
 * class for play and pause.
 */
package com.music.live.fragment.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.music.live.R;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.RealmAudioItem;
import com.music.live.presenter.PlayerPresenter;
import com.music.live.service.PlayService;
import com.music.live.tools.PlaylistTools;
import com.music.live.tools.RealmTools;
import com.music.live.view.PlayerView;

import io.realm.RealmChangeListener;

public class PlayerFragment extends BasePlayerFragment<PlayerView, PlayerPresenter>
    implements PlayerView, RealmChangeListener {

  private ImageView mRandomView, mLooping, mIsFavorite;
  private View mPlayPrev, mPlayNext;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mPlayPrev = view.findViewById(R.id.player_prev);
    mPlayNext = view.findViewById(R.id.player_next);
    mLooping = (ImageView) view.findViewById(R.id.player_loop);
    mRandomView = (ImageView) view.findViewById(R.id.player_random);
    mIsFavorite = (ImageView) view.findViewById(R.id.player_favorite);

    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
    toolbar.setTitle("");
    // Pads the toolbar by the status bar height so its contents sit below the status bar.
    toolbar.setPadding(0, getBaseActivity().getStatusBarHeight(), 0, 0);
    toolbar.setNavigationIcon(R.drawable.ic_player_go_back);
    getBaseActivity().setSupportActionBar(toolbar);
    if (getBaseActivity().getSupportActionBar() != null) {
      getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getBaseActivity().getSupportActionBar().setHomeButtonEnabled(true);
    }
    // Without this, onOptionsItemSelected is not called for the toolbar's home item.
    setHasOptionsMenu(true);
  }

  @Override protected int getContentResId() {
    return R.layout.fr_player;
  }

  @Override protected PlayerPresenter createPresenter() {
    return new PlayerPresenter();
  }

  @Override protected PlayerView getBaseView() {
    return this;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean hasResult;
    if (item.getItemId() == android.R.id.home) {
      // Home finishes the hosting activity instead of navigating up.
      getActivity().finish();
      hasResult = true;
    } else {
      hasResult = super.onOptionsItemSelected(item);
    }
    return hasResult;
  }

  @Override public void onResume() {
    super.onResume();
    mPlayPrev.setOnClickListener(this);
    mPlayNext.setOnClickListener(this);
    mLooping.setOnClickListener(this);
    mRandomView.setOnClickListener(this);
    mIsFavorite.setOnClickListener(this);
    // Registered here and removed first in onPause, so onChange runs only while the fragment is
    // resumed.
    getPresenter().getDefaultRealm().addChangeListener(this);
  }

  @Override public void onPause() {
    getPresenter().getDefaultRealm().removeChangeListener(this);
    mPlayPrev.setOnClickListener(null);
    mPlayNext.setOnClickListener(null);
    mRandomView.setOnClickListener(null);
    mLooping.setOnClickListener(null);
    mIsFavorite.setOnClickListener(null);
    super.onPause();
  }

  @Override public void updateTrackData(@Nullable CurrentAudioTrack audioTrack) {
    super.updateTrackData(audioTrack);
    // The base call has already stored null. With no track there is nothing to show, so the player
    // screen closes.
    if (audioTrack == null) {
      getActivity().finish();
    } else {
      // Called directly so the favorite icon matches the new track without waiting for a Realm
      // change.
      onChange();
    }
  }

  @Override public void onLoopingUpdate(boolean isLooping) {
    // Swaps the repeat icon to reflect the looping state reported by the presenter.
    final int res = isLooping ? R.drawable.ic_repeat_enable : R.drawable.ic_repeat_disable;
    mLooping.setImageDrawable(getResources().getDrawable(res));
  }

  @Override public void onRandomPlaylistUpdate(boolean isRandom) {
    final int res = isRandom ? R.drawable.ic_replace_enable : R.drawable.ic_replace_disable;
    mRandomView.setImageDrawable(getResources().getDrawable(res));
  }

  @Override public void onClick(View v) {
    if (v == mPlayPrev) {
      // The boolean picks direction: false plays the previous track and true plays the next one.
      PlayService.playNextOrPrev(getActivity(), false);
    } else if (v == mPlayNext) {
      PlayService.playNextOrPrev(getActivity(), true);
    } else if (v == mLooping) {
      PlayService.changeLoopingState(getActivity());
    } else if (v == mRandomView) {
      PlayService.makeRandomTrack(getActivity());
    } else if (v == mIsFavorite && mAudioTrack != null) {
      PlaylistTools.addOrRemoveToFavorite(getActivity(), mAudioTrack.getId());
    } else {
      super.onClick(v);
    }
  }

  @Override public void onChange() {
    // Runs both on Realm changes and after each track update, looking up the stored item by the
    // current track id.
    if (mAudioTrack != null) {
      final RealmAudioItem item =
          RealmTools.getAudioItem(getPresenter().getDefaultRealm(), mAudioTrack.getId());
      // If no stored item matches the id, the icon keeps its previous image.
      if (item != null) {
        final int favoriteRes =
            item.isInFavorites() ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_default_gray;
        mIsFavorite.setImageDrawable(getResources().getDrawable(favoriteRes));
      }
    }
  }
}
