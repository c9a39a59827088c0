/*
 * Tab view contract that receives Realm search results, a progress toggle and a loading-error
 * signal.
 */
package com.music.live.view;

import com.music.live.model.RealmAudioItem;

import io.realm.RealmResults;

public interface SearchView extends BaseTabView {
    void showSearchResult(RealmResults<RealmAudioItem> items);

    void showProgress(boolean show);

    void onLoadingError();
}
