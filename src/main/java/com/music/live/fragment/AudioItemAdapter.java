/*
 * Adapts a Realm list of audio items into rows showing the title, the artist, play and favorite
 * state, and download controls. Every button stores its item's id in its tag and shares a listener
 * that reads that id back. This lets recycled rows be rebound without new listeners. Tapping a row
 * starts PlayService with that id and with the ids of all rows as the playlist.
 * setCurrentAudioTrack sets the track that decides which row shows the playing icon or the
 * URL-fetch spinner, and it redraws every row.
 */
package com.music.live.fragment;

import android.app.DownloadManager;
import android.app.FragmentManager;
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
import com.music.live.model.CurrentAudioTrack;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.event.OnStartDownloadEvent;
import com.music.live.service.DownloadService;
import com.music.live.service.PlayService;
import com.music.live.tools.PlaylistTools;
import com.music.live.widget.DownloadProgress;
import com.music.live.widget.MorePopupMenu;

import de.greenrobot.event.EventBus;

import io.realm.BaseRealmRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AudioItemAdapter extends BaseRealmRecyclerAdapter<RealmAudioItem, AudioItemAdapter.VH> implements View.OnClickListener {

    /**
     * Passed to MorePopupMenu when a "more" button is tapped.
     */
    @NonNull
    protected FragmentManager mFm;

    /**
     * When null, no row shows the playing icon or the prepare-play spinner.
     */
    @Nullable
    private CurrentAudioTrack mCurrentAudioTrack;

    /**
     * Shared by the start and repeat buttons; it posts the tagged id on the default EventBus and
     * leaves the download itself to whoever subscribes.
     */
    private View.OnClickListener mDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                EventBus.getDefault().post(new OnStartDownloadEvent(view.getTag().toString()));
            }
        }
    };

    /**
     * Shared by the prepare spinner and the progress widget, so tapping either stops the download
     * for the tagged id.
     */
    private View.OnClickListener mCancelDownloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                DownloadService.stopDownloading(getContext(), view.getTag().toString());
            }
        }
    };

    /**
     * Delegates to the protected onMoreButtonClicked so a subclass can replace the popup.
     */
    private View.OnClickListener mMoreButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String audioId = view.getTag() == null ? null : view.getTag().toString();
            if (audioId != null) {
                onMoreButtonClicked(view, audioId);
            }

        }
    };

    /**
     * Toggles the tagged id in favorites through PlaylistTools.
     */
    private View.OnClickListener mAddFavoriteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String audioId = view.getTag() == null ? null : view.getTag().toString();
            if (audioId != null) {
                PlaylistTools.addOrRemoveToFavorite(getContext(), audioId);
            }
        }
    };


    public AudioItemAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(context);
        mFm = fm;
    }

    /**
     * A full refresh is needed because both the row that stopped being current and the row that
     * became current must rebind.
     */
    public void setCurrentAudioTrack(@Nullable CurrentAudioTrack currentAudioTrack) {
        mCurrentAudioTrack = currentAudioTrack;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int position) {
        // The int parameter is the view type, not a position, and it is ignored because every row
        // uses the same layout; attachToRoot is false because RecyclerView attaches the view
        // itself.
        return new VH(LayoutInflater.from(getContext()).inflate(R.layout.item_search, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(VH vh, int position) {
        // If the item is null, nothing below runs and the recycled holder keeps what it showed for
        // its previous item.
        RealmAudioItem item = getItem(position);

        if (item != null) {
            // строка 1 = название
            vh.mTitle.setText(item.getTrackName());

            // строка 2 = артист
            vh.mArtist.setText(item.getArtistName());

            // показать крутилку на головной кнопке если трек выбран и по нему идет получение url-а
            boolean showPreparePlayProgress = false;
            // Both checks are needed: the spinner shows only on the row whose id equals the
            // current track's id, and only while its URL is being fetched.
            if (mCurrentAudioTrack != null) {
                if (TextUtils.equals(item.getId(), mCurrentAudioTrack.getId()) &&
                        mCurrentAudioTrack.isGetUrlProgress()) {
                    showPreparePlayProgress = true;
                }
            }
            // INVISIBLE rather than GONE keeps the row layout from shifting when the spinner
            // toggles.
            vh.mPreparePlayProgress.setVisibility(showPreparePlayProgress ? View.VISIBLE : View.INVISIBLE);


            // задать иконки: воспроизведение при проигрывании, иконка избранного элемента или иконка отсутствия избранного
            if (mCurrentAudioTrack != null && TextUtils.equals(item.getId(), mCurrentAudioTrack.getId())
                    && mCurrentAudioTrack.isPlaying()) {
                // While a row plays, the playing icon takes the favorite icon's place, so the
                // favorite cannot be toggled from that row.
                vh.mPlaying.setVisibility(View.VISIBLE);
                vh.mFavorite.setVisibility(View.INVISIBLE);
            } else {
                int favoriteIconId = item.isInFavorites() ? R.drawable.ic_favorite_selected : R.drawable.ic_favorite_default;

                vh.mPlaying.setVisibility(View.INVISIBLE);
                vh.mFavorite.setVisibility(View.VISIBLE);
                vh.mFavorite.setImageDrawable(getResources().getDrawable(favoriteIconId));
                // The tag is reset on every bind because holders are reused; a stale tag would
                // toggle the wrong track.
                vh.mFavorite.setTag(item.getId());
                vh.mFavorite.setOnClickListener(mAddFavoriteListener);
            }

            // скачивание

            setupDownloadStatus(item, vh);

            // The row's own tag is read by onClick to choose the track to play.
            vh.itemView.setTag(item.getId());
            vh.itemView.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getTag() != null) {
            // For example, with rows A, B and C, tapping B calls startPlay with "B" and the
            // playlist [A, B, C].
            PlayService.startPlay(getContext(), view.getTag().toString(), getPlaylist());
        }
    }

    @NonNull
    private List<String> getPlaylist() {
        // Ids are collected in adapter order and null items are skipped, so the list can be
        // shorter than getItemCount.
        List<String> result = new ArrayList<>(getItemCount());
        for (int i = 0; i < getItemCount(); i++) {
            RealmAudioItem item = getItem(i);
            if (item != null) {
                result.add(item.getId());
            }
        }
        return result;
    }

    /**
     * A subclass can override this to show a different menu for the same tagged button.
     */
    protected void onMoreButtonClicked(@NonNull View view, @NonNull String audioId) {
        new MorePopupMenu(mFm, getContext(), view, audioId).show();
    }


    private void setupDownloadStatus(@NonNull RealmAudioItem item, VH vh) {
        String audioId = item.getId();

        // Every download control is hidden first so that a recycled row never keeps a control from
        // its previous item; the status chain below then shows at most one.
        vh.mDownloadStart.setVisibility(View.INVISIBLE);
        vh.mDownloadPrepareProgress.setVisibility(View.INVISIBLE);
        vh.mDownloadProgress.setVisibility(View.INVISIBLE);
        vh.mRepeatDownload.setVisibility(View.INVISIBLE);
        vh.mMoreBtn.setVisibility(View.INVISIBLE);

        vh.mDownloadStart.setTag(audioId);
        vh.mDownloadStart.setOnClickListener(mDownloadListener);

        // The progress widget is given the id together with the stored progress, so it starts from
        // the saved value.
        vh.mDownloadProgress.setAudioId(audioId, item.getDownloadProgress());

        vh.mRepeatDownload.setTag(item.getId());
        vh.mRepeatDownload.setOnClickListener(mDownloadListener);

        vh.mDownloadPrepareProgress.setTag(item.getId());
        vh.mDownloadPrepareProgress.setOnClickListener(mCancelDownloadListener);

        vh.mDownloadProgress.setTag(item.getId());
        vh.mDownloadProgress.setOnClickListener(mCancelDownloadListener);

        vh.mMoreBtn.setTag(item.getId());
        vh.mMoreBtn.setOnClickListener(mMoreButtonListener);


        // показать элемент, соответствующий статусу закачки
        if (item.getDownloadStatus() == 1) {
            vh.mDownloadPrepareProgress.setVisibility(View.VISIBLE);

        } else if (item.getDownloadStatus() == 0
                || item.getDownloadStatus() == 10) {
            vh.mDownloadStart.setVisibility(View.VISIBLE);

        } else if (item.getDownloadStatus() == 2
                || item.getDownloadStatus() == 4
                || item.getDownloadStatus() == 5) {

            vh.mDownloadProgress.setVisibility(View.VISIBLE);

        } else if (item.getDownloadStatus() == 3
                || item.getDownloadStatus() == 6
                || item.getDownloadStatus() == 7
                || item.getDownloadStatus() == 9) {

            vh.mRepeatDownload.setVisibility(View.VISIBLE);

        } else if (item.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            // Saved tracks, the ones the saved tab lists, are the only rows with the "more"
            // button.
            vh.mMoreBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up each child view once per holder so that binding does no findViewById calls.
     */
    public static class VH extends RecyclerView.ViewHolder {

        // информационные элементы
        private TextView mTitle;
        private TextView mArtist;
        private ImageView mFavorite;
        private View mPreparePlayProgress;
        private ImageView mPlaying;

        // элементы для закачки
        private ImageView mDownloadStart;
        private View mDownloadPrepareProgress;
        private DownloadProgress mDownloadProgress;
        private View mRepeatDownload;

        // кнопка "еще"
        private View mMoreBtn;

        public VH(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mArtist = (TextView) itemView.findViewById(R.id.artist_name);
            mFavorite = (ImageView) itemView.findViewById(R.id.add_favorite);
            mPreparePlayProgress = itemView.findViewById(R.id.prepare_play_progress);
            mPlaying = (ImageView) itemView.findViewById(R.id.playing);

            mDownloadStart = (ImageView) itemView.findViewById(R.id.add_download);
            mDownloadPrepareProgress = itemView.findViewById(R.id.download_prepare_progress);
            // The cast requires the download_progress view in item_search to be a
            // DownloadProgress.
            mDownloadProgress = (DownloadProgress) itemView.findViewById(R.id.download_progress);
            mRepeatDownload = itemView.findViewById(R.id.repeat_download);

            mMoreBtn = itemView.findViewById(R.id.b_more);
        }
    }
}
