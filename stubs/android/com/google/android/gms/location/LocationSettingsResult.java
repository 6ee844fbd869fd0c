package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

// Stands in for Play services' LocationSettingsResult: the outcome of SettingsApi.checkLocationSettings.
public final class LocationSettingsResult {
    private final Status status;

    LocationSettingsResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        // Empty whatever the settings are; Play services fills in each setting's state.
        return new LocationSettingsStates();
    }
}
