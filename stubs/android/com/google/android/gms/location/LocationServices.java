package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

// Stands in for Play services' LocationServices (Play services is absent here): the location comes from
// Android's LocationManager.
public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
