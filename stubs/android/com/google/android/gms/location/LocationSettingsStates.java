package com.google.android.gms.location;

// Stands in for Play services' LocationSettingsStates (the app reads none of its states).
public final class LocationSettingsStates {
}
