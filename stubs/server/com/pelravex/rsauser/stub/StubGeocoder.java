/*
 * Resolves coordinates offline from a fixed table of areas.
 */
package com.pelravex.rsauser.stub;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the geocoding server behind android.location.Geocoder (a Robolectric shadow,
 * registered in robolectric.properties): a fix is named after the nearest of a few known areas.
 */
@Implements(Geocoder.class)
public class StubGeocoder {
    private static final Object[][] AREAS = {
            {"Shivajinagar, Pune, Maharashtra 411005", "Pune", 18.5308, 73.8475},
            {"Kothrud, Pune, Maharashtra 411038", "Pune", 18.5074, 73.8077},
            {"Baner, Pune, Maharashtra 411045", "Pune", 18.5590, 73.7868},
            {"Bhajanpura, Delhi 110053", "Delhi", 28.7015, 77.2675},
            {"Connaught Place, New Delhi, Delhi 110001", "New Delhi", 28.6315, 77.2167},
    };

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] nearest = null;
        double best = Double.MAX_VALUE;
        for (Object[] area : AREAS) {
            double d = Math.hypot((double) area[2] - latitude, (double) area[3] - longitude);
            if (d < best) {
                best = d;
                nearest = area;
            }
        }
        List<Address> found = new ArrayList<>();
        // Gives at most one address, and none beyond 0.5 degrees of an area, and skips Android's
        // IllegalArgumentException for out-of-range coordinates.
        if (best < 0.5 && maxResults > 0) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, (String) nearest[0] + ", India");
            address.setLocality((String) nearest[1]);
            address.setCountryName("India");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            found.add(address);
        }
        return found;
    }
}
