/*
 * Robolectric test of the offers page opened from the home offers entry. The home page must first
 * show the device's place instead of the default text; the offers then load for that place, and a
 * row's call button dials that offer's workshop. It reuses the row helpers of NearByActivityTest.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    @Test
    public void theHomeOffersEntryLoadsTheOffersNearTheDeviceAndCallsAWorkshop() {
        Application app = Phone.boot();
        HomeMainActivity home = Service24into7Test.home();
        TextView address = home.findViewById(R.id.txtLocationsAdd);
        Phone.waitFor("the device's place", () -> !address.getText().toString().equals("Choose location"));
        home.findViewById(R.id.txtNearbyOffers).performClick();
        OfferActivity page = Phone.next(home, OfferActivity.class);
        Phone.waitFor("the offers", () -> page.findViewById(R.id.loder).getVisibility() == View.GONE);
        RecyclerView list = page.findViewById(R.id.recBottomSheet);
        assertEquals(Arrays.asList("Monsoon check-up at \u20b9499", "Free car wash with any service"), NearByActivityTest.rows(list, R.id.txtShopTitle));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Row 1 is the second offer, so the dialed number belongs to that offer's workshop;
        // CALL_PHONE is granted just before the tap.
        NearByActivityTest.holder(list, 1).itemView.findViewById(R.id.viewCall).performClick();
        assertEquals("tel:9822011003", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
