/*
 * View contract with one callback asking it to launch the application.
 */
package com.music.live.view;

import com.music.live.base.BaseView;

public interface LaunchView extends BaseView {
    void launchApplication();
}
