/*
 * Started service that drives downloads: commands arrive as intents, the link is requested from
 * the network service, and the result is picked up by watching Realm. onStartCommand marks the
 * item through initStatus and then either requests the link or cancels the handler. When a
 * GET_LINKS_DOWNLOAD RequestEntry finishes, the Realm change listener copies the url onto the item
 * and queues it on a DownloadHandler that runs on its own HandlerThread. Each change also
 * refreshes or clears the progress notification. Unfinished downloads are requested again on
 * creation and when the network comes back.
 */
package com.music.live.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.music.live.R;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.event.OnNetworkStatusEvent;
import com.music.live.model.request.RequestEntry;
import com.music.live.network.RequestType;
import com.music.live.tools.RealmTools;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class DownloadService extends BaseService implements RealmChangeListener {
    private static final String ARG_COMMAND = "ARG_COMMAND";
    private static final String ARG_SOUND_ID = "ARG_SOUND_ID";

    private static final int COMMAND_UNKNOWN = 0;
    private static final int COMMAND_DOWNLOAD = 1;
    private static final int COMMAND_STOP = 2;

    /**
     * Realm on the service's main thread, used by every query here and by the change listener;
     * opened in onCreate and closed in onDestroy.
     */
    private Realm mRealm;

    private volatile DownloadHandler mDownloadHandler;
    private volatile Looper mServiceLooper;

    /**
     * Sends the download command and logs an Answers "Download" event with artist and track when
     * the item exists; the transaction only reads.
     */
    public static void startDownload(@NonNull Context context, @NonNull final String audioId) {
        context.startService(new Intent(context, DownloadService.class)
                .putExtra(ARG_COMMAND, COMMAND_DOWNLOAD)
                .putExtra(ARG_SOUND_ID, audioId));

        RealmTools.safeTransaction(new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                RealmAudioItem item = RealmTools.getAudioItem(realm, audioId);
                if (item != null) {
                    Answers.getInstance().logCustom(new CustomEvent("Download")
                            .putCustomAttribute("artist", item.getArtistName())
                            .putCustomAttribute("track", item.getTrackName()));
                }
            }
        });
    }

    public static void stopDownloading(Context context, @NonNull String audioId) {
        context.startService(new Intent(context, DownloadService.class)
                .putExtra(ARG_COMMAND, COMMAND_STOP)
                .putExtra(ARG_SOUND_ID, audioId));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A dedicated HandlerThread keeps the blocking network and file work of DownloadHandler
        // off the main thread.
        HandlerThread thread = new HandlerThread(getClass().getName());
        thread.start();

        mServiceLooper = thread.getLooper();
        mDownloadHandler = new DownloadHandler(mServiceLooper);

        mRealm = Realm.getDefaultInstance();
        mRealm.addChangeListener(this);

        // Leftover link requests are deleted first, so onChangeDownloadLink does not act on
        // results that predate this run.
        RealmTools.safeTransaction(mRealm, new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                realm.where(RequestEntry.class).equalTo("type",
                        RequestType.GET_LINKS_DOWNLOAD.name()).findAll().clear();
            }
        });

        // Items flagged for download with status 1, 2, 4, 5 or 6 are started over from the link
        // request.
        RealmResults<RealmAudioItem> list = mRealm.where(RealmAudioItem.class)
                .equalTo("isInDownload", true).beginGroup()
                .equalTo("downloadStatus", 1)
                .or()
                .equalTo("downloadStatus", 2)
                .or()
                .equalTo("downloadStatus", 4)
                .or()
                .equalTo("downloadStatus", 6)
                .or()
                .equalTo("downloadStatus", 5)
                .endGroup().findAll();
        onRestartDownload(list);

        // Registered last, so onEvent can only arrive once mRealm and the handler exist.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default return of Service.onStartCommand lets the system restart the service with a
        // null intent, which maps to COMMAND_UNKNOWN.
        int command = intent == null ? COMMAND_UNKNOWN : intent.getIntExtra(ARG_COMMAND,
                COMMAND_UNKNOWN);
        String audioId = intent == null ? null : intent.getStringExtra(ARG_SOUND_ID);

        switch (command) {
            case COMMAND_DOWNLOAD:
                onDownload(audioId);
                break;
            case COMMAND_STOP:
                onCancel(audioId);
                break;
            default:
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Quitting the looper drops queued downloads; a message already being handled runs until
        // handleMessage returns.
        mServiceLooper.quit();
        mRealm.removeChangeListener(this);
        mRealm.close();
        mRealm = null;
        super.onDestroy();
    }

    private void onDownload(@Nullable String audioId) {
        // initStatus sets status 1 and progress 0 first; the handler is fed later, from
        // onChangeDownloadLink.
        if (initStatus(audioId, true)) {
            getMusicApplication().getNetworkService().getDownloadUrl(audioId);
        }
    }

    private void onRestartDownload(@NonNull List<RealmAudioItem> list) {
        // Backwards, since a restarted item may leave a live result list.
        for (int i = list.size() - 1; i >= 0; i--) {
            onDownload(list.get(i).getId());
        }
    }

    private void onCancel(@Nullable String audioId) {
        // initStatus writes status 10 and clears the flag before the handler is told to stop.
        if (initStatus(audioId, false)) {
            mDownloadHandler.cancelAudioTrack(audioId);
        }
    }

    /**
     * Returns false for an empty id or an id with no item, so such commands change nothing.
     */
    private boolean initStatus(@Nullable String audioId, final boolean isInDownload) {
        final RealmAudioItem item = TextUtils.isEmpty(audioId) ? null : mRealm.where(RealmAudioItem.class)
                .equalTo("id", audioId).findFirst();
        final boolean res = item != null;
        if (res) {
            RealmTools.safeTransaction(mRealm, new RealmTools.TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    item.setIsInDownload(isInDownload);
                    item.setDownloadProgress(0);
                    item.setDownloadStatus(isInDownload ? 1 : 10);
                }
            });
        }
        return res;
    }

    public void onEvent(@NonNull OnNetworkStatusEvent event) {
        // Only items at status 6 are retried when a connection returns.
        if (event.isHasConnection()) {
            RealmResults<RealmAudioItem> list = mRealm.where(RealmAudioItem.class)
                    .equalTo("isInDownload", true)
                    .equalTo("downloadStatus", 6)
                    .findAll();
            onRestartDownload(list);
        }
    }

    @Override
    public void onChange() {
        // Both run on every change to this thread's Realm, including changes made by this
        // service's own transactions.
        onChangeDownloadLink();
        onChangeDownloadStatus();
    }

    private void onChangeDownloadLink() {
        // Only the first matching entry is handled per call.
        final RequestEntry requestEntry = mRealm.where(RequestEntry.class)
                .equalTo("type", RequestType.GET_LINKS_DOWNLOAD.name()).findFirst();
        if (requestEntry != null) {
            final String downloadUrl = requestEntry.getBody();
            final String audioId = requestEntry.getKey();
            final RequestEntry.Status status = RequestEntry.Status.valueOfStr(requestEntry.getStatus());

            // Entries in any other state are left in place until they finish.
            if (!TextUtils.isEmpty(audioId) && (status == RequestEntry.Status.SUCCESS
                    || status == RequestEntry.Status.ERROR
                    || status == RequestEntry.Status.NETWORK_ERROR)) {

                RealmTools.safeTransaction(mRealm, new RealmTools.TransactionListener() {
                    @Override
                    public void makeTransaction(Realm realm) {
                        RealmAudioItem item = realm.where(RealmAudioItem.class).equalTo("id", audioId)
                                .equalTo("isInDownload", true).findFirst();
                        if (item != null) {
                            // The url is copied even on error; success sets status 2, error or
                            // network error sets 3.
                            item.setSourceURL(downloadUrl);
                            if (status == RequestEntry.Status.SUCCESS) {
                                item.setDownloadStatus(2);
                            } else {
                                item.setDownloadStatus(3);
                            }
                        }
                        // The entry is removed even when no flagged item matched, so a link
                        // arriving for a cancelled track is discarded.
                        requestEntry.removeFromRealm();
                    }
                });

                if (status == RequestEntry.Status.SUCCESS) {
                    // Queued only after the transaction commits, so the status check in
                    // handleMessage sees 2 rather than 1.
                    mDownloadHandler.addAudioTrack(audioId, downloadUrl);
                }
            }
        }
    }

    private void onChangeDownloadStatus() {
        String downloadAudioId = mDownloadHandler.getCurrentAudioId();
        RealmAudioItem currentlyDownloading = TextUtils.isEmpty(downloadAudioId) ? null
                : mRealm.where(RealmAudioItem.class).equalTo("id", downloadAudioId).findFirst();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Statuses 4 and 5 are the ones handleMessage writes when it starts a track, so the
        // notification shows only while a track is being fetched; any other case clears it.
        if (currentlyDownloading != null && (currentlyDownloading.getDownloadStatus() == 4
                || currentlyDownloading.getDownloadStatus() == 5)) {
            manager.notify(DOWNLOAD_NOTIFICATION, getForegroundNotification(currentlyDownloading));
        } else {
            manager.cancel(DOWNLOAD_NOTIFICATION);
        }
    }

    @NonNull
    private Notification getForegroundNotification(@NonNull RealmAudioItem currentlyDownloading) {
        // Title is the download_progress string filled with the item's current percentage,
        // refreshed on each Realm change.
        String title = getString(R.string.download_progress,
                currentlyDownloading.getDownloadProgress());
        String content = String.format("%s - %s", currentlyDownloading.getArtistName(),
                currentlyDownloading.getTrackName());
        return getForegroundNotification(title, content);
    }
}
