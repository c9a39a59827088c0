/*
 * Plays audio tracks with MediaPlayer as a started-only Android service, driven by intents that
 * the static helpers build from an ARG_COMMAND code plus arguments. onStartCommand dispatches each
 * code to a private method, and all of them share mPlayer, mCurrentAudioTrack, mCurrentPlaylist
 * and the looping flag. A track with no local file has its URL requested from the network service;
 * the result arrives as a RequestEntry row in Realm, and onChange picks it up and starts the
 * player. Completion, audio focus changes and network status events feed back into the same pause,
 * next and stop paths, and the service runs in the foreground while a track plays.
 */
package com.music.live.service;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.CurrentPlaylist;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.event.OnGetPlayUrlErrorEvent;
import com.music.live.model.event.OnLoopingEvent;
import com.music.live.model.event.OnNetworkStatusEvent;
import com.music.live.model.request.RequestEntry;
import com.music.live.network.RequestType;
import com.music.live.receiver.RemoteControlReceiver;
import com.music.live.tools.AppTool;
import com.music.live.tools.NetworkTools;
import com.music.live.tools.RealmTools;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The service itself is the listener it registers with Realm (onCreate), with each MediaPlayer
 * (startPlayURL) and with the AudioManager (startPlay), so all of these callbacks reach the same
 * fields.
 */
