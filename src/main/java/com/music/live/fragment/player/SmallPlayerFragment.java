/*
 * Compact player bar that stays GONE until a track arrives and hides again when the track becomes
 * null. Each size change is posted as a sticky OnSmallPlayerSizeChangedEvent, with 0 by 0 when
 * hidden and the measured width and height otherwise. Tapping the bar opens PlayerActivity.
 * Swiping it away stops playback and hides it. The duration label is prefixed with a slash.
 */
package com.music.live.fragment.player;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.music.live.R;
import com.music.live.activity.PlayerActivity;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.event.OnSmallPlayerSizeChangedEvent;
import com.music.live.presenter.SmallPlayerPresenter;
import com.music.live.service.PlayService;
import com.music.live.view.SmallPlayerView;
import com.music.live.widget.listener.SwipeDismissTouchListener;

import de.greenrobot.event.EventBus;

public class SmallPlayerFragment
    extends BasePlayerFragment<SmallPlayerView, SmallPlayerPresenter<SmallPlayerView>>
    implements SmallPlayerView, View.OnClickListener, View.OnLayoutChangeListener,
    SwipeDismissTouchListener.DismissCallbacks {

  private View mRootView;
  @NonNull private SwipeDismissTouchListener mDismissListener;

  @Override protected int getContentResId() {
    return R.layout.fr_small_player;
  }

  @Override protected SmallPlayerPresenter<SmallPlayerView> createPresenter() {
    return new SmallPlayerPresenter<>();
  }

  @Override protected SmallPlayerView getBaseView() {
    return this;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mRootView = view;
    // Created once per view with a null token and this fragment as callbacks. It is attached as
    // the touch listener only while resumed.
    mDismissListener = new SwipeDismissTouchListener(mRootView, null, this);
    // Starts hidden and posts a zero size, so subscribers reading the sticky event reserve no
    // space until a track shows up.
    mRootView.setVisibility(View.GONE);
    onPlayerHidden();
  }

  @Override public void onResume() {
    super.onResume();
    mRootView.setOnTouchListener(mDismissListener);
    mRootView.setOnClickListener(this);
    mRootView.addOnLayoutChangeListener(this);
  }

  @Override public void onPause() {
    mRootView.removeOnLayoutChangeListener(this);
    mRootView.setOnClickListener(null);
    mRootView.setOnTouchListener(null);
    super.onPause();
  }

  @Override public void updateTrackData(@Nullable CurrentAudioTrack audioTrack) {
    // Stored here because the null branch never calls the base method.
    mAudioTrack = audioTrack;
    if (mAudioTrack == null) {
      mRootView.setVisibility(View.GONE);
      onPlayerHidden();
    } else {
      // Only a GONE bar is made visible, which triggers a layout pass and so a size event.
      if(mRootView.getVisibility() == View.GONE){
        mRootView.setVisibility(View.VISIBLE);
      }
      super.updateTrackData(audioTrack);
    }
  }

  @Override public void onClick(View v) {
    if (mRootView == v) {
      openPlayer();
    } else {
      super.onClick(v);
    }
  }

  private void openPlayer() {
    getActivity().startActivity(new Intent(getActivity(), PlayerActivity.class));
  }

  @Override protected String formatDuration(String time) {
    // A formatted time T is shown as "/T", to sit after the current time label.
    return "/" + time;
  }

  private void onPlayerHidden() {
    EventBus.getDefault().postSticky(new OnSmallPlayerSizeChangedEvent(0, 0));
  }

  @Override public void onLayoutChange(View v, int left, int top, int right, int bottom,
      int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // Posts only when the bounds actually change. For left 0 and right 1080, the width sent is
    // 1080.
    if (v == mRootView&& (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom)) {
      EventBus.getDefault()
          .postSticky(new OnSmallPlayerSizeChangedEvent(Math.abs(left - right),
              Math.abs(top - bottom)));
    }
  }

  @Override public boolean canDismiss(Object token) {
    // A hidden bar cannot be swiped away.
    return mRootView.getVisibility() != View.GONE;
  }

  @Override public void onDismiss(View view, Object token) {
    // Stops the service, then hides the bar and posts a zero size at once instead of waiting for a
    // null track from the presenter.
    PlayService.stopPlay(getActivity());
    updateTrackData(null);
  }
}
