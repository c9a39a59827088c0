/*
 * Turns each NetworkService call into a RequestExecutor and hands it to NetworkExecutorService,
 * which runs it on its pool and records its state in Realm. Play and download link requests share
 * one path and differ only in the download flag, which sets their request type and key.
 */
package com.music.live.network.server;

import android.content.Context;

import com.music.live.di.ForApplication;
import com.music.live.model.request.GetLinksRequestData;
import com.music.live.model.request.SearchRequestData;
import com.music.live.network.NetworkService;
import com.music.live.network.server.executor.GetLinkExecutor;
import com.music.live.network.server.executor.LaunchPreparationExecutor;
import com.music.live.network.server.executor.RequestExecutor;
import com.music.live.network.server.executor.SearchExecutor;

import javax.inject.Inject;

public class NetworkServiceImpl implements NetworkService {


    /**
     * Filled by field injection after construction, so it stays null until the factory's members
     * injector has run.
     */
    @ForApplication
    @Inject
    Context mContext;

    @Inject
    public NetworkServiceImpl() {

    }

    @Override
    public void launchScreen() {
        request(new LaunchPreparationExecutor());
    }

    @Override
    public void makeSearch(String searchQuery) {
        request(new SearchExecutor(new SearchRequestData(searchQuery)));
    }

    @Override
    public void getPlayUrl(String trackId) {
        requestTrackUrl(trackId, false);
    }

    @Override
    public void getDownloadUrl(String id) {
        requestTrackUrl(id, true);
    }

    private void requestTrackUrl(String trackId, boolean downloadMode) {
        request(new GetLinkExecutor(new GetLinksRequestData(trackId, downloadMode)));
    }

    private void request(RequestExecutor requestExecutor) {
        NetworkExecutorService.executeRequest(mContext, requestExecutor);
    }
}
