package com.google.android.gms.location;

// Stands in for Play services' LocationSettingsRequest: the settings check here depends only on the GPS
// provider, so the requests added are not needed.
public final class LocationSettingsRequest {
    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
