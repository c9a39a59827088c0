/*
 * Maps media-button broadcasts to PlayService commands. Only ACTION_DOWN events act, so each
 * physical press triggers once. The headset hook button toggles play and pause on one press and
 * skips forward on a quick second press, timed through a static field.
 */
package com.music.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.music.live.service.PlayService;

public class RemoteControlReceiver extends BroadcastReceiver {
    private static final long DOUBLE_TAP_DELAY = 400;
    /**
     * Static so the time survives between broadcasts, which may each reach a fresh receiver
     * instance; 0 means no first press is pending.
     */
    private static long sHeadsetHookEventTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Key-up events are ignored, so a press and release do not fire twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        PlayService.pausePlay(context);
                        break;
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                        onHeadsetHook(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        PlayService.resumePlay(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        PlayService.playOrPause(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                    // The audio-track key is handled the same as next.
                    case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                        PlayService.playNextOrPrev(context, true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        PlayService.playNextOrPrev(context, false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_STOP:
                        PlayService.stopPlay(context);
                    default:
                        break;
                }
            }
        }
    }

    // A second hook press within DOUBLE_TAP_DELAY skips to the next track
    private void onHeadsetHook(@NonNull Context context) {
        final long eventTime = System.currentTimeMillis();
        // For example, a press at 1000 ms stores 1000 and toggles; a press at 1300 ms satisfies
        // 1400 > 1300, resets to 0 and skips; a press at 1500 ms then toggles again, since 0 + 400
        // < 1500.
        if (sHeadsetHookEventTime + DOUBLE_TAP_DELAY > eventTime) {
            sHeadsetHookEventTime = 0;
            PlayService.playNextOrPrev(context, true);
        } else {
            sHeadsetHookEventTime = eventTime;
            PlayService.playOrPause(context);
        }
    }
}
