/*
 * View contract told whether to show the dashboard on its first tab, and given search query
 * strings.
 */
package com.music.live.view;

import com.music.live.base.BaseView;

public interface FirstTabView extends BaseView {
    void showFirstTab(boolean showDashboard);
    void onSearchQuery(String query);
}
