/*
 * Switches the first tab between dashboard and search in response to bus events. Search and
 * close-search events are handled only when their request id equals REQ_SEARCH. Closing a search
 * that left nothing posts OnDashboardEvent(true), which the handler above turns into
 * showFirstTab(true).
 */
package com.music.live.presenter;

import com.music.live.base.BasePresenter;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.event.OnCloseSearchEvent;
import com.music.live.model.event.OnDashboardEvent;
import com.music.live.model.event.OnSearchEvent;
import com.music.live.tools.Sequence;
import com.music.live.view.FirstTabView;

import de.greenrobot.event.EventBus;

public class FirstTabPresenter extends BasePresenter<FirstTabView> {

	public final static int REQ_SEARCH = Sequence.get().nextInt();

	@SuppressWarnings("unused")
	public void onEvent(OnDashboardEvent event) {
		getView().showFirstTab(event.isDashboardShown());
	}

	@SuppressWarnings("unused")
	public void onEvent(OnSearchEvent event) {
		if (event.getRequestId() == REQ_SEARCH) {
			getView().onSearchQuery(event.getValue());
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(OnCloseSearchEvent event) {
		if (event.getRequestId() == REQ_SEARCH) {
			// Counts items flagged isInSearch in the default Realm; a count of zero means the
			// search left nothing to show.
			boolean isEmptyResult = getDefaultRealm().where(RealmAudioItem.class)
					.equalTo("isInSearch", true).count() <= 0;
			if (isEmptyResult) {
				EventBus.getDefault().post(new OnDashboardEvent(true));
			}
		}
	}
}
