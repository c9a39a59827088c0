/*
 * Debounces search input, sends the query to the network service and shows the results stored in
 * the default Realm as items flagged isInSearch. Each OnSearchEvent cancels the pending timer and
 * schedules a new one, 350 ms after a submit and 750 ms after typing, so only the last input in a
 * burst is sent. MAKE_SEARCH responses, received only while resumed, drive the progress indicator,
 * the results list and the error state.
 */
package com.music.live.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SearchEvent;
import com.music.live.model.RealmAudioItem;
import com.music.live.model.event.OnSearchEvent;
import com.music.live.model.request.RequestEntry;
import com.music.live.network.RequestType;
import com.music.live.tools.RequestListener;
import com.music.live.view.SearchView;
import com.parse.ParseAnalytics;

import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchPresenter extends BaseTabPresenter<SearchView> implements RequestListener {

	private final static int SEARCH_DELAY = 750;
	private final static int SUBMIT_DELAY = 350;

	@Nullable
	private Timer mRequestTimer;

	@Override
	public void attachView(SearchView v) {
		super.attachView(v);
		// On attach, results are shown only if some exist; after a request, an empty result is
		// shown too.
		showResult(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerRequestListener(this, RequestType.MAKE_SEARCH);
	}

	@Override
	public void onPause() {
		unRegisterRequestListener(this);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mRequestTimer != null) {
			mRequestTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestProgress(RequestEntry requestEntry, boolean inProgress) {
		getView().showProgress(inProgress);
	}

	@Override
	public void onRequestSuccess(RequestEntry requestEntry) {
		showResult(false);
	}

	private void showResult(boolean init) {
		RealmResults<RealmAudioItem> searchResult = getDefaultRealm().where(RealmAudioItem.class)
				.equalTo("isInSearch", true).findAll();
		if (!init || !searchResult.isEmpty()) {
			getView().showSearchResult(searchResult);
		}
	}

	@Override
	public void onRequestFailed(RequestEntry requestEntry) {
		// A network error shows the loading error; any other failure status still shows whatever
		// results are stored.
		if (TextUtils.equals(RequestEntry.Status.NETWORK_ERROR.name(), requestEntry.getStatus())) {
			getView().onLoadingError();
		} else {
			showResult(false);
		}
	}

	@SuppressWarnings("unused")
	public void onEvent(OnSearchEvent event) {
		// Cancelling the old timer drops a query that has not fired yet: typing "ab" 500 ms after
		// "a" sends only "ab", 750 ms after the second key.
		if (mRequestTimer != null) {
			mRequestTimer.cancel();
			mRequestTimer = null;
		}
		if (event.isSubmit()) {
			mRequestTimer = new Timer();
			mRequestTimer.schedule(new SearchTask(event.getValue(), this), SUBMIT_DELAY);
		} else {
			mRequestTimer = new Timer();
			mRequestTimer.schedule(new SearchTask(event.getValue(), this), SEARCH_DELAY);
		}
	}

	public void makeSearchRequest(String query) {
		// Null or empty queries are ignored; the request gets the trimmed query, but analytics log
		// it untrimmed.
		if (!TextUtils.isEmpty(query)) {
			getBaseActivity().getNetworkService().makeSearch(query.trim());

			Map<String, String> dimensions = new HashMap<>();
			dimensions.put("query", query);
			ParseAnalytics.trackEventInBackground("search", dimensions);
			Answers.getInstance().logSearch(new SearchEvent().putQuery(query));
		}
	}

	private static class SearchTask extends TimerTask {

		private String mQuery;
		private SearchPresenter mPresenter;

		public SearchTask(String query, SearchPresenter presenter) {
			this.mQuery = query;
			this.mPresenter = presenter;
		}

		@Override
		public void run() {
			// Runs on the Timer's own background thread, not the main thread.
			mPresenter.makeSearchRequest(mQuery);
		}
	}
}
