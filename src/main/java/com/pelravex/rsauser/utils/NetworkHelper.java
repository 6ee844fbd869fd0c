package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Only Wi-Fi and mobile are checked, Wi-Fi first, so a device without a mobile radio (no mobile
 * network info) still counts as connected on Wi-Fi. Any exception counts as not connected.
 */
public class NetworkHelper {
    public static boolean isConnected(Activity context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                    || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Same check as isConnected, but also shows a toast when there is no connection.
     */
    public static boolean checkConnectionWithToast(Activity activity) {
        boolean isConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            isConnected = (cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                    || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED);
        } catch (Exception e) {
            isConnected = false;
        }
        if (!isConnected)
            Toast.makeText(activity, "There is no internet connection.", Toast.LENGTH_SHORT).show();
        return isConnected;
    }
}
