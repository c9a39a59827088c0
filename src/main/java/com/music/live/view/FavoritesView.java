/*
 * Tab view contract adding no methods beyond BaseTabView.
 */
package com.music.live.view;

public interface FavoritesView extends BaseTabView {

}
