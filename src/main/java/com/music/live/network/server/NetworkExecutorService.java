/*
 * Runs each network request inside a started service and records its lifecycle as a RequestEntry
 * row in Realm. A caller hands over a RequestExecutor through executeRequest; onStartCommand
 * derives a RequestKey from its data, cancels and deletes any earlier request with the same key,
 * inserts an IN_PROGRESS row, then subscribes a NetworkObserver to the executor's observable on
 * the shared pool. The observer moves that row to SUCCESS, ERROR or NETWORK_ERROR and stores the
 * raw body of Savable responses. mSubscriptionMap links each live key to its subscription and
 * observer so that a later request can cancel it.
 */
package com.music.live.network.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.music.live.model.request.RequestData;
import com.music.live.model.request.RequestEntry;
import com.music.live.model.response.Response;
import com.music.live.model.response.Savable;
import com.music.live.network.server.executor.RequestExecutor;
import com.music.live.tools.ObjectTool;
import com.music.live.tools.RealmTools;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

import rx.Observer;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class NetworkExecutorService extends Service {

    /**
     * Intent extra name under which the executor travels to onStartCommand.
     */
    private static final String ARG_EXECUTOR = "ARG_EXECUTOR";
    private static final String TAG = NetworkExecutorService.class.getName();
    private static final Scheduler REQUEST_SCHEDULER = Schedulers.from(new ScheduledThreadPoolExecutor(10));

    /**
     * Puts the executor into the Intent as a Serializable extra and starts the service, so the
     * executor and everything it holds must be serializable.
     */
    public static <T extends RequestData> void executeRequest(Context context, @NonNull RequestExecutor<T> requestExecutor) {
        Intent serviceIntent = new Intent(context, NetworkExecutorService.class);
        serviceIntent.putExtra(ARG_EXECUTOR, requestExecutor);
        context.startService(serviceIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is null when the system restarts the service after killing its process, which
        // the sticky return allows; that case and a missing extra are only logged.
        RequestExecutor<?> requestExecutor = (intent == null) ? null : (RequestExecutor<?>) intent.getSerializableExtra(ARG_EXECUTOR);

        if (requestExecutor == null) {
            Log.d(TAG, "Received empty request");
        } else {
            RequestKey requestKey = new RequestKey(requestExecutor.getData());
            // Must come before subscribing: it cancels an older request with the same key and
            // creates the IN_PROGRESS row before any observer callback looks it up.
            initRequestEntry(requestExecutor);
            Log.d(TAG, "Executing request: " + requestKey);
            NetworkObserver networkObserver = new NetworkObserver(requestKey, this);
            // Every request runs on the one pool of ten threads.
            Subscription subscription = requestExecutor.call(getApplicationContext())
                    .subscribeOn(REQUEST_SCHEDULER)
                    .subscribe(networkObserver);
            // Overwrites any wrapper left by an earlier request with an equal key; clearPrevious
            // has already cancelled that one.
            mSubscriptionMap.put(requestKey, new RequestWrapper(subscription, networkObserver));
        }

        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Cancels the live request with this key, if any, and deletes its rows. The observer is
     * flagged before unsubscribing so a callback already running on a worker thread sees the flag
     * and skips its writes.
     */
    private void clearPrevious(final RequestKey requestKey) {

        RequestWrapper requestWrapper = mSubscriptionMap.get(requestKey);
        if (requestWrapper != null && !requestWrapper.mSubscription.isUnsubscribed()) {
            requestWrapper.mObserver.setIsCancelled(true);
            requestWrapper.mSubscription.unsubscribe();
        }

        Log.d(TAG, "Removing previous requests: " + requestKey);

        RealmTools.safeTransaction(new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                // Deletes every row the query matches; with an empty key that means every row of
                // this type, whatever key it was stored with.
                findRequestEntry(realm, requestKey).findAll().clear();
            }
        });
    }

    /**
     * Builds its own RequestKey from the same data, which is equal to the caller's, so clearing
     * and inserting address the same rows.
     */
    private void initRequestEntry(RequestExecutor<?> requestExecutor) {
        final RequestKey requestKey = new RequestKey(requestExecutor.getData());
        clearPrevious(requestKey);

        RealmTools.safeTransaction(new RealmTools.TransactionListener() {
            @Override
            public void makeTransaction(Realm realm) {
                RequestEntry requestEntry = realm.createObject(RequestEntry.class);
                requestEntry.setType(requestKey.mType);
                // A null key is stored as an empty string, and findRequestEntry then filters such
                // requests by type alone.
                requestEntry.setKey(ObjectTool.getNotNull(requestKey.mKey, ""));
                requestEntry.setStatus(RequestEntry.Status.IN_PROGRESS.name());
            }
        });
    }

    /**
     * Matches by type and, only when the key is non-empty, also by key. A download of track "abc"
     * matches GET_LINKS_DOWNLOAD rows keyed "abc"; a search, with a null key, matches any
     * MAKE_SEARCH row.
     */
    private static RealmQuery<RequestEntry> findRequestEntry(Realm realm, RequestKey key) {
        RealmQuery<RequestEntry> query = realm.where(RequestEntry.class).equalTo("type", key.mType);
        if (!TextUtils.isEmpty(key.mKey)) {
            query.equalTo("key", key.mKey);
        }
        return query;
    }

    /**
     * Live requests by key: written on the main thread in onStartCommand and removed from observer
     * callbacks on pool threads, so it must be a concurrent map.
     */
    @NonNull
    private Map<RequestKey, RequestWrapper> mSubscriptionMap = new ConcurrentHashMap<>();

    /**
     * Identity of a request: its type name plus its optional key, compared by value. Two searches
     * with different queries give equal keys, MAKE_SEARCH:null, so the second cancels the first.
     */
    private static class RequestKey {
        private String mType;
        private String mKey;

        public RequestKey(RequestData requestData) {
            mType = requestData.getType().name();
            mKey = requestData.getKey();
        }

        /**
         * Null-safe comparison of both fields; equals and hashCode must stay consistent because
         * instances are map keys.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            RequestKey that = (RequestKey) o;
            if (mType != null ? !mType.equals(that.mType) : that.mType != null) return false;
            return !(mKey != null ? !mKey.equals(that.mKey) : that.mKey != null);
        }

        @Override
        public int hashCode() {
            int result = mType != null ? mType.hashCode() : 0;
            result = 31 * result + (mKey != null ? mKey.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Used in log lines, giving for example GET_LINKS_DOWNLOAD:abc or MAKE_SEARCH:null.
            return mType + ":" + mKey;
        }
    }

    /**
     * Keeps a subscription with its observer so clearPrevious can flag the observer and
     * unsubscribe together.
     */
    private class RequestWrapper {

        private Subscription mSubscription;
        private NetworkObserver mObserver;

        public RequestWrapper(Subscription subscription, NetworkObserver observer) {
            mSubscription = subscription;
            mObserver = observer;
        }
    }

    /**
     * Writes the executor's results into the row found by its key. Each callback does nothing once
     * cancelled, and checks the flag again inside the transaction before writing.
     */
    private static class NetworkObserver implements Observer<Response> {

        private final RequestKey mRequestKey;
        private final NetworkExecutorService mService;
        /**
         * Volatile, since it is set from the main thread and read on the worker thread; it is read
         * inside each write, under the write lock, so a request cancelled before the write never
         * touches the row of the request that replaced it.
         */
        private volatile boolean mIsCancelled;

        public NetworkObserver(RequestKey requestKey, NetworkExecutorService service) {
            mRequestKey = requestKey;
            mService = service;
        }

        public void setIsCancelled(boolean isCancelled) {
            mIsCancelled = isCancelled;
        }

        /**
         * Marks the row SUCCESS with response code 200, the value set whatever the server sent,
         * then drops the key from the live map.
         */
        @Override
        public void onCompleted() {
            if (!mIsCancelled) {

                RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                    @Override
                    public void makeTransaction(Realm realm) {
                        RequestEntry requestEntry = findRequestEntry(realm, mRequestKey).findFirst();
                        if (requestEntry != null && !mIsCancelled) {
                            requestEntry.setResponse(200);
                            requestEntry.setStatus(RequestEntry.Status.SUCCESS.name());
                        }
                    }
                });

                // Reached only when not cancelled; a cancelled request's map entry already belongs
                // to the request that replaced it and must stay.
                mService.mSubscriptionMap.remove(mRequestKey);
                Log.d(TAG, "Request completed: " + mRequestKey);
            }
        }

        /**
         * Marks the row ERROR, then refines it from a RetrofitError: with an HTTP response the
         * body text and status code are stored, and the NETWORK kind turns the status into
         * NETWORK_ERROR. A 404 with a body stores ERROR, 404 and the body; a dropped connection
         * has no response and stores NETWORK_ERROR alone.
         */
        @Override
        public void onError(final Throwable throwable) {

            if (!mIsCancelled) {

                RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                    @Override
                    public void makeTransaction(Realm realm) {
                        RequestEntry requestEntry = findRequestEntry(realm, mRequestKey).findFirst();

                        if (requestEntry != null && !mIsCancelled) {
                            requestEntry.setStatus(RequestEntry.Status.ERROR.name());

                            if (throwable instanceof RetrofitError) {
                                RetrofitError error = (RetrofitError) throwable;
                                if (error.getResponse() != null) {
                                    if (error.getResponse().getBody() != null) {
                                        // The cast requires the body to be a TypedByteArray; the
                                        // bytes are decoded with the platform default charset.
                                        requestEntry.setBody(new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
                                    }
                                    requestEntry.setResponse(error.getResponse().getStatus());
                                }
                                if (RetrofitError.Kind.NETWORK.equals(error.getKind())) {
                                    requestEntry.setStatus(RequestEntry.Status.NETWORK_ERROR.name());
                                }
                            }
                        }
                    }
                });

                mService.mSubscriptionMap.remove(mRequestKey);
                Log.d(TAG, "Request error: " + mRequestKey, throwable);
            }
        }

        /**
         * Stores a body only for Savable responses, using getRaw and an empty string in place of
         * null; a UrlResult gives its url, so link requests store the url. Each emission
         * overwrites the body, so the last one stays.
         */
        @Override
        public void onNext(final Response response) {

            if (!mIsCancelled) {
                Log.d(TAG, "Request success: " + mRequestKey);
                if (response instanceof Savable) {
                    RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                        @Override
                        public void makeTransaction(Realm realm) {
                            RequestEntry requestEntry = findRequestEntry(realm, mRequestKey).findFirst();
                            if (requestEntry != null && !mIsCancelled) {
                                requestEntry.setBody(ObjectTool.getNotNull(response.getRaw(), ""));
                            }
                        }
                    });
                }
            }
        }
    }
}
