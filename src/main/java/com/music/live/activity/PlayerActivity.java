/*
 * Shows PlayerFragment as the whole content of its own activity.
 */
package com.music.live.activity;

import android.os.Bundle;

import com.music.live.base.BaseActivity;
import com.music.live.fragment.player.PlayerFragment;

/**
 * The full player.
 */
public class PlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on a fresh start, since after recreation the fragment comes back on its own.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new PlayerFragment())
                    .commit();
        }
    }
}
