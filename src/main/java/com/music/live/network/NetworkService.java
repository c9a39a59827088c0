/*
 * Request starters that return nothing, so their results must be observed elsewhere.
 */
package com.music.live.network;

public interface NetworkService {

    void launchScreen();

    void makeSearch(String searchQuery);

    void getPlayUrl(String trackId);

    void getDownloadUrl(String id);
}
