/*
 * Shared player UI that binds the play, pause and loading views, the track labels, the time labels
 * and a seek bar, then fills them from a CurrentAudioTrack. updateTrackData sets button visibility
 * and text and passes the track to updateProgress, which maps position over duration onto a fixed
 * seek bar scale. Clicks and the end of a seek drag are sent to PlayService static methods. Views
 * are bound in onViewCreated, and listeners are attached only between onResume and onPause.
 * mAudioTrack is left to subclasses to read and reset.
 */
package com.music.live.fragment.player;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.music.live.R;
import com.music.live.base.BaseFragment;
import com.music.live.base.BasePresenter;
import com.music.live.base.BaseView;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.service.PlayService;
import com.music.live.tools.AppTool;
import com.music.live.view.SmallPlayerView;

public abstract class BasePlayerFragment<K extends BaseView, T extends BasePresenter<K>>
    extends BaseFragment<K, T> implements SmallPlayerView, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

  @Nullable protected CurrentAudioTrack mAudioTrack;
  /**
   * Seek bar resolution. With position 30000 and duration 120000, the bar shows 0.25 * 500 = 125.
   */
  private static final int MAX_PROGRESS = 500;

  private View mPlayBtn, mPauseBtn, mLoading;
  private TextView mArtistName, mTrackName;
  private TextView mCurrentTime, mDuration;
  private SeekBar mProgress;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mPlayBtn = view.findViewById(R.id.start_play);
    mPauseBtn = view.findViewById(R.id.pause_play);
    mLoading = view.findViewById(R.id.loading);
    mArtistName = (TextView) view.findViewById(R.id.artist_name);
    mTrackName = (TextView) view.findViewById(R.id.track_name);
    mCurrentTime = (TextView) view.findViewById(R.id.player_current_time);
    mDuration = (TextView) view.findViewById(R.id.player_duration_time);
    mProgress = (SeekBar) view.findViewById(R.id.player_progress);
    mProgress.setMax(MAX_PROGRESS);
  }

  @Override public void onResume() {
    super.onResume();
    // Listeners are set only while resumed, so no click or seek reaches PlayService while the
    // fragment is paused.
    mPlayBtn.setOnClickListener(this);
    mPauseBtn.setOnClickListener(this);
    mProgress.setOnSeekBarChangeListener(this);
  }

  @Override public void onPause() {
    mProgress.setOnSeekBarChangeListener(null);
    mPlayBtn.setOnClickListener(null);
    mPauseBtn.setOnClickListener(null);
    super.onPause();
  }

  @Override public void updateTrackData(@Nullable CurrentAudioTrack audioTrack) {
    mAudioTrack = audioTrack;
    if (mAudioTrack != null) {
      mPlayBtn.setVisibility(audioTrack.isPlaying() ? View.INVISIBLE : View.VISIBLE);
      mPauseBtn.setVisibility(audioTrack.isPlaying() ? View.VISIBLE : View.INVISIBLE);
      // The loading indicator follows isGetUrlProgress on its own, so it can show alongside either
      // the play or the pause button.
      mLoading.setVisibility(audioTrack.isGetUrlProgress() ? View.VISIBLE : View.INVISIBLE);
      mArtistName.setText(audioTrack.getArtistName());
      mTrackName.setText(audioTrack.getTrackName());
      mDuration.setText(formatDuration(AppTool.timeFormat(audioTrack.getDuration())));
      updateProgress(audioTrack);
    }
  }

  /**
   * Hook for subclasses to decorate the already formatted duration. The base version returns it
   * unchanged.
   */
  protected String formatDuration(String time){
    return time;
  }

  @Override public void updateProgress(@Nullable CurrentAudioTrack audioTrack) {
    // A null track counts as position 0 and duration 0, so the bar resets and the time label shows
    // a formatted 0.
    int position = audioTrack == null ? 0 : audioTrack.getCurrentPosition();
    int duration = audioTrack == null ? 0 : audioTrack.getDuration();
    // A zero duration would divide by zero, so the bar is pinned to 0 instead.
    if (duration == 0) {
      mProgress.setProgress(0);
    } else {
      // The cast to float comes before the division. Integer division would give 0 for any
      // position short of the full duration.
      float progress = (float) position / duration * MAX_PROGRESS;
      mProgress.setProgress((int) progress);
    }
    mCurrentTime.setText(AppTool.timeFormat(position));
  }

  @Override public void onClick(View v) {
    // Play and pause clicks are ignored until a track has been delivered through updateTrackData.
    if (mAudioTrack != null) {
      if (v == mPlayBtn) {
        PlayService.startPlay(getActivity(), mAudioTrack.getId(), null);
      } else if (v == mPauseBtn) {
        PlayService.pausePlay(getActivity());
      }
    }
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    // Turns the bar position into a 0 to 1 fraction for the service. For example, progress 250
    // sends 0.5.
    PlayService.makeSeek(getActivity(), (float) seekBar.getProgress()/MAX_PROGRESS);
  }


}
