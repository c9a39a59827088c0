/*
 * Saved-items presenter that only inherits current-track and player-size updates from
 * BaseTabPresenter.
 */
package com.music.live.presenter;

import com.music.live.view.SavedView;

public class SavedPresenter extends BaseTabPresenter<SavedView> {

}
