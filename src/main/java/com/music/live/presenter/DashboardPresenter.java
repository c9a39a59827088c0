/*
 * Posts an OnDashboardEvent with false when a search starts, so subscribers to that event pass
 * false on to their views.
 */
package com.music.live.presenter;

import com.music.live.base.BasePresenter;
import com.music.live.model.event.OnDashboardEvent;
import com.music.live.view.DashboardView;

import de.greenrobot.event.EventBus;

public class DashboardPresenter extends BasePresenter<DashboardView> {

	@SuppressWarnings("unused")
	public void onStartSearch() {
		EventBus.getDefault().post(new OnDashboardEvent(false));
	}

}
