/*
 * Downloads audio tracks one at a time on the looper it is given, writing the bytes to a temporary
 * file, then saving a copy tagged with artist and title as the final file. Status and progress are
 * recorded on the matching RealmAudioItem throughout. addAudioTrack queues a message;
 * handleMessage checks the item is still flagged for download, handleAudioItem fetches it with
 * OkHttp, copyStreams writes the body and reports progress, and saveTagsAndRename produces the
 * final file. cancelAudioTrack runs on another thread and sets a volatile flag that the copy loop
 * polls when the id matches the track in progress.
 */
package com.music.live.service;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.event.OnDownloadProgressEvent;
import com.music.live.tools.AppTool;
import com.music.live.tools.RealmTools;
import com.music.live.tools.StreamTools;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DownloadHandler extends Handler {
    private static final String LOG_TAG = DownloadHandler.class.getName();
    private static final int DOWNLOADING = 0;

    @NonNull
    private OkHttpClient mOkClient = new OkHttpClient();
    @Nullable
    private volatile DownloadItem mDownloadData;

    /**
     * Written by the cancelling thread and polled by the copy loop on the looper thread.
     */
    private volatile boolean mIsCancelled;

    public DownloadHandler(Looper looper) {
        super(looper);
    }

    public void addAudioTrack(@NonNull String audioId, @NonNull String downloadUrl) {
        Message message = obtainMessage();
        message.what = DOWNLOADING;
        message.obj = new DownloadItem(audioId, downloadUrl);
        sendMessage(message);
    }

    public void cancelAudioTrack(String audioId) {
        removeMessages(DOWNLOADING, new DownloadItem(audioId, null));
        // The flag is raised only when audioId is the track being handled now; any other id sets
        // it to false.
        mIsCancelled = mDownloadData != null && TextUtils.equals(mDownloadData.mAudioId, audioId);
        if (mIsCancelled) {
            mDownloadData = null;
        }
    }

    @Nullable
    public String getCurrentAudioId() {
        return mDownloadData == null ? null : mDownloadData.mAudioId;
    }

    @Override
    public void handleMessage(Message msg) {
        // Both are reset per message so a cancel aimed at an earlier track does not stop this one.
        mIsCancelled = false;
        mDownloadData = null;

        DownloadItem downloadItem = (DownloadItem) msg.obj;
        // A request with an empty id or url is dropped without touching its status.
        if (downloadItem.isEmpty()) {
            return;
        }

        // Realm instances are confined to a thread, so each message opens its own instance on the
        // looper thread and closes it in finally.
        Realm realm = Realm.getDefaultInstance();
        RealmAudioItem item = null;

        try {
            // Proceeds only if the item is still flagged for download and its status is not 1.
            item = realm.where(RealmAudioItem.class).equalTo("id", downloadItem.mAudioId)
                    .equalTo("isInDownload", true)
                    .notEqualTo("downloadStatus", 1)
                    .findFirst();
            if (item != null) {
                mDownloadData = downloadItem;
                // Since the catch below writes 6, a track retried after a failure moves to 5 and
                // any other attempt to 4; DownloadService shows its notification for exactly these
                // two values.
                RealmTools.saveStatus(realm, item, item.getDownloadStatus() == 6 ? 5 : 4);
                handleAudioItem(realm, item, downloadItem);
            }
        } catch (Throwable e) {
            // Any failure, including the IOExceptions thrown by handleAudioItem for missing files
            // or a failed rename, records status 6.
            RealmTools.saveStatus(realm, item, 6);
            Log.e(LOG_TAG, e.getMessage(), e);
        } finally {
            // Cleared so getCurrentAudioId returns null once handling ends, whatever the outcome.
            mDownloadData = null;
            realm.close();
        }
    }

    private void handleAudioItem(@NonNull Realm realm, @NonNull RealmAudioItem item,
                                 @NonNull DownloadItem downloadItem)
            throws IOException {
        // Temporary and final paths both derive from the audio id through AppTool.
        final File tmpFile = AppTool.getDataFile(true, downloadItem.mAudioId);
        final File dstFile = AppTool.getDataFile(false, downloadItem.mAudioId);

        if (TextUtils.isEmpty(downloadItem.mDownloadUrl)) {
            RealmTools.saveStatus(realm, item, 7);
        } else if (tmpFile == null || dstFile == null) {
            throw new IOException(String.format("The destination file is not exist. Temp: %s. " +
                    " Result: %s", tmpFile, dstFile));
        } else {
            // execute() blocks the looper thread until the response headers arrive, which is what
            // keeps downloads strictly one after another.
            Response response = mOkClient.newCall(new Request.Builder()
                    .url(downloadItem.mDownloadUrl).build()).execute();

            if (!response.isSuccessful()) {
                StreamTools.close(response.body());
                // After a cancel or interrupt, status 7 is not written, so the status set by the
                // cancel path stands.
                if (!mIsCancelled && !Thread.currentThread().isInterrupted()) {
                    RealmTools.saveStatus(realm, item, 7);
                }
            } else if (copyStreams(realm, tmpFile, response.body().contentLength(),
                    response.body().byteStream(), item)) {
                // Only a file tagged and renamed successfully is saved.
                if (!saveTagsAndRename(tmpFile, dstFile, item)) {
                    throw new IOException(String.format("Could not to rename file from %s to %s",
                            tmpFile, dstFile));
                }
                RealmTools.saveStatus(realm, item, DownloadManager.STATUS_SUCCESSFUL);
            }
        }
    }

    /**
     * Streams the body into the temporary file and closes both; returns false and deletes the
     * partial file when cancelled or interrupted.
     */
    private boolean copyStreams(@NonNull Realm realm, File fileNameToCopy, long size,
                                InputStream inputStream, RealmAudioItem item) throws IOException {
        boolean res = false;
        long totalReadBytes = 0;

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(fileNameToCopy);
            byte[] buf = new byte[8192];
            int len;

            long previousReadBytesTime = System.currentTimeMillis();
            OnDownloadProgressEvent event = new OnDownloadProgressEvent(item.getId(), 0);
            // The loop ends at end of stream, on cancel or on interrupt; the chunk read in the
            // iteration that sees the cancel is not written.
            while ((len = inputStream.read(buf)) >= 0 && !mIsCancelled
                    && !Thread.currentThread().isInterrupted()) {
                outputStream.write(buf, 0, len);
                totalReadBytes += len;
                // Progress is persisted to Realm at most once per second
                if (System.currentTimeMillis() - previousReadBytesTime >= 1000) {
                    previousReadBytesTime = System.currentTimeMillis();
                    updateProgress(realm, item, event, totalReadBytes, size);
                } else {
                    // Between one-second saves only an event is posted, and only when the whole
                    // percentage has changed.
                    updateProgress(null, null, event, totalReadBytes, size);
                }
            }
            // One last save records the final percentage even if the previous save was under a
            // second ago.
            updateProgress(realm, item, event, totalReadBytes, size);
            outputStream.flush();
        } finally {
            StreamTools.close(outputStream);
            StreamTools.close(inputStream);
        }

        // Checked again after the loop because its exit alone does not tell end of stream from a
        // cancel.
        if (mIsCancelled || Thread.currentThread().isInterrupted()) {
            if (!fileNameToCopy.delete()) {
                Log.w(LOG_TAG, "Could not to remove temporary file");
            }
            RealmTools.saveStatus(realm, item, 10);
        } else {
            res = true;
        }

        return res;
    }

    private void updateProgress(@Nullable Realm realm, @Nullable final RealmAudioItem item,
                                OnDownloadProgressEvent event, long readBytes, long size) {
        if (size > 0) {
            // Integer percent of the announced length, e.g. 3,000,000 of 4,000,000 bytes gives 75;
            // nothing is reported when the length is unknown or zero.
            final int progress = (int) ((float) readBytes / (float) size * 100);
            boolean isNeedUpdateRealm = realm != null && item != null;
            // The event object is reused, so its stored progress is the last value posted,
            // starting at 0.
            boolean isNeedPostEvent = progress != event.getProgress();
            if (isNeedPostEvent || isNeedUpdateRealm) {
                if (isNeedUpdateRealm) {
                    // This runs on the looper thread, inside a transaction on the Realm opened by
                    // handleMessage.
                    RealmTools.safeTransaction(realm, new RealmTools.TransactionListener() {
                        @Override
                        public void makeTransaction(Realm realm) {
                            item.setDownloadProgress(progress);
                        }
                    });
                }

                event.setProgress(progress);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * mp3agic reads the temporary file, attaches a new ID3v2.4 tag holding only artist and title,
     * and writes the result to destFile. The temporary file is deleted afterwards. Returns false
     * if the source is missing or cannot be deleted, which the caller turns into an IOException;
     * any tagging or parse error is rethrown as IOException.
     */
    private boolean saveTagsAndRename(@NonNull File srcFile, @NonNull File destFile,
                                      @NonNull RealmAudioItem item) throws IOException {
        boolean res = false;
        if (srcFile.exists() && srcFile.isFile()) {
            try {
                Mp3File mp3file = new Mp3File(srcFile);
                ID3v2 id3v2Tag = new ID3v24Tag();
                id3v2Tag.setArtist(item.getArtistName());
                id3v2Tag.setTitle(item.getTrackName());
                mp3file.setId3v2Tag(id3v2Tag);
                mp3file.save(destFile.getAbsolutePath());
            } catch (UnsupportedTagException | InvalidDataException | IOException | NotSupportedException e) {
                throw new IOException("Could not to apply tags");
            }
            res = srcFile.delete();
        }
        return res;
    }

    /**
     * Payload of a queued download message; equals and hashCode use only the audio id, so two
     * items for the same track compare equal whatever their urls.
     */
    private static class DownloadItem {
        @NonNull
        private String mAudioId;
        @Nullable
        private String mDownloadUrl;

        public DownloadItem(@NonNull String audioId, @Nullable String downloadUrl) {
            mAudioId = audioId;
            mDownloadUrl = downloadUrl;
        }

        public boolean isEmpty() {
            // A null url counts as empty, as does the probe built by cancelAudioTrack.
            return TextUtils.isEmpty(mAudioId) || TextUtils.isEmpty(mDownloadUrl);
        }

        @Override
        public boolean equals(Object o) {
            boolean res = true;
            if (this != o) {
                if (o == null || getClass() != o.getClass()) {
                    res = false;
                } else {
                    DownloadItem that = (DownloadItem) o;
                    res = mAudioId.equals(that.mAudioId);
                }
            }
            return res;
        }

        @Override
        public int hashCode() {
            return mAudioId.hashCode();
        }
    }
}
