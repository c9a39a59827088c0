/*
 * Wraps the private "music_config" preferences file with typed getters and setters for four
 * strings: about text, share template, server app and server URL. When a key has never been
 * stored, each getter falls back to a default. The first two defaults come from string resources
 * and the server defaults are fixed in code. Setters ignore null or empty values, so a stored
 * value can be replaced but never cleared through this class.
 */
package com.music.live.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.music.live.R;

/**
 * Tool for working with application shared preferences.
 */

public class PrefTools {

    @NonNull private SharedPreferences mPref;
    @NonNull private Context mContext;

    private PrefTools(@NonNull Context context) {
        mContext = context;
        mPref = context.getSharedPreferences("music_config", Context.MODE_PRIVATE);
    }

    @NonNull
    public static PrefTools from(@NonNull Context context) {
        // Builds a new wrapper on each call; the state lives in the preferences file, not in the
        // instance.
        return new PrefTools(context);
    }

    @NonNull
    public String getAboutUs() {
        return mPref.getString(Key.ABOUT_US, mContext.getString(R.string.conf_def_about_us));
    }

    public void setAboutUs(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            // apply writes to disk asynchronously, but later getters see the new value in memory
            // at once.
            mPref.edit().putString(Key.ABOUT_US, value).apply();
        }
    }

    @NonNull
    public String getShareTemplate() {
        return mPref.getString(Key.SHARE_TEMPLATE, mContext.getString(R.string.conf_def_share_template));
    }

    public void setShareTemplate(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(Key.SHARE_TEMPLATE, value).apply();
        }
    }

    @NonNull
    public String getServerApp() {
        return mPref.getString(Key.SERVER_APP, "YOUR_SERVER_APP");
    }

    public void setServerApp(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(Key.SERVER_APP, value).apply();
        }
    }

    @NonNull
    public String getServerURL() {
        return mPref.getString(Key.SERVER_URL, "http://music-server.example/");
    }

    public void setServerURL(@Nullable String value) {
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(Key.SERVER_URL, value).apply();
        }
    }

    /**
     * These strings are the stored key names; renaming one orphans values already saved under the
     * old name.
     */
    private interface Key {
        String ABOUT_US         = "ABOUT_US";
        String SHARE_TEMPLATE   = "SHARE_TEMPLATE";
        String SERVER_APP       = "SERVER_APP";
        String SERVER_URL       = "SERVER_URL";
    }

}
