package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stands in for Google Maps' CameraUpdateFactory.
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
