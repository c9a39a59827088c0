/*
 * Lists audio items with a marker that shows whether each one is in a single chosen playlist, and
 * tapping a row toggles its membership. The constructor seeds a set of ids from the playlist's
 * tracks, and binding reads that set to pick each icon. A click finds the track's index in the
 * playlist, removes or appends it inside a Realm transaction while updating the set to match, and
 * then posts a playlist-change event. With a null playlist every row shows as not added and taps
 * change nothing.
 */
package com.music.live.fragment.playlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.live.R;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.RealmPlaylist;
import com.music.live.model.event.OnPlaylistChangeEvent;
import com.music.live.tools.RealmTools;

import de.greenrobot.event.EventBus;

import io.realm.BaseRealmRecyclerAdapter;
import io.realm.Realm;
import io.realm.RealmList;

import java.util.HashSet;
import java.util.Set;

public class ItemsToAddAdapter extends BaseRealmRecyclerAdapter<RealmAudioItem, ItemsToAddAdapter.VH> implements View.OnClickListener {

    /**
     * Holds the ids of the tracks now in the playlist. It is kept in step with the playlist's
     * track list, so binding can choose the icon without scanning that list.
     */
    private Set<String> mAudioItemsInPlaylist = new HashSet<String>();
    @Nullable
    private RealmPlaylist mPlaylist;

    public ItemsToAddAdapter(@NonNull Context context, @Nullable RealmPlaylist playlist) {
        super(context);
        mPlaylist = playlist;

        if (playlist != null) {
            for (RealmAudioItem item : playlist.getTracks()) {
                mAudioItemsInPlaylist.add(item.getId());
            }
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(getContext()).inflate(R.layout.item_add_to_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RealmAudioItem audioItem = getItem(position);

        if (audioItem != null) {
            holder.mTitle.setText(audioItem.getTrackName());
            holder.mArtist.setText(audioItem.getArtistName());
            holder.mIsAdded.setImageResource(mAudioItemsInPlaylist.contains(audioItem.getId()) ? R.drawable.ic_playlist_added : R.drawable.ic_playlist_not_added);
            // The row's position goes in the tag so that the one shared click listener knows which
            // row was tapped.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // A missing or out-of-range tag is ignored. For example, position 5 after the list shrinks
        // to 3 items returns early.
        Integer position = (Integer) v.getTag();

        if (position == null || position < 0 || position >= getItemCount()) {
            return;
        }

        final RealmAudioItem selectedItem = getItem(position);

        if (selectedItem != null) {
            int index = getPlaylistIndex(selectedItem);
            updateTrack(index, selectedItem);
        }
    }

    /**
     * A non-negative index means the track is present, so it is removed at that index. -1 means it
     * is absent, so it is appended at the end. The id set and the track list change together
     * inside the same transaction callback. The change event is posted only when a playlist is
     * set.
     */
    private void updateTrack(final int index, @NonNull final RealmAudioItem selectedItem) {
        if (mPlaylist != null) {
            RealmTools.safeTransaction(new RealmTools.TransactionListener() {
                @Override
                public void makeTransaction(Realm realm) {
                    if (index >= 0) {
                        mAudioItemsInPlaylist.remove(selectedItem.getId());
                        mPlaylist.getTracks().remove(index);

                    } else {
                        mAudioItemsInPlaylist.add(selectedItem.getId());
                        mPlaylist.getTracks().add(selectedItem);
                    }
                }
            });

            EventBus.getDefault().post(new OnPlaylistChangeEvent());
        }
    }

    /**
     * Scans the tracks linearly, comparing ids with TextUtils.equals, so two null ids count as
     * equal. It returns the first match's position, or -1 when there is no match or no playlist.
     */
    private int getPlaylistIndex(@NonNull RealmAudioItem item) {
        if (mPlaylist != null) {
            RealmList<RealmAudioItem> tracks = mPlaylist.getTracks();
            int index;

            for (index = 0; index < tracks.size(); index++) {
                if (TextUtils.equals(item.getId(), tracks.get(index).getId())) {
                    return index;
                }
            }

            return -1;
        }

        return -1;
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mArtist;
        private ImageView mIsAdded;

        public VH(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mArtist = (TextView) itemView.findViewById(R.id.artist_name);
            mIsAdded = (ImageView) itemView.findViewById(R.id.b_add);
        }
    }
}
