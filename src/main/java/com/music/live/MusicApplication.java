/*
 * Sets up the app's shared services once per process, before any screen starts: the Dagger graph
 * that supplies NetworkService, Realm's default configuration, and Parse with an automatic user.
 * Screens reach the network layer through getNetworkService, which BaseActivity calls by casting
 * its Application to this class.
 */
package com.music.live;

import android.app.Application;

import com.music.live.di.DaggerMusicComponent;
import com.music.live.di.MusicApplicationModule;
import com.music.live.di.MusicComponent;
import com.music.live.network.NetworkService;
import com.parse.Parse;
import com.parse.ParseUser;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MusicApplication extends Application {

    private MusicComponent mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mComponent = DaggerMusicComponent.builder()
                .musicApplicationModule(new MusicApplicationModule(this))
                .build();
        // Realm.getDefaultInstance, which each presenter opens, uses this configuration, so it has
        // to be set here before any activity runs.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this).build());

        // Parse is initialised before enableAutomaticUser below, since ParseUser needs an
        // initialised Parse.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
        // Favourites are saved for the current user, so there always is one.
        ParseUser.enableAutomaticUser();
    }

    public NetworkService getNetworkService() {
        return mComponent.networkService();
    }
}
