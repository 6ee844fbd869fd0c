package com.google.android.gms.maps.model;

// Stands in for Google Maps' BitmapDescriptor: the drawable a marker is shown with.
public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
