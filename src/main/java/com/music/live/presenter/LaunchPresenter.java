/*
 * Runs the splash screen. On create it starts DownloadService and calls launchScreen on the
 * network service; while resumed, it waits two seconds before asking the view to launch the
 * application.
 */
package com.music.live.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.music.live.base.BaseActivity;
import com.music.live.base.BasePresenter;
import com.music.live.service.DownloadService;
import com.music.live.view.LaunchView;

public class LaunchPresenter extends BasePresenter<LaunchView> {

	private static final int SPLASH_DELAY = 2 * 1000;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable mTimerCallback = new Runnable() {
		@Override
		public void run() {
			getView().launchApplication();
		}
	};

	@Override
	public void onCreate(BaseActivity context, Bundle savedInstanceState) {
		super.onCreate(context, savedInstanceState);
		getBaseActivity().startService(new Intent(context, DownloadService.class));
		getBaseActivity().getNetworkService().launchScreen();
	}

	@Override
	public void onResume() {
		super.onResume();
		mHandler.postDelayed(mTimerCallback, SPLASH_DELAY);
	}

	@Override
	public void onPause() {
		// Removing the pending callback cancels the launch if the screen is left within the two
		// seconds; the next onResume starts a full new delay.
		mHandler.removeCallbacks(mTimerCallback);
		super.onPause();
	}
}
