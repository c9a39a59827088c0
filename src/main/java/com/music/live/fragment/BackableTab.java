/*
 * Contract for a tab that can show a back control and go back.
 */
package com.music.live.fragment;

public interface BackableTab {
    boolean isShowBack();
    boolean goBack();
}
