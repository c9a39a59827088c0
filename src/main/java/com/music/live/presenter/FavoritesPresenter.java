/*
 * Presenter for the favorites view that adds nothing to BasePresenter.
 */
package com.music.live.presenter;

import com.music.live.base.BasePresenter;
import com.music.live.view.FavoritesView;

public class FavoritesPresenter extends BasePresenter<FavoritesView> {



}
