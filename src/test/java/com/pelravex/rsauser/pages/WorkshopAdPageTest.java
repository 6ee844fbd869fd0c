/*
 * Tests the workshop ad page opened from a city banner: its tabs of services, parts and one
 * brand's products, and the detail link. It also covers a failure of the page or of one tab's
 * list, adding a service or a part to the cart with a quantity change, and an expired session that
 * sends the user to the login sheet. Cart checks read the backend state's cart array as JSON text.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.stub.StubBackend;
import com.pelravex.rsauser.utils.LoginBottomSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkshopAdPageTest {

    /** Opened as the home banner of type "1" (BannerAdapter) opens it: in Pune, for the vehicle "1". */
    private static WorkshopAdPage open() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WorkshopAdPage.class);
        in.putExtra(RequestKeys.LATITUDE, "18.5204");
        in.putExtra(RequestKeys.LONGITUDE, "73.8567");
        in.putExtra(RequestKeys.VEHICLE_ID, "1");
        in.putExtra(RequestKeys.VEHICLE_NAME_FUEL, "");
        in.putExtra(RequestKeys.CITY_BANNER_ID, "1");
        return Robolectric.buildActivity(WorkshopAdPage.class, in).setup().get();
    }

    private static String cart() {
        // Throws if the state has no cart array; callers match on the raw JSON, so quoting and key
        // order matter.
        return Phone.state().getAsJsonArray("cart").toString();
    }

    @Test
    public void eachTabListsItsServicesPartsOrBrandProducts() {
        Phone.boot();
        WorkshopAdPage page = open();
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        RecyclerView list = page.findViewById(R.id.rec);
        // Both rows of the first tab must be found before the tab and location checks.
        Phone.row(list, "Basic Service");
        Phone.row(list, "Comprehensive Service");
        assertEquals("[Services, Tyres, Exide]", Phone.texts(tabs).toString());
        // City name and distance come from separate views, joined with a space for one check.
        assertEquals("Pune 2 km", ((TextView) page.findViewById(R.id.txtCityName)).getText() + " "
                + ((TextView) page.findViewById(R.id.txtKmDistance)).getText());

        Phone.row(list, "Basic Service").findViewById(R.id.btnViewDetail).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        // View detail opens the product detail page with the service's code.
        assertEquals(ProductServiceDetailPage.class.getName() + " SRV501", detail.getComponent().getClassName() + " "
                + detail.getStringExtra(RequestKeys.PRODUCT_CODE));

        tabs.getTabAt(1).select();
        Phone.row(list, "165/80 R14");
        Phone.row(list, "185/65 R15");
        tabs.getTabAt(2).select();
        assertEquals("₹ 4200", ((TextView) Phone.row(list, "35Ah").findViewById(R.id.txtDisscountPrice)).getText().toString());
        // The brand tab holds a single product.
        assertEquals(1, list.getChildCount());
    }

    /** A server that fails the page or a tab's list: the page says so and its loader goes. */
    @Test
    public void aFailedPageOrTabListSaysSoAndStopsLoading() {
        Phone.boot();
        StubBackend.fault("/user/v2/imartapi_getPartnerAdPageInfo", 500, "");
        WorkshopAdPage failed = open();
        // The page-info call fails with 500; the page shows this toast and hides its loader.
        Phone.waitFor("the failure", () -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.recLoader).getVisibility());

        StubBackend.reset();
        // Clearing the old toast matters because the second wait looks for the same message and
        // would otherwise pass at once on the first failure's toast.
        ShadowToast.reset();
        WorkshopAdPage page = open();
        Phone.row(page.findViewById(R.id.rec), "Basic Service");
        // The fault is set only after the first tab's row shows, so the page itself loads and only
        // the tab list fails.
        StubBackend.fault("/user/v2/imartapi_getProductPartListPartnerAd", 500, "");
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Phone.waitFor("the failure", () -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.recLoader).getVisibility());
    }

    @Test
    public void addAServiceToTheCart() {
        Phone.boot();
        Phone.login();
        WorkshopAdPage page = open();
        Phone.row(page.findViewById(R.id.rec), "Comprehensive Service").findViewById(R.id.btnAdd).performClick();
        // The add is confirmed by a toast before the cart is checked for the service code.
        Phone.waitFor("the service added", () -> "Added in your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cart(), cart().contains("SRV503"));
    }

    @Test
    public void addAPartAndChangeItsQuantity() {
        Phone.boot();
        Phone.login();
        WorkshopAdPage page = open();
        RecyclerView list = page.findViewById(R.id.rec);
        Phone.row(list, "Basic Service");
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Phone.row(list, "35Ah").findViewById(R.id.viewAddToCart).performClick();
        Phone.row(list, "Go to Cart").findViewById(R.id.viewQty).performClick();
        Phone.row(ShadowDialog.getLatestDialog().findViewById(R.id.viewOptions), "2").performClick();
        // Waits until some row shows the text 2, then checks that the cart stores the part with
        // qty as a string.
        Phone.waitFor("quantity 2", () -> Phone.texts(list).contains("2"));
        assertTrue(cart(), cart().contains("\"product_code\":\"PRT704\",\"qty\":\"2\""));
    }

    @Test
    public void anExpiredSessionOpensTheLoginSheet() {
        Phone.boot();
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).edit()
                .putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "expired")).commit();
        WorkshopAdPage page = open();
        Phone.row(page.findViewById(R.id.rec), "Comprehensive Service").findViewById(R.id.btnAdd).performClick();
        // This page adds its sheet under the tag Login, and the cart must not gain the service.
        Phone.waitFor("the login sheet", () -> page.getSupportFragmentManager().findFragmentByTag("Login") instanceof LoginBottomSheet);
        assertTrue(cart(), !cart().contains("SRV503"));
    }
}
