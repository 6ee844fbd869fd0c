/*
 * Checks the spare-part page that lists a brand's parts near the user: its property tabs and
 * product rows, and the quote form shown when a tab has no parts. It also covers a quote submit
 * that succeeds, one that meets a server error and one whose quote lacks image data, then the cart
 * and quantity flow, the login sheet for a logged-out user and the vehicle picker. Every test
 * boots through Phone and opens the page with the same location and vehicle. Results are read from
 * the page's views or from the backend state that kept returns as text.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
public class SpareChoosePageTest {

    /** Opened as a home brand tile (BrandAdapter) opens it: in Pune, for the vehicle "1". */
    private static SpareChoosePage open(String spare, String brand) {
        // Coordinates go in as strings and IS_AFTER_API_WORK is true; setup() takes the activity
        // through create, start and resume before it is returned.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SpareChoosePage.class);
        in.putExtra(RequestKeys.BRAND_SLUG, brand);
        in.putExtra(RequestKeys.SPARE_SLUG, spare);
        in.putExtra(RequestKeys.LATITUDE, "18.5204");
        in.putExtra(RequestKeys.LONGITUDE, "73.8567");
        in.putExtra(RequestKeys.IS_AFTER_API_WORK, true);
        in.putExtra(RequestKeys.VEHICLE_ID, "1");
        return Robolectric.buildActivity(SpareChoosePage.class, in).setup().get();
    }

    /** What the stand-in keeps in the list. */
    private static String kept(String list) {
        // Throws a NullPointerException if the state has no member of that name; tests match on
        // this JSON text, so key order and quoting matter.
        return Phone.state().get(list).toString();
    }

    @Test
    public void listsTheNearbyPartsOfTheBrandForEachProperty() {
        Phone.boot();
        SpareChoosePage page = open("tyre", "mrf");
        TabLayout tabs = page.findViewById(R.id.tabProperties);
        RecyclerView products = page.findViewById(R.id.recProduct);
        // Phone.row is called only to find a row showing this price, so the lookup itself is the
        // check; the same holds after the tab switch below.
        Phone.row(products, "₹ 3850");
        assertEquals("[165/80 R14, 185/65 R15]", Phone.texts(tabs).toString());
        assertEquals(1, products.getChildCount()); // the same tyre at a Delhi workshop is not listed
        assertTrue(Phone.texts(page.findViewById(R.id.viewEducation)).contains("R14 : fits a 14 inch rim (radial tyre)"));

        tabs.getTabAt(1).select();
        Phone.row(products, "₹ 5200");
    }

    @Test
    public void noPartsShowsTheQuoteFormAndTheQuoteIsKept() {
        Phone.boot();
        SpareChoosePage page = open("tyre", "apollo");
        Phone.row(page.findViewById(R.id.recProduct), "₹ 3600");
        ((TabLayout) page.findViewById(R.id.tabProperties)).getTabAt(1).select();
        View form = page.findViewById(R.id.layoutFormQuote);
        Phone.waitFor("the quote form", () -> form.getVisibility() == View.VISIBLE);
        assertTrue(Phone.texts(form).containsAll(java.util.Arrays.asList("Tyres", "Apollo", "Swift | Petrol")));

        page.findViewById(R.id.btnQuote).performClick();
        // Tapping quote with an empty mobile only sets an error on the field, and the page stays
        // open.
        assertNotNull(((EditText) page.findViewById(R.id.edtUserMobile)).getError());
        ((EditText) page.findViewById(R.id.edtUserMobile)).setText("9876543210");
        page.findViewById(R.id.btnQuote).performClick();
        Phone.waitFor("the page to close", page::isFinishing);
        // The stored quote must hold the mobile, the vehicle and part ids and the brand and part
        // names in this order, because the match is on raw JSON text.
        assertTrue(kept("quotes"), kept("quotes").contains("\"mobile\":\"9876543210\",\"vehicle_id\":\"1\",\"part_id\":\"1\",\"brand_name\":\"Apollo\",\"part_name\":\"Tyres\""));
    }

    @Test
    public void aFailedQuoteSubmitLetsTheUserTryAgain() {
        Phone.boot();
        SpareChoosePage page = open("tyre", "apollo");
        Phone.row(page.findViewById(R.id.recProduct), "₹ 3600");
        ((TabLayout) page.findViewById(R.id.tabProperties)).getTabAt(1).select();
        Phone.waitFor("the quote form", () -> Phone.texts(page.findViewById(R.id.layoutFormQuote)).contains("Apollo"));
        // Registered after the form is shown, so only the submit call gets the 500.
        StubBackend.fault("/user/v2/imartapi_setNewPartQuote", 500, "");
        ((EditText) page.findViewById(R.id.edtUserMobile)).setText("9876543210");
        page.findViewById(R.id.btnQuote).performClick();
        // Taken right after the tap, while the request is pending; the test then waits for this
        // same dialog to close and checks that the page stayed open for another try.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Phone.waitFor("the progress dialog to go", () -> !progress.isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aQuoteWithoutItsImagesRefusesTheQuoteInsteadOfCrashing() {
        Phone.boot();
        // The list call answers success with no products and a quote that holds ids and names but
        // no image fields, which sends the page straight to the quote form.
        StubBackend.fault("/user/v2/imartapi_getProductPartList", 200, "{\"isSuccess\":true,\"response\":{\"product_list\":[],"
                + "\"quote\":{\"part_id\":\"1\",\"vehicle_id\":\"1\",\"model_name\":\"Swift\",\"fuel_type\":\"Petrol\",\"part_name\":\"Tyres\",\"brand_name\":\"Apollo\"}}}");
        SpareChoosePage page = open("tyre", "apollo");
        Phone.waitFor("the quote form", () -> page.findViewById(R.id.layoutFormQuote).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.edtUserMobile)).setText("9876543210");
        page.findViewById(R.id.btnQuote).performClick();
        // The submit is refused with a toast, and the quotes list gains nothing for this mobile.
        assertEquals("No Vehicle Found", ShadowToast.getTextOfLatestToast());
        assertFalse(kept("quotes"), kept("quotes").contains("9876543210"));
    }

    @Test
    public void addAPartChangeItsQuantityAndGoToTheCart() {
        Phone.boot();
        Phone.login();
        SpareChoosePage page = open("tyre", "mrf");
        RecyclerView products = page.findViewById(R.id.recProduct);
        // After adding, the same row is found again by its Go to Cart label, which shows that the
        // add took effect.
        Phone.row(products, "Add to Cart").findViewById(R.id.viewAddToCart).performClick();
        Phone.row(products, "Go to Cart").findViewById(R.id.viewQty).performClick();
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.viewOptions);
        assertEquals("[1, 2, 3, 4]", Phone.texts(options).toString()); // MRF sells up to 4
        Phone.row(options, "3").performClick();
        // The chosen quantity is read from the first row on screen; the cart stores qty as a
        // string.
        Phone.waitFor("quantity 3", () -> ((TextView) products.getChildAt(0).findViewById(R.id.txtQty)).getText().toString().equals("3"));
        assertTrue(kept("cart"), kept("cart").contains("\"product_code\":\"PRT701\",\"qty\":\"3\""));

        products.getChildAt(0).findViewById(R.id.btnGoToCart).performClick();
        assertEquals(MyCartPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutAddToCartOpensTheLoginSheet() {
        Phone.boot();
        SpareChoosePage page = open("tyre", "mrf");
        Phone.row(page.findViewById(R.id.recProduct), "Add to Cart").findViewById(R.id.viewAddToCart).performClick();
        // Idles 200 ms so the posted fragment transaction that adds the sheet has run before the
        // lookup by tag.
        Phone.idle(200);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("login") instanceof LoginBottomSheet);
        assertTrue(kept("cart"), !kept("cart").contains("PRT701"));
    }

    @Test
    public void changeTheVehicleReloadsTheVehicleAndItsProperties() {
        Phone.boot();
        SpareChoosePage page = open("tyre", "mrf");
        TextView vehicle = page.findViewById(R.id.txtVehiceWallet);
        // Waits for the loaded vehicle first, so the later text change can only come from the new
        // choice.
        Phone.waitFor("the vehicle", () -> vehicle.getText().toString().startsWith("Swift"));
        page.findViewById(R.id.btnChangeVehicle).performClick();
        RecyclerView picker = ShadowDialog.getLatestDialog().findViewById(R.id.rec);
        Phone.row(picker, "Hyundai");
        Phone.idle(300);  // the dialog asks for the makes when made and again when shown
        // Taps make, model and fuel in turn in the same recycler, which holds each step's choices.
        for (String step : new String[]{"Hyundai", "Creta", "Diesel"}) Phone.row(picker, step).performClick();
        // The vehicle text becomes the model, a line break, then make, model and fuel joined by
        // pipes; the property tabs reload to two.
        Phone.waitFor("the new vehicle", () -> vehicle.getText().toString().equals("Creta\nHyundai | Creta | Diesel"));
        assertEquals(2, ((TabLayout) page.findViewById(R.id.tabProperties)).getTabCount());
    }
}
