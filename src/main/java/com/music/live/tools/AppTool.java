/*
 * Maps audio ids to files in a fixed folder on external storage, and formats playback times. A
 * finished file has the ".mp3" suffix and an in-progress one the ".temp.data" suffix. Listing and
 * temp cleanup go through getDataDir, which never creates the folder and gives null when it is
 * absent. getDataFile first checks that storage is mounted, readable and writable, then creates
 * the folder if needed.
 */
package com.music.live.tools;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class AppTool {

    private static final String DATA_SUFFIX = ".mp3";
    private static final String TEMP_SUFFIX = ".temp.data";
    private static final String DATA_DIR_NAME = "Music Life";

    private static final String LOG_TAG = AppTool.class.getName();

    /**
     * Convert time
     * @param time - timestamp
     * @return format ex: 03:34
     */
    public static String timeFormat(long time) {
        // Input is in milliseconds and integer division drops the fraction. So 214999 ms gives 214
        // s, which is 3 minutes and 34 seconds, "03:34". Past 99 minutes the minutes field simply
        // grows wider.
        time /= 1000;
        int minutes = (int) (time / 60);
        int seconds = (int) (time % 60);
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Nullable
    public static File[] getSavedFiles() {
        File dir = getDataDir();
        // Null when the folder is missing, and listFiles can also return null if the folder can't
        // be read. Only names ending in ".mp3" pass, so temp files are never listed.
        return dir == null ? null : dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(DATA_SUFFIX);
            }
        });
    }

    /**
     * Remove all temp files.
     */
    public static void removeTempFiles() {
        File dir = getDataDir();
        if (dir != null) {
            File[] tempFile = dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(TEMP_SUFFIX);
                }
            });
            if (tempFile != null) {
                for (File file : tempFile) {
                    // The delete result is ignored, so a file that can't be removed stays and the
                    // loop goes on.
                    file.delete();
                }
            }
        }
    }

    /**
     * Get data dir
     * @return directory where data stores
     */
    @Nullable
    private static File getDataDir() {
        File storageDir = Environment.getExternalStorageDirectory();

        storageDir = storageDir == null ? null : new File(storageDir, DATA_DIR_NAME);
        storageDir = storageDir != null && storageDir.exists() ? storageDir : null;

        return storageDir;
    }

    /**
     * Get data file instance
     * @param temp - instance for temp file.
     * @param id - id of audio item.
     * @return audio file.
     */
    @Nullable
    public static File getDataFile(boolean temp, String id) {
        File storageDir = Environment.getExternalStorageDirectory();

        if ( storageDir==null || !storageDir.isDirectory() || !storageDir.canWrite() || !storageDir.canRead() ||
                !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
            return null;
        }
        storageDir = new File(storageDir, DATA_DIR_NAME);
        // Checking exists first keeps an existing folder from being treated as a mkdirs failure.
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            Log.w(LOG_TAG, "Could not to create directory: " + storageDir);
            return null;
        }

        return new File(storageDir, id + (temp ? TEMP_SUFFIX : DATA_SUFFIX));
    }

    public static void removeDataFile(@NonNull String id) {
        // Both paths come from getDataFile, so this may create the folder and does nothing when
        // storage is unavailable. The two deletes are independent of each other.
        File temp = getDataFile(true, id);
        File origin = getDataFile(false, id);
        if (temp != null && temp.isFile() && temp.exists() && temp.delete()) {
            Log.d(LOG_TAG, "Temp file has been removed: " + id);
        }
        if (origin != null && origin.isFile() && origin.exists() && origin.delete()) {
            Log.d(LOG_TAG, "Origin file has been removed: " + id);
        }
    }

}
