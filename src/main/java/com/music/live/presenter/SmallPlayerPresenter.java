/*
 * Keeps a player view updated with the current track, playback position, looping mode and
 * random-order setting. A nested DataUpdater is registered as a sticky subscriber on the default
 * EventBus from onStart to onStop, and every handler runs on the main thread, so the last posted
 * state reaches the view as soon as it starts.
 */
package com.music.live.presenter;

import com.music.live.base.BasePresenter;
import com.music.live.model.event.CurrentTrackEvent;
import com.music.live.model.event.OnLoopingEvent;
import com.music.live.model.event.UpdatePlaylistEvent;
import com.music.live.model.event.UpdateTrackPositionEvent;
import com.music.live.view.PlayerView;
import com.music.live.view.SmallPlayerView;

import de.greenrobot.event.EventBus;

public class SmallPlayerPresenter<T extends SmallPlayerView> extends BasePresenter<T> {

	private DataUpdater mDataUpdater = new DataUpdater(this);

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().registerSticky(mDataUpdater);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(mDataUpdater);
		super.onStop();
	}

	public static class DataUpdater {
		private SmallPlayerPresenter<? extends SmallPlayerView> mPresenter;

		public DataUpdater(SmallPlayerPresenter<? extends SmallPlayerView> presenter) {
			this.mPresenter = presenter;
		}

		@SuppressWarnings("unused")
		public void onEventMainThread(CurrentTrackEvent event) {
			this.mPresenter.getView().updateTrackData(event.getAudioTrack());
		}

		@SuppressWarnings("unused")
		public void onEventMainThread(UpdateTrackPositionEvent event) {
			this.mPresenter.getView().updateProgress(event.getAudioTrack());
		}

		@SuppressWarnings("unused")
		public void onEventMainThread(OnLoopingEvent event) {
			// Looping and random-order updates go only to views that are PlayerView; a plain
			// SmallPlayerView ignores them.
			if (this.mPresenter.getView() instanceof PlayerView) {
				((PlayerView) this.mPresenter.getView()).onLoopingUpdate(event.isLooping());
			}
		}

		@SuppressWarnings("unused")
		public void onEventMainThread(UpdatePlaylistEvent event) {
			if (this.mPresenter.getView() instanceof PlayerView) {
				((PlayerView) this.mPresenter.getView()).onRandomPlaylistUpdate(event.isRandomly());
			}
		}
	}
}
