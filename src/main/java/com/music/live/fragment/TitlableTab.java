/*
 * Contract for a tab that provides an optional, possibly null, title.
 */
package com.music.live.fragment;

import android.support.annotation.Nullable;

public interface TitlableTab {
    @Nullable
    String getTitle();
}
