package com.google.android.gms.maps;

// Stands in for Google Maps' UiSettings: keeps whether the map toolbar is shown.
public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
