/*
 * Ties each fragment to a presenter that subclasses make in createPresenter. The presenter is
 * created in onCreate, gets the activity there, receives its view in onActivityCreated once the
 * layout from getContentResId exists, and then follows start, resume, pause, stop and destroy.
 * Going up the lifecycle the presenter is called after super, going down before it, so it only
 * runs while the fragment is in the matching state.
 */
package com.music.live.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen part with its presenter: the presenter is made in onCreate, gets its view once the
 * fragment's views exist, and follows the fragment's lifecycle.
 */
public abstract class BaseFragment<V extends BaseView, P extends BasePresenter<V>> extends Fragment {

    private P mPresenter;

    protected abstract int getContentResId();

    protected abstract P createPresenter();

    protected abstract V getBaseView();

    public P getPresenter() {
        return mPresenter;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance; getPresenter returns null before
        // this point.
        mPresenter = createPresenter();
        mPresenter.onCreate(getBaseActivity(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is not attached to the container here because the FragmentManager adds the
        // returned view itself.
        return inflater.inflate(getContentResId(), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaching here rather than in onCreate means the presenter never has a view whose layout
        // is not yet inflated.
        mPresenter.attachView(getBaseView());
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mPresenter.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
