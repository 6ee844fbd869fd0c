/*
 * Robolectric tests of the other-service listing reached from a home category. The home page takes
 * a location fix, and its category grid opens the listing with that place. The listing shows
 * nearby services and then all of them, and a row opens a detail page whose call, location and
 * share buttons are checked. A second test builds the listing directly with a category whose
 * request path is made to fail.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NearByOtherServiceActivityTest {

    @Test
    public void aHomeCategoryListsItsServicesNearThenAllAndOpensADetail() {
        Application app = Phone.boot();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // The fix is reported after the home page is set up, and the wait below needs both the two
        // categories and the place text before the grid is read.
        Phone.reportFix();
        RecyclerView grid = home.findViewById(R.id.recOtherServiceCategory);
        Phone.waitFor("the categories and the place", () -> grid.getChildCount() == 2
                && ((TextView) home.findViewById(R.id.txtLocationsAdd)).getText().toString().contains("Pune"));
        assertEquals(Arrays.asList("Towing", "Puncture shops"), NearByActivityTest.rows(grid, R.id.txtVehicle));
        grid.getChildAt(0).performClick();
        NearByOtherServiceActivity page = Phone.next(home, NearByOtherServiceActivity.class);
        // The category tap passes the device's latitude to the listing as a string extra.
        assertEquals("18.5204", page.getIntent().getStringExtra("lat"));
        RecyclerView list = page.findViewById(R.id.recBottomSheet);
        Phone.waitFor("the services near", () -> page.findViewById(R.id.loder).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Pune Highway Towing"), NearByActivityTest.rows(list, R.id.txtShop));

        // See all replaces the nearby results with the full set, and the markers follow it, two
        // markers for two rows.
        page.findViewById(R.id.seeAll).performClick();
        Phone.waitFor("all services", () -> page.findViewById(R.id.loder).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Pune Highway Towing", "Capital Towing"), NearByActivityTest.rows(list, R.id.txtShop));
        assertEquals(2, page.markers.size());

        NearByActivityTest.holder(list, 0).itemView.findViewById(R.id.viewDetail).performClick();
        OtherServiceDetail detail = Phone.next(page, OtherServiceDetail.class);
        List<String> shown = Phone.texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("PH", "Pune Highway Towing", "Katraj, Pune", "Flatbed")));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The call button alone starts nothing that is checked here; the landline2 tap starts the
        // activity whose tel: data is read.
        detail.findViewById(R.id.viewCall).performClick();
        detail.findViewById(R.id.landline2).performClick();
        assertEquals("tel:9822033001", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.viewLocation).performClick();
        assertEquals("http://maps.google.com/maps?daddr=18.4575,73.8508", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.viewShare).performClick();
        // The share tap starts a chooser, so the actual send intent is read from the chooser's
        // EXTRA_INTENT extra.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out this Pune Highway Towing"));
    }

    @Test
    public void aServerFailureShowsTheNothingFoundViewInsteadOfTheLoader() {
        Application app = Phone.boot();
        StubBackend.fault("/user/v2/nearbyTowingService", 500, "");
        // The data extra is the category JSON; its api field names the request path, which is why
        // the fault is set on that same path.
        Intent intent = new Intent(app, NearByOtherServiceActivity.class).putExtra("lat", "18.5204").putExtra("long", "73.8567")
                .putExtra("data", "{\"id\":1,\"api\":\"user/v2/nearbyTowingService\",\"display_name\":\"Towing\",\"type\":0}");
        NearByOtherServiceActivity page = Robolectric.buildActivity(NearByOtherServiceActivity.class, intent).setup().get();
        Phone.waitFor("the failure shown", () -> page.findViewById(R.id.loder).getVisibility() == View.GONE);
        // On failure the loader is hidden, and the nothing-found view shows its message and the
        // option to explore all services.
        assertTrue(Phone.texts(page.findViewById(R.id.viewNoServiceFound)).containsAll(List.of("Nothing found nearby", "Explore all")));
    }
}
