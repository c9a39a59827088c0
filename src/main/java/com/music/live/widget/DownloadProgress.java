/*
 * Shows one track's download progress as a horizontal bar from 0 to 100. Each
 * OnDownloadProgressEvent for the track set in setAudioId moves the bar, but only while the view
 * is attached to a window.
 */
package com.music.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.music.live.model.event.OnDownloadProgressEvent;

import de.greenrobot.event.EventBus;

/**
 * Download progress of one track, 0 to 100; follows OnDownloadProgressEvent for that track while
 * it is on screen.
 */
public class DownloadProgress extends ProgressBar {

    private String mAudioId;

    public DownloadProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes progress a percentage, so 50 fills half the bar.
        setMax(100);
    }

    public void setAudioId(String audioId, int progress) {
        // A recycled row rebound to another track gets the new id and its progress together, so
        // the bar never shows the previous track's value.
        mAudioId = audioId;
        setProgress(progress);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps off-screen or recycled views from receiving events
        // and keeps EventBus from holding detached views.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OnDownloadProgressEvent event) {
        // TextUtils.equals accepts nulls, so before setAudioId is called only events with a null
        // id would match.
        if (TextUtils.equals(event.getAudioId(), mAudioId)) {
            setProgress(event.getProgress());
        }
    }
}
