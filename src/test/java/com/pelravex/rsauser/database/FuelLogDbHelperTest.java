/*
 * Checks, on Robolectric's SQLite, that FuelLogDbHelper.saveAddress keeps a searched place once
 * per latitude and longitude pair. It saves two places with equal coordinates and one distinct
 * place, then reads the table in id order.
 */
package com.pelravex.rsauser.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.pelravex.rsauser.pojo.GoogleAddressPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FuelLogDbHelperTest {

    /**
     * The full address is the short one plus ", Pune". Only the coordinates decide whether two
     * places are the same.
     */
    private static GoogleAddressPojo place(String address, String lat, String lng) {
        GoogleAddressPojo pojo = new GoogleAddressPojo();
        pojo.setAddress(address);
        pojo.setFullAddress(address + ", Pune");
        pojo.setLatitude(lat);
        pojo.setLongitude(lng);
        pojo.setCountryName("India");
        return pojo;
    }

    @Test
    public void sameSearchedPlaceIsKeptOnce() {
        FuelLogDbHelper db = new FuelLogDbHelper(RuntimeEnvironment.getApplication());
        db.saveAddress(place("Baner", "18.5590", "73.7868"));
        // Same coordinates, different name: this save adds no row.
        db.saveAddress(place("Baner Road", "18.5590", "73.7868"));
        db.saveAddress(place("Kothrud", "18.5074", "73.8077"));
        try (Cursor rows = db.getReadableDatabase().rawQuery("SELECT address FROM gogleSearchedLoc ORDER BY id", null)) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            // The first save is kept, and the second does not overwrite its address.
            assertEquals("Baner", rows.getString(0));
        }
    }
}
