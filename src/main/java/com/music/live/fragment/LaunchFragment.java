/*
 * Launch screen: it inflates fr_launch, creates a LaunchPresenter and serves as that presenter's
 * view. When the presenter calls launchApplication, the call goes on to the host activity, which
 * must be a LaunchActivity for the cast to succeed.
 */
package com.music.live.fragment;

import com.music.live.R;
import com.music.live.activity.LaunchActivity;
import com.music.live.base.BaseFragment;
import com.music.live.presenter.LaunchPresenter;
import com.music.live.view.LaunchView;

public class LaunchFragment extends BaseFragment<LaunchView, LaunchPresenter> implements LaunchView {

    @Override
    protected int getContentResId() {
        return R.layout.fr_launch;
    }

    @Override
    protected LaunchPresenter createPresenter() {
        return new LaunchPresenter();
    }

    @Override
    protected LaunchView getBaseView() {
        return this;
    }

    @Override
    public void launchApplication() {
        ((LaunchActivity)getActivity()).launchApplication();
    }
}
