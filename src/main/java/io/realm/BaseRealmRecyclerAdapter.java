/*
 * Adapts a RealmResults list to a RecyclerView. setItems moves the adapter's change listener from
 * the old results' Realm to the new one, and onChange redraws the whole list. getItem and
 * getItemCount treat a missing list or a closed Realm as empty.
 */
package io.realm;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter over live Realm results; the list is redrawn after every change of the
 * results' Realm.
 */
public abstract class BaseRealmRecyclerAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements RealmChangeListener {

    private final Context mContext;
    @Nullable
    private RealmResults<T> mItems;

    public BaseRealmRecyclerAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public void setItems(@Nullable RealmResults<T> items) {
        // Detaching first keeps a replaced list's Realm from calling onChange on this adapter.
        if (mItems != null) {
            mItems.realm.removeChangeListener(this);
        }
        mItems = items;
        if (mItems != null) {
            mItems.realm.addChangeListener(this);
        }
        notifyDataSetChanged();
    }

    /**
     * Null outside the list.
     */
    @Nullable
    protected T getItem(int position) {
        // Bounds come from getItemCount, so a closed Realm gives null for every position instead
        // of reading the results.
        return position >= 0 && position < getItemCount() ? mItems.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mItems == null || mItems.realm.isClosed() ? 0 : mItems.size();
    }

    @Override
    public void onChange() {
        notifyDataSetChanged();
    }
}
