package com.google.android.gms.location;

// Stands in for Play services' LocationSettingsResponse: the answer of a satisfied settings check.
public class LocationSettingsResponse {
}