public class PlayService extends BaseService implements RealmChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Intent extra keys shared by the static helpers, which write them, and onStartCommand, which
     * reads them back.
     */
    private final static String ARG_SOUND_LIST = "ARG_SOUND_LIST";
    private final static String ARG_SOUND_ID = "ARG_SOUND_ID";
    private final static String ARG_PENDING_INTENT = "ARG_PENDING_INTENT";
    private final static String ARG_COMMAND = "ARG_COMMAND";
    private final static String ARG_SEEK_RATE = "ARG_SEEK_RATE";

    /**
     * Command codes carried in ARG_COMMAND; COMMAND_UNKNOWN is the fallback for a null intent or a
     * missing extra, and it matches no case in onStartCommand, so such starts do nothing.
     */
    private final static int COMMAND_UNKNOWN = 0;
    private final static int COMMAND_PLAY = 1;
    private final static int COMMAND_PAUSE = 2;
    private final static int COMMAND_LOOPING = 3;
    private final static int COMMAND_SEEK = 4;
    private final static int COMMAND_REMOVE_FROM_PLAYLIST = 5;
    private final static int COMMAND_NEXT_TRACK = 6;
    private final static int COMMAND_PREV_TRACK = 7;
    private final static int COMMAND_RANDOM_TRACK = 8;
    private final static int COMMAND_STOP = 9;
    private final static int COMMAND_RESUME = 16;
    private final static int COMMAND_PLAY_PAUSE = 17;

    /**
     * Interval in milliseconds between position updates pushed to the current track model.
     */
    private final static int DELAY_1_SECOND = 1 * 1000;

    private final static String LOG_TAG = PlayService.class.getName();

    /**
     * The playlist is copied into an ArrayList because the intent extra needs that type; passing
     * null keeps the existing playlist, since onStartCommand only replaces it when the extra is
     * present.
     */
    public static void startPlay(Context context, String trackId, @Nullable List<String> playlist) {
        context.startService(new Intent(context, PlayService.class)
                .putExtra(ARG_COMMAND, COMMAND_PLAY)
                .putExtra(ARG_SOUND_ID, trackId)
                .putStringArrayListExtra(ARG_SOUND_LIST, playlist == null ? null : new ArrayList<>(playlist)));
    }

    public static void resumePlay(@NonNull Context context) {
        context.startService(new Intent(context, PlayService.class).putExtra(ARG_COMMAND, COMMAND_RESUME));
    }

    public static void playOrPause(@NonNull Context context) {
        context.startService(new Intent(context, PlayService.class).putExtra(ARG_COMMAND, COMMAND_PLAY_PAUSE));
    }

    public static void pausePlay(Context context) {
        context.startService(new Intent(context, PlayService.class).putExtra(ARG_COMMAND, COMMAND_PAUSE));
    }

    public static void stopPlay(@NonNull Context context) {
        context.startService(new Intent(context, PlayService.class).putExtra(ARG_COMMAND, COMMAND_STOP));
    }

    /**
     * The return intent is fired after the removal whether or not the removed track was the one
     * playing.
     */
    public static void removeFromPlaylist(@NonNull Context context, @Nullable String trackId, @Nullable PendingIntent returnIntent) {
        context.startService(new Intent(context, PlayService.class)
                .putExtra(ARG_COMMAND, COMMAND_REMOVE_FROM_PLAYLIST)
                .putExtra(ARG_SOUND_ID, trackId)
                .putExtra(ARG_PENDING_INTENT, returnIntent));
    }

    public static void changeLoopingState(Context context) {
        context.startService(new Intent(context, PlayService.class).putExtra(ARG_COMMAND, COMMAND_LOOPING));
    }

    /**
     * Clamps the rate to the range 0 to 1 before sending, e.g. 1.4 becomes 1 and -0.2 becomes 0;
     * the service multiplies it by the track duration.
     */
    public static void makeSeek(@NonNull Context context, float seekRage) {
        float seek = Math.max(0, Math.min(seekRage, 1));
        context.startService(new Intent(context, PlayService.class)
                .putExtra(ARG_COMMAND, COMMAND_SEEK)
                .putExtra(ARG_SEEK_RATE, seek));
    }

    public static void playNextOrPrev(@NonNull Context context, boolean isNext) {
        context.startService(new Intent(context, PlayService.class)
                .putExtra(ARG_COMMAND, isNext ? COMMAND_NEXT_TRACK : COMMAND_PREV_TRACK));
    }

    public static void makeRandomTrack(@NonNull Context context) {
        context.startService(new Intent(context, PlayService.class).putExtra(ARG_COMMAND, COMMAND_RANDOM_TRACK));
    }

    @NonNull
    private AudioManager mAudioManager;

    /**
     * Opened in onCreate and closed in onDestroy; all queries and transactions in this class go
     * through this instance.
     */
    private Realm mRealm;
    @NonNull
    private final CurrentPlaylist mCurrentPlaylist = new CurrentPlaylist();

    /**
     * Toggled only by changeLooping; it outlives track changes because startPlayURL applies it to
     * every new player.
     */
    private boolean mIsLoopingEnable;

    @Nullable
    private MediaPlayer mPlayer;
    @Nullable
    private CurrentAudioTrack mCurrentAudioTrack;

    /**
     * Position in milliseconds where playback ended early while offline; a non-null value means
     * onEvent should restart the stream there once the network returns. destroyPlayer,
     * startPlayURL and startPlay() clear it.
     */
    @Nullable
    private Integer mCompleteError;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Copies the player position into the track model and reposts itself every second only while
     * both the model and the player report playing, so the loop ends on its own after a pause or
     * completion.
     */
    private Runnable mUpdatePosition = new Runnable() {

        @Override
        public void run() {
            if (mPlayer != null && mCurrentAudioTrack != null) {
                mCurrentAudioTrack.setCurrentPosition(mPlayer.getCurrentPosition());
                if (mCurrentAudioTrack.isPlaying() && mPlayer.isPlaying()) {
                    mHandler.postDelayed(this, DELAY_1_SECOND);
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; callers reach the service only through startService via the
        // static helpers.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        mRealm = Realm.getDefaultInstance();
        mRealm.addChangeListener(this);

        // Deletes leftover play-URL requests at startup, because onChange acts on the first
        // finished entry of that type and would otherwise start a URL requested before this
        // instance existed.
        RealmTools.safeTransaction(mRealm, new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                realm.where(RequestEntry.class)
                        .equalTo("type", RequestType.GET_LINKS_PLAY.name())
                        .findAll()
                        .clear();
            }
        });

        // Needed for onEvent(OnNetworkStatusEvent) to receive connectivity changes; undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system can redeliver a start with a null intent, which maps to COMMAND_UNKNOWN.
        final int command = intent == null ? COMMAND_UNKNOWN : intent.getIntExtra(ARG_COMMAND, COMMAND_UNKNOWN);

        switch (command) {

            case COMMAND_PAUSE:
                pausePlay(false);
                break;
            case COMMAND_PLAY:
                List<String> playList = intent.getStringArrayListExtra(ARG_SOUND_LIST);
                String trackId = intent.getStringExtra(ARG_SOUND_ID);
                // Without a playlist extra the previous playlist stays in effect, and only the
                // track changes.
                if (playList != null) {
                    mCurrentPlaylist.setPlayList(playList, trackId);
                }
                startPlay(trackId, false);
                break;
            case COMMAND_LOOPING:
                changeLooping();
                break;
            case COMMAND_SEEK:
                makeSeek(intent.getFloatExtra(ARG_SEEK_RATE, 0F));
                break;
            case COMMAND_REMOVE_FROM_PLAYLIST:
                removeFromPlaylist(intent.getStringExtra(ARG_SOUND_ID), (PendingIntent) intent.getParcelableExtra(ARG_PENDING_INTENT));
                break;
            case COMMAND_NEXT_TRACK:
            case COMMAND_PREV_TRACK:
                startNextOrPrevious(command == COMMAND_NEXT_TRACK);
                break;
            case COMMAND_RANDOM_TRACK:
                makeRandomPlaylist();
                break;
            case COMMAND_STOP:
                stopPlay();
                break;
            case COMMAND_RESUME:
                // With no current track the id is null, and startPlay ignores empty ids, so resume
                // does nothing.
                startPlay(mCurrentAudioTrack == null ? null : mCurrentAudioTrack.getId(), true);
                break;
            case COMMAND_PLAY_PAUSE:
                // The toggle follows the track model's playing flag, not the player's, so a track
                // still waiting for its URL counts as not playing and is sent to startPlay.
                if (mCurrentAudioTrack != null) {
                    if (mCurrentAudioTrack.isPlaying()) {
                        pausePlay(false);
                    } else {
                        startPlay(mCurrentAudioTrack.getId(), true);
                    }
                }
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The Realm listener is removed before the Realm is closed so no change callback runs
        // against a closed instance; the player is released afterwards.
        EventBus.getDefault().unregister(this);
        mRealm.removeChangeListener(this);
        mRealm.close();
        mRealm = null;
        destroyPlayer(false);
        super.onDestroy();
    }

    /**
     * Releases the player, focus and media-button receiver, stops position polling and the
     * foreground notification, then marks the track as not playing. The parameter is written into
     * the track's URL-progress flag, so startPlayURL can keep the loading state visible while a
     * fetched URL is prepared.
     */
    private void destroyPlayer(boolean getUrlProgress) {
        if (mPlayer != null) {
            // A paused player still holds focus and the media button receiver, so they are
            // released whether or not it is playing.
            mAudioManager.abandonAudioFocus(this);
            mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        mCompleteError = null;
        mHandler.removeCallbacks(mUpdatePosition);
        stopForeground(true);
        if (mCurrentAudioTrack != null) {
            mCurrentAudioTrack.setGetUrlProgress(getUrlProgress);
            mCurrentAudioTrack.setIsPlaying(false);
        }
    }

    /**
     * With the same track and a player, a resume or a paused player starts playback, while a
     * non-resume request on a playing player pauses it, which makes play act as a toggle. The same
     * track without a player does nothing; a different track, or no current track, tears down the
     * old player and fetches the new source.
     */
    private void startPlay(@Nullable String trackId, boolean resume) {

        if (!TextUtils.isEmpty(trackId)) {

            boolean downloadTrackUrl = false;
            if (mCurrentAudioTrack == null) {
                downloadTrackUrl = true;
            } else if (TextUtils.equals(trackId, mCurrentAudioTrack.getId())) {
                if (mPlayer != null) {
                    if (resume || !mPlayer.isPlaying()) {
                        if (!mPlayer.isPlaying()) {
                            startPlay();
                        }
                    } else {
                        pausePlay(false);
                    }
                }
            } else {
                downloadTrackUrl = true;
                destroyPlayer(false);
            }

            // Runs after the decision above so that the comparison used the previous track id; an
            // id not found in Realm leaves no current track, which skips the fetch below.
            initCurrentTrack(trackId);

            if (downloadTrackUrl && mCurrentAudioTrack != null) {

                File musicFile = AppTool.getDataFile(false, trackId);

                // A local file is played straight from its path, so the network request is
                // skipped.
                if (musicFile != null && musicFile.isFile() && musicFile.exists()) {
                    startPlayURL(musicFile.getAbsolutePath(), null);

                } else {

                    // The flag stays set until onChange receives the request result or startPlay()
                    // begins playback.
                    mCurrentAudioTrack.setGetUrlProgress(true);

                    getMusicApplication()
                            .getNetworkService()
                            .getPlayUrl(trackId);
                }
            }
        }
    }

    /**
     * Builds a new track model only when the id differs from the current one; an unknown id
     * notifies and drops the old model instead of keeping a mismatched one.
     */
    private void initCurrentTrack(@NonNull String trackId) {
        if (mCurrentAudioTrack == null || !TextUtils.equals(mCurrentAudioTrack.getId(), trackId)) {
            RealmAudioItem realmAudioItem = mRealm.where(RealmAudioItem.class)
                    .equalTo("id", trackId)
                    .findFirst();
            if (realmAudioItem != null) {
                mCurrentAudioTrack = new CurrentAudioTrack(realmAudioItem);
            } else if (mCurrentAudioTrack != null) {
                mCurrentAudioTrack.notifyDestroy();
                mCurrentAudioTrack = null;
            }
        }
    }

    /**
     * Nothing happens without a current track or with an empty URL. A non-null seek restarts the
     * stream at that millisecond after preparation; any failure while building the player tears it
     * down again.
     */
    private void startPlayURL(@Nullable String playURL, @Nullable final Integer seek) {
        if (mCurrentAudioTrack != null && !TextUtils.isEmpty(playURL)) {
            Log.d(LOG_TAG, "The source to play " + playURL);
            // Passes the current progress flag through so that tearing down the old player does
            // not hide the loading state of the new one.
            destroyPlayer(mCurrentAudioTrack.isGetUrlProgress());
            try {
                mCompleteError = null;
                mPlayer = new MediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setDataSource(playURL);
                // Looping is set before preparation so the new player follows the flag from the
                // start.
                mPlayer.setLooping(mIsLoopingEnable);
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // Preparation is asynchronous, so playback, the seek and the duration all
                        // wait for this callback.
                        startPlay();

                        if (seek != null) {
                            mediaPlayer.seekTo(seek);
                        }

                        if (mCurrentAudioTrack != null) {
                            mCurrentAudioTrack.setDuration(mediaPlayer.getDuration());
                        }
                    }
                });
                mPlayer.setOnCompletionListener(this);
                mPlayer.setOnBufferingUpdateListener(this);
                mPlayer.prepareAsync();
            } catch (Throwable e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                destroyPlayer(false);
            }
        }
    }

    /**
     * Plays only when audio focus is granted; if it is refused, the player stays prepared but
     * silent and the track flags are left unchanged. On success it registers media buttons, enters
     * the foreground with the track's notification and starts position polling.
     */
    private void startPlay() {
        if (mCurrentAudioTrack != null && mPlayer != null) {
            final int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioManager.registerMediaButtonEventReceiver(new ComponentName(this, RemoteControlReceiver.class));
                mCurrentAudioTrack.setIsPlaying(true);
                mCurrentAudioTrack.setGetUrlProgress(false);
                mCompleteError = null;
                mPlayer.start();
                if (mCurrentAudioTrack != null) {
                    startForeground(PLAY_NOTIFICATION, getForegroundNotification(mCurrentAudioTrack.getTrackName(), mCurrentAudioTrack.getArtistName()));
                }
                mHandler.postDelayed(mUpdatePosition, DELAY_1_SECOND);
            }
        }
    }

    /**
     * Runs the position update once so the track model keeps the exact pause position before
     * polling is cancelled. With noInternetAccess true the notification stays and the track keeps
     * its playing flag, so the UI still shows playback while onEvent waits to resume.
     */
    private void pausePlay(boolean noInternetAccess) {
        mUpdatePosition.run();
        mHandler.removeCallbacks(mUpdatePosition);
        stopForeground(!noInternetAccess);
        if (mCurrentAudioTrack != null && !noInternetAccess) {
            mCurrentAudioTrack.setIsPlaying(false);
        }
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    /**
     * Clears the current track as well as the player, so a later resume has no id and does
     * nothing.
     */
    private void stopPlay() {
        destroyPlayer(false);
        if (mCurrentAudioTrack != null) {
            mCurrentAudioTrack.notifyDestroy();
            mCurrentAudioTrack = null;
        }
    }

    /**
     * The player is torn down only when the removed id is the current track and a player exists;
     * otherwise only the playlist changes.
     */
    private void removeFromPlaylist(@Nullable String trackId, @Nullable PendingIntent returnIntent) {
        mCurrentPlaylist.removeTrack(trackId);
        if (mCurrentAudioTrack != null &&
                mPlayer != null && !TextUtils.isEmpty(trackId) &&
                TextUtils.equals(mCurrentAudioTrack.getId(), trackId)) {
            destroyPlayer(false);
            mCurrentAudioTrack.notifyDestroy();
            mCurrentAudioTrack = null;
            sendPendingResult(returnIntent);
        } else {
            sendPendingResult(returnIntent);
        }
    }

    private void sendPendingResult(@Nullable PendingIntent returnIntent) {
        if (returnIntent != null) {
            try {
                // A cancelled return intent is ignored, so removal still succeeds when the caller
                // is gone.
                returnIntent.send();
            } catch (PendingIntent.CanceledException ignored) {
            }
        }
    }

    private void changeLooping() {
        mIsLoopingEnable = !mIsLoopingEnable;
        if (mPlayer != null) {
            mPlayer.setLooping(mIsLoopingEnable);
        }
        // Posted sticky so subscribers that register later still receive the current looping
        // state.
        EventBus.getDefault().postSticky(new OnLoopingEvent(mIsLoopingEnable));
    }

    /**
     * Converts the rate into milliseconds of the current duration, e.g. 0.25 of 200000 gives
     * 50000. If the player refuses the seek, or there is no player, the track model is set to
     * position 0.
     */
    private void makeSeek(float seekRate) {
        int seek = 0;
        if (mPlayer != null) {
            seek = (int) (mPlayer.getDuration() * seekRate);
            try {
                mPlayer.seekTo(seek);
            } catch (IllegalStateException ignored) {
                seek = 0;
            }
        }
        if (mCurrentAudioTrack != null) {
            mCurrentAudioTrack.setCurrentPosition(seek);
        }
    }

    private void startNextOrPrevious(boolean isNext) {
        if (mCurrentAudioTrack != null) {
            // A null or empty id from the playlist leaves playback unchanged, because startPlay
            // ignores such ids.
            String nextTrack = isNext ?
                    mCurrentPlaylist.getNextTrack(mCurrentAudioTrack.getId()) :
                    mCurrentPlaylist.getPrevTrack(mCurrentAudioTrack.getId());
            startPlay(nextTrack, false);
        }
    }

    /**
     * Only the playlist order is affected; the playing track and the player are not touched.
     */
    private void makeRandomPlaylist() {
        if (mCurrentAudioTrack != null) {
            mCurrentPlaylist.makeRandom(mCurrentAudioTrack.getId());

        }
    }

    /**
     * Called for every change in this Realm instance; it looks only at play-URL requests that have
     * finished with success, error or network error, so pending requests are ignored until they
     * complete.
     */
    @Override
    public void onChange() {
        // get track play url
        final RequestEntry playURLEntry = mRealm.where(RequestEntry.class)
                .equalTo("type", RequestType.GET_LINKS_PLAY.name())
                .beginGroup()
                .equalTo("status", RequestEntry.Status.SUCCESS.name())
                .or()
                .equalTo("status", RequestEntry.Status.ERROR.name())
                .or()
                .equalTo("status", RequestEntry.Status.NETWORK_ERROR.name())
                .endGroup()
                .findFirst();

        if (playURLEntry != null) {
            // Status and body are read before the row is deleted, since the deleted object can no
            // longer be read; deletion keeps the same result from being handled again on the next
            // change.
            final String playURLStatus = playURLEntry.getStatus();
            String playURL = playURLEntry.getBody();

            RealmTools.safeTransaction(mRealm, new RealmTools.TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    playURLEntry.removeFromRealm();
                }
            });

            if (mCurrentAudioTrack != null) {
                // The URL is stored on the track so onEvent can rebuild the player from it after a
                // connection loss.
                mCurrentAudioTrack.setCurrentUrl(playURL);
            }

            if (TextUtils.equals(playURLStatus, RequestEntry.Status.SUCCESS.name())) {
                startPlayURL(playURL, null);
            } else if (mCurrentAudioTrack != null) {
                mCurrentAudioTrack.setGetUrlProgress(false);
            }

            // A hard ERROR skips to the next playlist track unless looping is on; NETWORK_ERROR
            // only clears the progress flag and stays on this track. The error names the track
            // that failed, so it is posted before the next one becomes current.
            if (TextUtils.equals(playURLStatus, RequestEntry.Status.ERROR.name()) && !mIsLoopingEnable && mCurrentAudioTrack != null) {

                EventBus.getDefault().post(new OnGetPlayUrlErrorEvent(mCurrentAudioTrack));

                startPlay(mCurrentPlaylist.getNextTrack(mCurrentAudioTrack.getId()), false);
            }
        }
    }

    /**
     * Restarts the stream only when a player exists, an early-stop position was saved and the
     * connection is back, e.g. a track cut at 73000 ms is rebuilt from its stored URL and seeks to
     * 73000.
     */
    public void onEvent(@NonNull OnNetworkStatusEvent event) {
        if (mPlayer != null && mCompleteError != null && event.isHasConnection() && mCurrentAudioTrack != null) {
            startPlayURL(mCurrentAudioTrack.getCurrentUrl(), mCompleteError);
        }
    }

    /**
     * With looping on, this does nothing and the player handles repetition itself. An end more
     * than 5000 ms before the duration while offline counts as a dropped stream: for a 240000 ms
     * track stopping at 120000, 120000 < 235000, so the position is saved and playback is paused
     * to wait for the network. Any other end rewinds and advances to the next playlist track.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (!mIsLoopingEnable) {

            if (mediaPlayer.getCurrentPosition() < (mediaPlayer.getDuration() - 5000) && !NetworkTools.isConnectionAvailable(this)) {
                mCompleteError = mediaPlayer.getCurrentPosition();
                pausePlay(true);
            } else {
                stopForeground(true);
                mediaPlayer.seekTo(0);
                if (mCurrentAudioTrack != null) {
                    mCurrentAudioTrack.setIsPlaying(false);
                    mCurrentAudioTrack.setCurrentPosition(0);
                    startPlay(mCurrentPlaylist.getNextTrack(mCurrentAudioTrack.getId()), false);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int progress) {
        // Buffering progress is only logged; it does not affect playback state.
        Log.d(LOG_TAG, String.format("onBufferingUpdate(): %d", progress));
    }

    /**
     * Loss of focus goes back through the static helpers, so the stop or pause runs later as a
     * command in onStartCommand. Regaining focus does nothing, so a track paused by a transient
     * loss stays paused until the user resumes it.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                stopPlay(this);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time, but we have to stop
                // playback. We don't release the media player because playback
                // is likely to resume
                pausePlay(this);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                break;
        }
    }
}
