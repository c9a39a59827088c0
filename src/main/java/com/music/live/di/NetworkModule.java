/*
 * Dagger module that binds NetworkService to NetworkServiceImpl, whose instance Dagger supplies,
 * and shares it as one singleton.
 */
package com.music.live.di;

import com.music.live.network.NetworkService;
import com.music.live.network.server.NetworkServiceImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class NetworkModule {
    @Provides
    @Singleton
    NetworkService provideNetworkService(NetworkServiceImpl service) {
        return service;
    }
}
