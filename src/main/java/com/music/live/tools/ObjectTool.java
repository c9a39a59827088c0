package com.music.live.tools;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ObjectTool {

    /**
     * Return non-null object or default value
     * @param object object
     * @param defVal default value
     * @return object or default value if object is null
     */
    @NonNull
    public static <T> T getNotNull(@Nullable T object, @NonNull T defVal) {
        return object != null ? object : defVal;
    }

}
