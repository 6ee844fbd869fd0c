package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

// Stands in for the Places SDK Place: only the fields that were asked for are set.
public final class Place {
    private final String id, name, address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {ID, NAME, LAT_LNG, ADDRESS, PHOTO_METADATAS}
}
