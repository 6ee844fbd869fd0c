package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stands in for Google Maps' CameraUpdate: where the camera goes and at which zoom.
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
