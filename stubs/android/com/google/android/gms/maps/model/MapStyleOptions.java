package com.google.android.gms.maps.model;

// Stands in for Google Maps' MapStyleOptions: a map style in JSON.
public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }
}
