/*
 * Gives every presenter its lifecycle, a lazily opened Realm, and request listeners grouped by
 * RequestType. Writes to Realm trigger onChange, which looks up each listened type's RequestEntry
 * and turns a new status into progress, success or failure calls on that type's aggregator.
 * Listeners must be registered after onCreate, and the Realm is closed in onDestroy.
 */
package com.music.live.base;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.music.live.model.event.OnConfirmationEvent;
import com.music.live.model.request.RequestEntry;
import com.music.live.network.RequestType;
import com.music.live.tools.RequestListener;
import com.music.live.tools.RequestListenerAggregator;

import de.greenrobot.event.EventBus;

import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of one screen: follows its lifecycle, owns a Realm it listens to, and is on the
 * EventBus from onStart to onStop, so subclasses' onEvent methods run while the screen is shown.
 */
public abstract class BasePresenter<V extends BaseView> implements RealmChangeListener {

    private V mView;
    private BaseActivity mActivity;
    private Realm mRealm;

    /**
     * There is one aggregator per request type; each listener for that type is added to it.
     */
    private final List<RequestListenerAggregator> mRequestListeners = new ArrayList<>();
    /**
     * The entry and status last reported for each request type, so each state is told once.
     */
    private final Map<RequestType, Object[]> mReported = new HashMap<>();

    public void onCreate(BaseActivity context, Bundle savedInstanceState) {
        mActivity = context;
    }

    public void attachView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    @NonNull
    public Realm getDefaultRealm() {
        if (mRealm == null) {
            // Opening the Realm also registers this presenter for its changes, so onChange fires
            // only once something here has used the Realm, as registerRequestListener does.
            mRealm = Realm.getDefaultInstance();
            mRealm.addChangeListener(this);
        }
        return mRealm;
    }

    public void onStart() {
        // The onEvent method below gives every subclass at least one handler, which EventBus needs
        // before it will register an object.
        EventBus.getDefault().register(this);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    public void onDestroy() {
        if (mRealm != null) {
            // The Realm is closed and cleared together, so getDefaultRealm would open a fresh one
            // if it were called after this.
            mRealm.close();
            mRealm = null;
        }
        mView = null;
    }

    @SuppressWarnings("unused")
    public void onEvent(OnConfirmationEvent event) {
        // The confirmation event's request id and arguments are handed to onConfirmedEvent for
        // subclasses to act on.
        onConfirmedEvent(event.getReqId(), event.getArguments());
    }

    /**
     * A dialog/AlertDialog was confirmed; the request code tells which one.
     */
    protected void onConfirmedEvent(int requestCode, @NonNull Bundle data) {
    }

    /**
     * The listener hears of requests of this type that change from now on.
     */
    public void registerRequestListener(RequestListener listener, RequestType requestType) {
        RequestListenerAggregator aggregator = null;
        for (RequestListenerAggregator item : mRequestListeners) {
            if (item.getRequestType() == requestType) {
                aggregator = item;
            }
        }
        // For a new type, the current entry and status are recorded first, so onChange reports
        // only what changes after registration and not the state already stored.
        if (aggregator == null) {
            aggregator = new RequestListenerAggregator(requestType);
            mRequestListeners.add(aggregator);
            RequestEntry entry = findEntry(requestType);
            mReported.put(requestType, new Object[]{entry, entry == null ? null : entry.getStatus()});
        }
        aggregator.addListener(listener);
    }

    public void unRegisterRequestListener(RequestListener listener) {
        // Walking backwards keeps removal of an emptied aggregator from skipping the next one.
        for (int i = mRequestListeners.size() - 1; i >= 0; i--) {
            RequestListenerAggregator aggregator = mRequestListeners.get(i);
            aggregator.removeListener(listener);
            if (aggregator.isEmpty()) {
                mRequestListeners.remove(i);
            }
        }
    }

    private RequestEntry findEntry(RequestType requestType) {
        // The first stored entry whose type equals the enum's name is used, or null when none
        // exists.
        return getDefaultRealm().where(RequestEntry.class).equalTo("type", requestType.name()).findFirst();
    }

    /**
     * Tells the request listeners what became of their requests.
     */
    @Override
    public void onChange() {
        // Iterating over a copy lets a listener register or unregister during its callback without
        // disturbing this loop.
        for (RequestListenerAggregator aggregator : new ArrayList<>(mRequestListeners)) {
            RequestEntry entry = findEntry(aggregator.getRequestType());
            RequestEntry.Status status = entry == null ? null : RequestEntry.Status.valueOfStr(entry.getStatus());
            Object[] reported = mReported.get(aggregator.getRequestType());
            // No entry, or a status text that names no Status, reports nothing; an entry is
            // skipped only when both the object and the status match the recorded ones.
            if (status == null || (reported[0] == entry && status.name().equals(reported[1]))) {
                continue;
            }
            mReported.put(aggregator.getRequestType(), new Object[]{entry, status.name()});
            // For example IN_PROGRESS then SUCCESS gives onRequestProgress(true) first, and later
            // onRequestProgress(false) followed by onRequestSuccess; ERROR and NETWORK_ERROR both
            // end in onRequestFailed.
            if (status == RequestEntry.Status.IN_PROGRESS) {
                aggregator.onRequestProgress(entry, true);
            } else {
                aggregator.onRequestProgress(entry, false);
                if (status == RequestEntry.Status.SUCCESS) {
                    aggregator.onRequestSuccess(entry);
                } else {
                    aggregator.onRequestFailed(entry);
                }
            }
        }
    }
}
