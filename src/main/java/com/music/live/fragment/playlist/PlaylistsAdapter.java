/*
 * Lists playlists by name. Tapping a row posts an open-playlist event with its id and name, and
 * tapping a row's "more" icon opens a playlist popup menu. The favorites list is recognized by its
 * id and gets a note icon with no menu. Each row's id and name reach the click handlers through a
 * small tag object set on its views at bind time. The view type also splits on the favorites id,
 * though both types inflate the same layout.
 */
package com.music.live.fragment.playlist;

import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.live.R;
import com.music.live.model.RealmPlaylist;
import com.music.live.model.event.OnOpenPlaylistEvent;
import com.music.live.widget.MorePlaylistPopupMenu;

import de.greenrobot.event.EventBus;

import io.realm.BaseRealmRecyclerAdapter;

import java.io.Serializable;

public class PlaylistsAdapter extends BaseRealmRecyclerAdapter<RealmPlaylist, PlaylistsAdapter.VH> implements View.OnClickListener {

    /**
     * These are the view type values. onCreateViewHolder ignores the type, so both use
     * item_playlist.
     */
    private static final int FAVORITE_TYPE = 0;
    private static final int PLAYLIST_TYPE = 1;

    @NonNull
    private FragmentManager mFm;
    /**
     * One listener is shared by all rows. It reads the row's data from the view tag instead of
     * holding a position, so a recycled view acts on whatever row it was last bound to.
     */
    private View.OnClickListener mMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof TagContainer) {
                onMoreClicked(v, (TagContainer) v.getTag());
            }
        }
    };

    public PlaylistsAdapter(@NonNull Context context, @NonNull FragmentManager fm) {
        super(context);
        mFm = fm;
    }

    @Override
    public int getItemViewType(int position) {
        RealmPlaylist item = getItem(position);
        return item != null && item.getId() == 1L ? FAVORITE_TYPE : PLAYLIST_TYPE;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(getContext()).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        RealmPlaylist item = getItem(position);

        if (item != null) {
            TagContainer tagContainer = new TagContainer(item.getId(), item.getName());
            holder.mTitle.setText(item.getName());
            // The favorites list (id 1) gets no "more" menu
            boolean playlistType = item.getId() != 1L;

            // Only normal playlists get a tag and a listener on the icon. For the favorites row
            // the listener is cleared, so tapping its icon does nothing.
            if (playlistType) {
                holder.mMore.setImageResource(R.drawable.ic_more);
                holder.mMore.setTag(tagContainer);
                holder.mMore.setOnClickListener(mMoreListener);
            } else {
                holder.mMore.setImageResource(R.drawable.ic_note);
                holder.mMore.setOnClickListener(null);
            }

            // A tap on the whole row opens the playlist, and this applies to favorites too.
            holder.mRoot.setTag(tagContainer);
            holder.mRoot.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof TagContainer) {
            TagContainer container = (TagContainer) v.getTag();

            // Opening goes through the event bus, so the adapter needs no reference to the
            // fragment that hosts it.
            EventBus.getDefault().post(new OnOpenPlaylistEvent(container.mId, container.mName));
        }
    }

    private void onMoreClicked(View view, TagContainer container) {
        new MorePlaylistPopupMenu(mFm, getContext(), view, container.mId, container.mName).show();
    }

    /**
     * Carries the id and name together, so both click paths get everything they need from a single
     * getTag.
     */
    private static class TagContainer implements Serializable {
        private long mId;
        private String mName;

        public TagContainer(long id, String name) {
            mId = id;
            mName = name;
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        private View mRoot;
        private TextView mTitle;
        private ImageView mMore;

        public VH(View itemView) {
            super(itemView);
            mRoot = itemView.findViewById(R.id.item_container);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mMore = (ImageView) itemView.findViewById(R.id.b_more);
        }
    }
}
