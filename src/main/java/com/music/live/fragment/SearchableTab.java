/*
 * Contract for a tab that exposes a search state, text and request id.
 */
package com.music.live.fragment;

public interface SearchableTab {
    boolean isShowSearch();
    String getSearchText();
    int getReqId();
}
