/*
 * Covers CheckoutPage, a three-page ViewPager going from date and address choice to a summary to a
 * done page, reached from MyCartPage or built directly. Tests first change StubBackend through its
 * own endpoints, removing the seed address, emptying the cart or forcing a 500 on the address
 * call, so CheckoutPage meets that state when it loads. Results are checked on screen and by
 * reading the cart and pending tickets back from StubBackend, which shows that confirm stored the
 * chosen date and address. pickDate and page read the calendar strip and the pager position for
 * every test.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class CheckoutPageTest {
    /**
     * JSON member carrying the token Phone.login stores, spliced into request bodies sent to
     * StubBackend.
     */
    private static final String TOKEN = "\"user_token\":\"" + Phone.TOKEN + "\"";

    @Test
    public void checkoutWithADateAndAnAddressMakesARequestAndEmptiesTheCart() {
        Phone.boot();
        Phone.login();
        MyCartPage cart = Robolectric.buildActivity(MyCartPage.class).setup().get();
        RecyclerView rows = cart.findViewById(R.id.recCart);
        // The seed cart holds exactly one item, so one row marks the load as finished.
        Phone.waitFor("the cart rows", () -> rows.getChildCount() == 1);
        cart.findViewById(R.id.btnCheckout).performClick();
        CheckoutPage checkout = Phone.next(cart, CheckoutPage.class);
        Phone.waitFor("the saved address", () -> Phone.texts(checkout.findViewById(R.id.recAddress)).contains("Flat 12, Shanti Apartments"));

        // Index 2 picks the third day on the strip; its shown text is kept so the summary and the
        // stored ticket are matched against exactly what the user saw.
        String date = pickDate(checkout, 2);
        checkout.findViewById(R.id.btnPayment1).performClick();
        assertEquals(1, page(checkout));
        List<String> summary = Phone.texts(checkout.findViewById(R.id.btnConfirm).getRootView());
        // The summary is read from the whole window because date, address and the two amounts sit
        // in different views; containsAll ignores their order.
        assertTrue(summary.toString(), summary.containsAll(List.of(date, "Flat 12, Shanti Apartments", "3199", "2499")));

        checkout.findViewById(R.id.btnConfirm).performClick();
        Phone.waitFor("the done page", () -> page(checkout) == 2);
        assertTrue(((KonfettiView) checkout.findViewById(R.id.konfettiView)).isActive());
        checkout.findViewById(R.id.btnBackToHome).performClick();
        Intent home = shadowOf(checkout).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), home.getComponent().getClassName());
        // Only the clear-task bit is tested, so other flags on the home intent do not fail the
        // check.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // After confirm the server cart is empty and a pending ticket holds the chosen date and
        // address.
        assertTrue(StubBackend.call("/user/v2/imartapi_getMyCart", "{" + TOKEN + "}").contains("\"cart_list\":[]"));
        String pending = StubBackend.call("/user/v2/imartapi_getUserRequestPendingTicket", "{" + TOKEN + "}");
        assertTrue(pending, pending.contains("\"tentative_service_date\":\"" + date + "\",") && pending.contains("\"customer_address1\":\"Flat 12, Shanti Apartments\""));
    }

    @Test
    public void withoutAnAddressContinueIsRefusedUntilANewOneIsAdded() {
        Phone.boot();
        Phone.login();
        // Deleting address 301 before the page is built makes its first address load return none.
        StubBackend.call("/user/v2/deleteUserAddress", "{\"address_id\":\"301\"," + TOKEN + "}");
        // The controller is kept so the page can be paused and resumed later, standing for the
        // return from AddNewAddress.
        ActivityController<CheckoutPage> controller = Robolectric.buildActivity(CheckoutPage.class, new Intent()).setup();
        CheckoutPage checkout = controller.get();
        Phone.waitFor("no saved address", () -> checkout.findViewById(R.id.txtNoWorkshopFound).isShown());
        // A date is picked first, so the refusal can only come from the missing address.
        pickDate(checkout, 0);
        checkout.findViewById(R.id.btnPayment1).performClick();
        assertEquals("Please Choose Address", ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(checkout));

        checkout.findViewById(R.id.btnAddNewAddress).performClick();
        AddNewAddress add = Phone.next(checkout, AddNewAddress.class);
        add.findViewById(R.id.txtLocation).performClick();
        Phone.idle(200);
        // The location chooser is a DialogFragment tagged "DialogLocation"; its views live in the
        // dialog's own window, so the search starts from the root above rec.
        View sheet = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("DialogLocation")).getDialog().findViewById(R.id.rec).getRootView();
        ((EditText) sheet.findViewById(R.id.city)).setText("Kothrud");
        RecyclerView places = sheet.findViewById(R.id.rec);
        Phone.waitFor("the places", () -> places.getChildCount() > 0);
        places.getChildAt(0).findViewById(R.id.predictedRow).performClick();
        Phone.idle(200);
        ((EditText) add.findViewById(R.id.edtName)).setText("Ravi Kumar");
        ((EditText) add.findViewById(R.id.edtMobile)).setText("9876543210");
        ((EditText) add.findViewById(R.id.edtAddress1)).setText("House 7, Baner Road");
        add.findViewById(R.id.btnSave).performClick();
        Phone.waitFor("the address saved", add::isFinishing);

        // No result is delivered here, only the resume path runs; the new address showing up
        // proves that resuming reloads the list.
        controller.pause().resume().postResume();
        Phone.waitFor("the new address", () -> Phone.texts(checkout.findViewById(R.id.recAddress)).contains("House 7, Baner Road"));
        checkout.findViewById(R.id.btnPayment1).performClick();
        assertEquals(1, page(checkout));
        assertEquals("House 7, Baner Road", ((TextView) checkout.findViewById(R.id.txtAddress1)).getText().toString());
    }

    @Test
    public void anEmptyCartsGateSendsTheUserBack() {
        Phone.boot();
        Phone.login();
        // Removing cart item 1 empties the seed cart, so CheckoutPage closes itself as soon as it
        // loads.
        StubBackend.call("/user/v2/imartapi_removeServiceFromCart", "{\"cart_item_id\":\"1\"," + TOKEN + "}");
        CheckoutPage checkout = Robolectric.buildActivity(CheckoutPage.class, new Intent()).setup().get();
        Phone.waitFor("the gate", checkout::isFinishing);
        // The extra idle lets any dialog opened during the load be dismissed after the finish.
        Phone.idle(200);
        assertEquals("Your cart is empty", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFailedAddressLoadStopsTheShimmerAndSaysSo() {
        Phone.boot();
        Phone.login();
        // A 500 with an empty body makes the address call fail; the shimmer must still go away and
        // the generic server error be toasted.
        StubBackend.fault("/user/v2/getMyAddresses", 500, "");
        CheckoutPage checkout = Robolectric.buildActivity(CheckoutPage.class, new Intent()).setup().get();
        Phone.waitFor("the shimmer to go", () -> checkout.findViewById(R.id.shimmerAddress).getVisibility() == View.GONE);
        assertEquals(checkout.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the calendar strip and taps the n-th day; returns the date it shows. */
    private static String pickDate(CheckoutPage checkout, int n) {
        checkout.findViewById(R.id.btnPickDate).performClick();
        Phone.idle(100);
        ((RecyclerView) checkout.findViewById(R.id.recChooseDate)).getChildAt(n).performClick();
        return ((TextView) checkout.findViewById(R.id.txtCurrentSelectedDate)).getText().toString();
    }

    private static int page(CheckoutPage checkout) {
        return ((ViewPager) checkout.findViewById(R.id.pager)).getCurrentItem();
    }
}
