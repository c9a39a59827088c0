/*
 * View contract told when the dashboard opens or closes, and asked to refresh its header.
 */
package com.music.live.view;

import com.music.live.base.BaseView;

public interface MainView extends BaseView {
    void onDashboard(boolean opened);
    void updateHeader();
}
