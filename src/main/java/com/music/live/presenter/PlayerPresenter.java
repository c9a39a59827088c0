/*
 * Full-player presenter that takes all its event handling from SmallPlayerPresenter.
 */
package com.music.live.presenter;

import com.music.live.view.PlayerView;

public class PlayerPresenter extends SmallPlayerPresenter<PlayerView> {

}
