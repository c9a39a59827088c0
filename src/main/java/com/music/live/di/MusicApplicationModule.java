/*
 * Dagger module that hands out the application object passed to its constructor as the single
 * shared Context qualified with ForApplication.
 */
package com.music.live.di;

import android.content.Context;

import com.music.live.MusicApplication;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class MusicApplicationModule {

    private final MusicApplication mApplication;

    public MusicApplicationModule(MusicApplication application) {
        this.mApplication = application;
    }

    @Provides
    @Singleton
    @ForApplication
    Context provideApplicationContext() {
        return mApplication;
    }
}
