/*
 * View contract asked to open a playlist, given its id and name.
 */
package com.music.live.view;

import com.music.live.base.BaseView;

public interface PlaylistTabView extends BaseView {
    void onOpenPlaylist(long id, String name);
}
