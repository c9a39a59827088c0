/*
 * Immutable event holding one flag, whether the dashboard is shown.
 */
package com.music.live.model.event;

public class OnDashboardEvent {
    private boolean mDashboardShown;

    public OnDashboardEvent(boolean dashboardShown) {
        mDashboardShown = dashboardShown;
    }

    public boolean isDashboardShown() {
        return mDashboardShown;
    }
}
