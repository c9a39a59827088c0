/*
 * View contract combining BaseView with small player size callbacks, adding nothing else.
 */
package com.music.live.view;

import com.music.live.base.BaseView;

public interface PlaylistsView extends BaseView, OnSmallPlayerSizeChangeListener {
}
