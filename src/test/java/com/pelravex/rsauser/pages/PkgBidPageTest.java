/*
 * Robolectric tests of the package bid page, each opened through open() with a package slug, a
 * fixed place and vehicle id "1". When no workshop offers the package, the page shows a quote form
 * that checks the mobile number and posts a quote, which is recorded in the stub's state.
 * Otherwise it lists bids, and when logged out a bid tap asks for login. Stubbed failures on the
 * quote and bid-list paths must leave the page usable.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
public class PkgBidPageTest {

    /** As the package cards open it: the package, the place in Pune and the vehicle. */
    private static PkgBidPage open(String slug) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgBidPage.class).putExtra(RequestKeys.PKG_SLUG, slug)
                .putExtra(RequestKeys.LATITUDE, "18.5204").putExtra(RequestKeys.LONGITUDE, "73.8567").putExtra(RequestKeys.VEHICLE_ID, "1");
        return Robolectric.buildActivity(PkgBidPage.class, intent).setup().get();
    }

    @Test
    public void quoteIsKeptForAPackageNoWorkshopNearbyOffers() {
        Phone.boot();
        // An unknown slug still shows the quote form, but quoting is refused with the no-vehicle
        // toast even with a valid mobile number.
        PkgBidPage unknown = open("no-such-package");
        Phone.waitFor("the quote form", () -> unknown.findViewById(R.id.viewNotFound).isShown());
        ((EditText) unknown.findViewById(R.id.edtUserMobile)).setText("9876543210");
        unknown.findViewById(R.id.btnQuote).performClick();
        assertEquals("No Vehicle Found", ShadowToast.getTextOfLatestToast());

        PkgBidPage page = open("bumper-dent-repair");
        TextView vehicle = page.findViewById(R.id.txtVehicle);
        // Waiting for the vehicle text as well means the quote is sent only after the vehicle has
        // loaded, unlike the unknown package above.
        Phone.waitFor("the quote form", () -> page.findViewById(R.id.viewNotFound).isShown() && vehicle.length() > 0);
        assertEquals("No workshop near you offers Bumper Dent Repair yet. Ask us for a quote.",
                ((TextView) page.findViewById(R.id.txtErrorMessage)).getText().toString());
        EditText mobile = page.findViewById(R.id.edtUserMobile);
        mobile.setText("12345");
        page.findViewById(R.id.btnQuote).performClick();
        // Five digits are refused and the page stays open.
        Phone.waitFor("the refusal", () -> "Enter a valid 10 digit mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        mobile.setText("9876543210");
        page.findViewById(R.id.btnQuote).performClick();
        // A valid ten-digit number sends the quote and the page finishes.
        Phone.waitFor("the quote", page::isFinishing);
        JsonArray quotes = Phone.state().getAsJsonArray("quotes");
        // Only the last stored quote is checked, so earlier entries in the state do not matter; it
        // must carry the typed mobile, the vehicle id from the intent and the package id the stub
        // holds for this slug.
        String quote = quotes.get(quotes.size() - 1).toString();
        assertTrue(quote, quote.contains("\"mobile\":\"9876543210\",\"v_id\":\"1\",\"pkg_id\":\"4\""));
    }

    /** A server that fails the quote or the bid list: the page says so and is not left blocked or loading. */
    @Test
    public void aFailedQuoteOrBidListSaysSoAndFreesThePage() {
        Phone.boot();
        PkgBidPage page = open("bumper-dent-repair");
        TextView vehicle = page.findViewById(R.id.txtVehicle);
        Phone.waitFor("the quote form", () -> page.findViewById(R.id.viewNotFound).isShown() && vehicle.length() > 0);
        ((EditText) page.findViewById(R.id.edtUserMobile)).setText("9876543210");
        // The fault is set only after the form is ready, so loading is unaffected and only the
        // quote post fails.
        StubBackend.fault("/user/v2/imartapi_setNewServiceQuote", 500, "");
        page.findViewById(R.id.btnQuote).performClick();
        Phone.waitFor("the failure", () -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the progress dialog is closed and the page stays open.
        assertFalse(page.progressDialog.isShowing() || page.isFinishing());

        // Resetting the toasts stops the next wait from matching the same text left over from the
        // quote failure.
        ShadowToast.reset();
        StubBackend.fault("/user/v2/imartapi_getPkgBidList", 500, "");
        PkgBidPage failed = open("basic-service");
        Phone.waitFor("the failure", () -> "Something went wrong, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // With the bid list failing, the shimmer header is hidden rather than left loading.
        assertEquals(View.GONE, failed.findViewById(R.id.shimmerHeader).getVisibility());
    }

    @Test
    public void loggedOutBidTapOpensTheLoginSheetAndTheStarIsExplained() {
        Phone.boot();
        PkgBidPage page = open("basic-service");
        RecyclerView rows = page.findViewById(R.id.rec);
        Phone.waitFor("the two bids in Pune", () -> rows.getChildCount() == 2);
        // No login has been made in this test, so the bid tap adds a fragment tagged login and
        // starts no activity.
        rows.getChildAt(0).performClick();
        Phone.idle(100);
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("login"));
        assertNull(shadowOf(page).getNextStartedActivity());

        // The star explanation of the second bid opens a dialog that holds its rating text.
        rows.getChildAt(1).findViewById(R.id.btnWhyStarTxt).performClick();
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("This workshop is rated 5 out of 5."));
    }
}
