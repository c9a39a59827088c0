/*
 * Reports whether the mobile or the Wi-Fi network is currently connected.
 */
package com.music.live.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

public class NetworkTools {

    /**
     * Checking internet connection
     * @param context - {@link Context}
     * @return true if connection available
     */
    public static boolean isConnectionAvailable(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no connectivity service, both infos stay null and the result is false.
        NetworkInfo netInfoMobile = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netInfoWiFi = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Only the CONNECTED state counts, so a network that is still connecting gives false.
        // Other network types are not checked.
        return  netInfoMobile != null && netInfoMobile.getState() == NetworkInfo.State.CONNECTED ||
                netInfoWiFi != null && netInfoWiFi.getState() == NetworkInfo.State.CONNECTED;
    }

}
