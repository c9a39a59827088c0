/*
 * Handles app-wide events for the main screen: header updates, dashboard toggling, playback URL
 * errors and download requests. On Android M and later, a download first needs
 * WRITE_EXTERNAL_STORAGE. When the system says a rationale should be shown, a confirmation dialog
 * tagged REQ_SAVE_GRAND comes first, and its confirmation arrives in onConfirmedEvent, which then
 * requests the permission. Confirmed removals tagged REQ_REMOVE_SAVED go to PlayService with a
 * pending intent for OnDeleteSavedItemReceiver.
 */
package com.music.live.presenter;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.music.live.R;
import com.music.live.activity.MainActivity;
import com.music.live.base.BasePresenter;
import com.music.live.dialog.AlertDialog;
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.event.OnDashboardEvent;
import com.music.live.model.event.OnGetPlayUrlErrorEvent;
import com.music.live.model.event.OnStartDownloadEvent;
import com.music.live.model.event.OnUpdateHeaderEvent;
import com.music.live.receiver.OnDeleteSavedItemReceiver;
import com.music.live.service.DownloadService;
import com.music.live.service.PlayService;
import com.music.live.tools.Sequence;
import com.music.live.view.MainView;

public class MainPresenter extends BasePresenter<MainView> {

	public final static String ARG_SOUND_ID = "ARG_SOUND_ID";
	public final static int REQ_REMOVE_SAVED = Sequence.get().nextInt();
	public final static int REQ_SAVE_GRAND = Sequence.get().nextInt();

	public void onEvent(OnUpdateHeaderEvent event) {
		getView().updateHeader();
	}

	public void onEvent(OnDashboardEvent event) {
		getView().onDashboard(event.isDashboardShown());
	}

	/**
	 * Tells the user which track could not be played; the player goes on with the next one.
	 */
	public void onEventMainThread(OnGetPlayUrlErrorEvent event) {
		CurrentAudioTrack track = event.getAudioTrack();
		if (track != null) {
			// Builds "artist - track" for the message; String.format prints a null part as the
			// text null.
			String name = String.format("%s - %s", track.getArtistName(), track.getTrackName());
			Toast.makeText(getBaseActivity(), getBaseActivity().getString(R.string.msg_play_error, name), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onConfirmedEvent(int requestCode, @NonNull Bundle data) {
		if (requestCode == REQ_REMOVE_SAVED) {
			String audioId = data.getString(ARG_SOUND_ID);
			// Skips a null or empty id, which is what a bundle without ARG_SOUND_ID yields.
			if (!TextUtils.isEmpty(audioId)) {
				PlayService.removeFromPlaylist(getBaseActivity(), audioId, OnDeleteSavedItemReceiver.getPendingIntent(getBaseActivity(), audioId));
			}
		} else if (requestCode == REQ_SAVE_GRAND) {
			grandPermission(data);
		}
	}

	private void startDownload(@Nullable String audioId) {
		if (!TextUtils.isEmpty(audioId)) {
			DownloadService.startDownload(getBaseActivity(), audioId);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void onEvent(@NonNull OnStartDownloadEvent event) {
		// Before M, storage permission is granted at install, so the download starts at once.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startDownload(event.getAudioId());
		} else {
			// The audio id travels in this bundle through the dialog or the permission request, so
			// it is still available after the user answers.
			Bundle dataBundle = new Bundle();
			dataBundle.putString(ARG_SOUND_ID, event.getAudioId());

			if (getBaseActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				startDownload(event.getAudioId());
			} else if (getBaseActivity().shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				new AlertDialog.Builder()
						.setMessage(getBaseActivity().getString(R.string.msg_conf_grand))
						.setRequestId(REQ_SAVE_GRAND)
						.setData(dataBundle)
						.showSingle(getBaseActivity().getFragmentManager());
			} else {
				grandPermission(dataBundle);
			}
		}
	}

	/**
	 * Requests storage permission under MainActivity.REQ_WRITE_EXT_GRAND and hands the bundle
	 * holding the audio id along with the request.
	 */
	private void grandPermission(@Nullable Bundle dataBundle) {
		getBaseActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
				, MainActivity.REQ_WRITE_EXT_GRAND
				, dataBundle);
	}
}
