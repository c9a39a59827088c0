/*
 * Base for tab presenters whose views follow the current track and the small player's size. A
 * nested listener, rather than the presenter itself, is registered as a sticky subscriber on the
 * default EventBus from onStart to onStop, so the last posted track and size events reach the view
 * as soon as the tab starts.
 */
package com.music.live.presenter;

import com.music.live.base.BasePresenter;
import com.music.live.model.event.CurrentTrackEvent;
import com.music.live.model.event.OnSmallPlayerSizeChangedEvent;
import com.music.live.view.BaseTabView;

import de.greenrobot.event.EventBus;

public abstract class BaseTabPresenter<T extends BaseTabView> extends BasePresenter<T> {

	private CurrentTrackUpdater mTrackUpdater = new CurrentTrackUpdater(this);

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().registerSticky(mTrackUpdater);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(mTrackUpdater);
		super.onStop();
	}

	public static class CurrentTrackUpdater {

		private BaseTabPresenter<? extends BaseTabView> mPresenter;

		public CurrentTrackUpdater(BaseTabPresenter<? extends BaseTabView> presenter) {
			this.mPresenter = presenter;
		}

		@SuppressWarnings("unused")
		public void onEventMainThread(CurrentTrackEvent event) {
			this.mPresenter.getView().onCurrentTrack(event.getAudioTrack());
		}

		@SuppressWarnings("unused")
		public void onEvent(OnSmallPlayerSizeChangedEvent event) {
			// Delivered on the posting thread, unlike the track event above, which is dispatched
			// on the main thread.
			this.mPresenter.getView().onSmallPlayerSizeChange(event.getWidth(), event.getHeight());
		}
	}
}
