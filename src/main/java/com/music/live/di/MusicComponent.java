/*
 * Dagger builds DaggerMusicComponent from this interface and its two modules; the NetworkService
 * it exposes is what MusicApplication hands to screens.
 */
package com.music.live.di;

import com.music.live.network.NetworkService;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The application's object graph.
 */
@Singleton
@Component(modules = {MusicApplicationModule.class, NetworkModule.class})
public interface MusicComponent {
    NetworkService networkService();
}
