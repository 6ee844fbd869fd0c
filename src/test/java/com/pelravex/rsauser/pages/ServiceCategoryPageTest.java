/*
 * Follows the home's category card to booking and checks the failure and vehicle-change paths of
 * the category page. The first test moves from a home card to the category page, changes the place
 * through the location search, picks a package, opens its bid and the detail page, adds a related
 * package and books, then checks the stub cart. open starts the page with only a slug, as a push
 * does. The other tests use StubBackend.fault to make the provider or category request fail, or to
 * return no packages after another vehicle is picked.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceCategoryPageTest {

    @Test
    public void homeCategoryCardLeadsToBookingPackagesNearTheChosenPlace() {
        Phone.boot();
        Phone.login();
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // Idling before reporting the fix lets the home screen start listening for location first.
        Phone.idle(500);
        Phone.reportFix();
        RecyclerView cards = home.findViewById(R.id.recportfolio);
        TextView address = home.findViewById(R.id.txtLocationsAdd);
        // Waits for three category cards and an address taken from the reported fix.
        Phone.waitFor("the home categories at the fix", () -> cards.getChildCount() == 3 && address.getText().toString().startsWith("Shivajinagar"));
        cards.getChildAt(0).findViewById(R.id.portfolio_ID).performClick();

        ServiceCategoryPage page = Phone.next(home, ServiceCategoryPage.class);
        RecyclerView categories = page.findViewById(R.id.recPackage);
        Phone.waitFor("the car service categories", () -> categories.getChildCount() > 0);
        TextView place = page.findViewById(R.id.txtLocationsAdd);
        assertTrue(place.getText().toString(), place.getText().toString().startsWith("Shivajinagar"));

        page.findViewById(R.id.btnChangeLocation).performClick();
        SearchLocationActivity search = Phone.next(page, SearchLocationActivity.class);
        ((EditText) search.findViewById(R.id.city)).setText("Connaught");
        RecyclerView places = search.findViewById(R.id.rec);
        Phone.waitFor("the places", () -> places.getChildCount() > 0);
        places.getChildAt(0).performClick();
        Phone.waitFor("the chosen place", search::isFinishing);
        // Robolectric does not return results by itself, so the search screen's result is handed
        // back to the page; getNext also removes the pending request.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The page's place text now shows the chosen search result instead of the fix.
        assertTrue(place.getText().toString().startsWith("Connaught Place"));

        // The package list lives inside the first category row.
        RecyclerView packages = categories.getChildAt(0).findViewById(R.id.recPkg);
        packages.getChildAt(0).findViewById(R.id.parent).performClick();
        PkgBidPage bids = Phone.next(page, PkgBidPage.class);
        RecyclerView rows = bids.findViewById(R.id.rec);
        // The bid list is fetched for the newly chosen place, and one bid is expected there.
        Phone.waitFor("the bid in Delhi", () -> rows.getChildCount() == 1);
        assertEquals("Basic Service", ((TextView) bids.findViewById(R.id.txtHeaderTop)).getText().toString());
        rows.getChildAt(0).performClick();

        ProductServiceDetailPage detail = Phone.next(bids, ProductServiceDetailPage.class);
        RecyclerView related = detail.findViewById(R.id.recRelatedService);
        Phone.waitFor("the related package", () -> related.getChildCount() == 1);
        related.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        // Adding a related package removes it from the related list, so the count drops to zero.
        Phone.waitFor("the related package added", () -> related.getAdapter().getItemCount() == 0);
        detail.findViewById(R.id.btnBookService).performClick();
        Phone.waitFor("the booking", detail::isFinishing);
        // Booking finishes the detail page and starts the cart page.
        assertEquals(MyCartPage.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        String cart = Phone.state().get("cart").toString();
        // The cart must hold both the booked package and the related one just added.
        assertTrue(cart, cart.contains("\"product_code\":\"SRV507\"") && cart.contains("\"product_code\":\"SRV506\""));
    }

    /** Opened as a provider's push opens it (FcmService): the slug alone. */
    private static ServiceCategoryPage open(String slug) {
        // Only the slug is passed; the page must find everything else from it.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ServiceCategoryPage.class).putExtra(RequestKeys.SLUG, slug);
        return Robolectric.buildActivity(ServiceCategoryPage.class, push).setup().get();
    }

    /** A provider list or category list that fails, or a slug no provider has: the shimmer goes, a failure says so. */
    @Test
    public void aFailedListOrUnknownProviderStopsTheShimmer() {
        Phone.boot();
        // An unknown slug still loads the provider tabs, but the package shimmer must be hidden.
        ServiceCategoryPage unknown = open("no-such-provider");
        Phone.waitFor("the providers", () -> ((RecyclerView) unknown.findViewById(R.id.recTabsPortfolio)).getChildCount() > 0);
        assertEquals(View.GONE, unknown.findViewById(R.id.shimmer_pkg).getVisibility());

        for (String path : new String[]{"/user/v2/imartapi_spPageSPList", "/user/v2/imartapi_getSPCategoryWithPkges"}) {
            // Stub and toasts are reset each round so that each round sees only its own fault and
            // toast.
            StubBackend.reset();
            ShadowToast.reset();
            // A 500 status with an empty body makes this request fail while the other one still
            // succeeds.
            StubBackend.fault(path, 500, "");
            ServiceCategoryPage page = open("car-service");
            Phone.waitFor("the failure", () -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
            // The path is the assertion message, so a failure names the request that left the
            // shimmer on.
            assertEquals(path, View.GONE, page.findViewById(R.id.shimmer_pkg).getVisibility());
        }
    }

    /** Another vehicle picked on the page: its packages are asked for (here the server has none for it). */
    @Test
    public void anotherVehicleReloadsThePackages() {
        Phone.boot();
        ServiceCategoryPage page = open("car-service");
        RecyclerView categories = page.findViewById(R.id.recPackage);
        Phone.waitFor("the car service categories", () -> categories.getChildCount() > 0);
        // The fault is installed after the first load, so only the reload after the vehicle change
        // gets an empty data list.
        StubBackend.fault("/user/v2/imartapi_getSPCategoryWithPkges", 200,
                "{\"isSuccess\":true,\"response\":{\"data\":[],\"suitable_vehicle\":{\"model_img\":\"\",\"model_name\":\"i20\"}}}");
        page.findViewById(R.id.btnSelectVehicle).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rec);
        // Waits for the "Hyundai" row without clicking it, so the makes have loaded before the
        // idle.
        Phone.row(picker, "Hyundai");
        Phone.idle(300);  // the dialog asks for the makes when made and again when shown
        // Make, model and fuel are picked in turn from the same refilled picker list.
        for (String step : new String[]{"Hyundai", "i20", "Petrol"}) Phone.row(picker, step).performClick();
        // The adapter count, not the laid-out children, must drop to zero once the empty response
        // arrives.
        Phone.waitFor("no packages for the i20", () -> categories.getAdapter().getItemCount() == 0);
    }
}
