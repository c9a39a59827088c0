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

    /**
     * A new instance is created on every from() call and reads the same "music_config" file.
     */
    @NonNull private SharedPreferences mPref;
    @NonNull private Context mContext;

    private PrefTools(@NonNull Context context) {
        mContext = context;
        mPref = context.getSharedPreferences("music_config", Context.MODE_PRIVATE);
    }

    @NonNull
    public static PrefTools from(@NonNull Context context) {
        return new PrefTools(context);
    }

    @NonNull
    public String getAboutUs() {
        String key = Key.ABOUT_US;
        // Falls back to the bundled default until a value is stored.
        return mPref.getString(key, mContext.getString(R.string.conf_def_about_us));
    }

    public void setAboutUs(@Nullable String value) {
        String key = Key.ABOUT_US;
        // Empty or null values are ignored, so a stored value can never be cleared through these
        // setters.
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(key, value).apply();
        }
    }

    @NonNull
    public String getShareTemplate() {
        String key = Key.SHARE_TEMPLATE;
        return mPref.getString(key, mContext.getString(R.string.conf_def_share_template));
    }

    public void setShareTemplate(@Nullable String value) {
        String key = Key.SHARE_TEMPLATE;
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(key, value).apply();
        }
    }

    @NonNull
    public String getServerApp() {
        String key = Key.SERVER_APP;
        // This placeholder default is returned until a real value is stored.
        return mPref.getString(key, "YOUR_SERVER_APP");
    }

    public void setServerApp(@Nullable String value) {
        String key = Key.SERVER_APP;
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(key, value).apply();
        }
    }

    @NonNull
    public String getServerURL() {
        String key = Key.SERVER_URL;
        return mPref.getString(key, "http://music-server.example/");
    }

    public void setServerURL(@Nullable String value) {
        String key = Key.SERVER_URL;
        if (!TextUtils.isEmpty(value)) {
            mPref.edit().putString(key, value).apply();
        }
    }

    /**
     * Key strings are persisted, so renaming one discards the stored value.
     */
    private interface Key {
        String ABOUT_US         = "ABOUT_US";
        String SHARE_TEMPLATE   = "SHARE_TEMPLATE";
        String SERVER_APP       = "SERVER_APP";
        String SERVER_URL       = "SERVER_URL";
    }

}
