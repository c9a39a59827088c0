/*
 * Base for the app's activities: it hands out the NetworkService from the application's Dagger
 * graph, reads the status bar height, and keeps caller data alongside runtime permission requests
 * so the answer can be matched back to it.
 */
package com.music.live.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.music.live.MusicApplication;
import com.music.live.network.NetworkService;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Data handed to requestPermissions, kept by request code until the answer comes.
     */
    protected final SparseArray<Bundle> mPermissionData = new SparseArray<>();

    @NonNull
    public NetworkService getNetworkService() {
        return ((MusicApplication) getApplication()).getNetworkService();
    }

    public int getStatusBarHeight() {
        // The height is looked up from the system's own dimension resource by name; if Android has
        // none, the method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public void requestPermissions(@NonNull String[] permissions, int requestCode, @Nullable Bundle data) {
        // The data is stored before asking, under the request code, and replaces any earlier
        // Bundle stored with the same code; null data is stored too.
        mPermissionData.put(requestCode, data);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
}
