/*
 * Checks NetworkHelper against a shadow ConnectivityManager on a plain Activity. With no mobile
 * network and wifi connected, both isConnected and checkConnectionWithToast must return true.
 * After the wifi entry is swapped for a disconnected one, isConnected must return false.
 */
package com.pelravex.rsauser.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkHelperTest {

    @Test
    public void aWifiOnlyDeviceOnWifiIsOnlineAndOfflineWhenItDrops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null entry for the mobile type models a wifi-only device, so the helper must cope with
        // missing mobile info.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Arguments in order: detailed state, network type, subtype 0, available true, state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkHelper.isConnected(activity));
        assertTrue(NetworkHelper.checkConnectionWithToast(activity));

        // The network is still marked available but DISCONNECTED, so the result must follow the
        // connection state, not availability.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(NetworkHelper.isConnected(activity));
    }
}
