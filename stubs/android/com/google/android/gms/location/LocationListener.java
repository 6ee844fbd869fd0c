package com.google.android.gms.location;

import android.location.Location;

// Stands in for Play services' location LocationListener.
public interface LocationListener {
    void onLocationChanged(Location location);
}
