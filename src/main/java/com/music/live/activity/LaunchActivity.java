/*
 * Shows LaunchFragment full screen and opens MainActivity when launchApplication is called.
 */
package com.music.live.activity;

import android.content.Intent;
import android.os.Bundle;

import com.music.live.base.BaseActivity;
import com.music.live.fragment.LaunchFragment;

/**
 * The splash screen; LaunchFragment's presenter says when to go on to the main screen.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the fragment itself, so it is only added
        // on a fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LaunchFragment())
                    .commit();
        }
    }

    public void launchApplication() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing the splash keeps Back on the main screen from returning to it.
        finish();
    }
}
