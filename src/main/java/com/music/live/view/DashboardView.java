/*
 * Marker view contract adding no methods to BaseView.
 */
package com.music.live.view;

import com.music.live.base.BaseView;

public interface DashboardView extends BaseView {
}
