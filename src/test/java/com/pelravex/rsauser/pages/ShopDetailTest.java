/*
 * Drives the workshop detail page as a user would. One test reaches it from the nearby list and
 * checks that its call, map and message buttons start the matching intents. The other opens it
 * with no workshop and checks that its buttons start nothing. Both boot the app through Phone and
 * grant CALL_PHONE before the page can place a call.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {

    @Test
    public void aWorkshopCardOpensItsDetailToCallNavigateAndText() {
        Application app = Phone.boot();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        // Opens the nearby screen through NearByActivityTest's helper and taps the card in the
        // second row (position 1); Phone.next then yields the ShopDetail that the tap started.
        NearByActivity nearby = NearByActivityTest.open(app);
        RecyclerView list = nearby.findViewById(R.id.recBottomSheet);
        NearByActivityTest.holder(list, 1).itemView.findViewById(R.id.parent).performClick();
        ShopDetail page = Phone.next(nearby, ShopDetail.class);
        List<String> shown = Phone.texts(page.getWindow().getDecorView());
        // The page's whole view tree is flattened to its texts, so this check passes whichever
        // views hold the initials, name and address.
        assertTrue(shown.toString(), shown.containsAll(List.of("MJ", "Kothrud Car Care", "Plot 12, Paud Road, Kothrud, Pune")));

        page.findViewById(R.id.viewCall).performClick();
        // getNextStartedActivity takes each intent off Robolectric's queue, so each check sees
        // only the intent from the tap just before it.
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9822011002", call.getAction() + " " + call.getDataString());
        page.findViewById(R.id.viewLocation).performClick();
        // The map link carries the workshop's latitude and longitude as the destination.
        assertEquals("http://maps.google.com/maps?daddr=18.5074,73.8077", shadowOf(page).getNextStartedActivity().getDataString());
        page.findViewById(R.id.viewMessage).performClick();
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms 9822011002", sms.getType() + " " + sms.getStringExtra("address"));
    }

    @Test
    public void withoutAWorkshopTheButtonsDoNothing() {
        Application app = Phone.boot();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The page is built from a bare intent with no extras. callNow is tapped as well as
        // viewCall, and a null next activity shows that none of the three taps started anything.
        ShopDetail page = Robolectric.buildActivity(ShopDetail.class, new Intent(app, ShopDetail.class)).setup().get();
        for (int id : new int[]{R.id.viewCall, R.id.callNow, R.id.viewLocation}) page.findViewById(id).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
