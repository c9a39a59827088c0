/*
 * Stand-in for Realm's configuration (see io.realm.Realm): only the path, which names the
 * in-memory store.
 */
package io.realm;

import android.content.Context;

import java.io.File;

public class RealmConfiguration {

    private final String mPath;

    private RealmConfiguration(String path) {
        mPath = path;
    }

    String getPath() {
        return mPath;
    }

    public static class Builder {
        private final File mDir;

        public Builder(Context context) {
            mDir = context.getFilesDir();
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(mDir, "default.realm").getAbsolutePath());
        }
    }
}
