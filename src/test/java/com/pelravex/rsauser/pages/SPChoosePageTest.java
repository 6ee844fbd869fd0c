/*
 * Drives the "service my car" path from the cart through provider, vehicle, category and package
 * choice, and checks what reaches the bid page. The test logs in and writes a saved place into
 * preferences. It then opens the choosing page from the cart and picks the first provider, a
 * vehicle through the dialog, and the second category. It taps the only package left, checks that
 * the started intent carries the saved coordinates and the vehicle id, and expects one bid for
 * that vehicle. Each step waits on a view condition because the lists fill in asynchronously.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SPChoosePageTest {

    /**
     * Casts the found view to TextView, so the id must name a text view inside root; any other
     * view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps, in the vehicle dialog, the row titled each name in turn (make, model, fuel). */
    private static void pickVehicle(String... names) {
        // Reads the most recently shown dialog, so this must run right after the click that opens
        // the vehicle picker. The same RecyclerView is refilled after each tap (makes, then
        // models, then fuels), so it is looked up once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rec);
        for (String name : names) {
            // A one-slot array lets the lambda record the matching row, which is still needed
            // after waitFor returns; a plain local can't be assigned from inside the lambda.
            View[] row = new View[1];
            // The condition rescans the children each time it is checked, because the previous tap
            // replaces the rows. Only rows laid out on screen are searched, so each name must be
            // visible without scrolling.
            Phone.waitFor(name, () -> {
                for (int i = 0; i < rows.getChildCount(); i++)
                    if (text(rows.getChildAt(i), R.id.title).equals(name)) row[0] = rows.getChildAt(i);
                return row[0] != null;
            });
            // The click goes to the row's inner R.id.root view rather than to the row itself.
            row[0].findViewById(R.id.root).performClick();
        }
    }

    @Test
    public void serviceMyCarPicksProviderCategoryVehicleAndPackage() {
        Phone.boot();
        Phone.login();
        // The place the home screen saved.
        RuntimeEnvironment.getApplication().getSharedPreferences("AUTO_CARE_SETTING", 0).edit()
                .putString("LATlong", "{\"lat\":\"18.5204\",\"lng\":\"73.8567\",\"address\":\"Shivajinagar, Pune\"}").commit();
        MyCartPage cart = Robolectric.buildActivity(MyCartPage.class).setup().get();
        cart.findViewById(R.id.btnServiceMyCar).performClick();
        SPChoosePage page = Phone.next(cart, SPChoosePage.class);
        assertFalse(page.isFinishing());

        page.findViewById(R.id.btnChangeSP).performClick();
        RecyclerView providers = page.findViewById(R.id.recSPList);
        // The provider list must hold exactly three rows before the first one is tapped.
        Phone.waitFor("the providers", () -> providers.getChildCount() == 3);
        providers.getChildAt(0).performClick();
        RecyclerView packages = page.findViewById(R.id.recPkg);
        // Visibility and the adapter count are both checked; the count is the adapter's, not the
        // laid-out children, so off-screen packages still count.
        Phone.waitFor("the car service packages", () -> packages.getVisibility() == View.VISIBLE && packages.getAdapter().getItemCount() == 2);

        page.findViewById(R.id.btnChangeVehicle).performClick();
        pickVehicle("Hyundai", "i20", "Petrol");
        // The toolbar title is built from the chosen model, so it confirms that the vehicle change
        // reached the page before the packages are counted again.
        Phone.waitFor("the i20 packages", () -> text(page.getWindow().getDecorView(), R.id.txtToolbarTitle).equals("i20 Car Services")
                && packages.getAdapter().getItemCount() == 2);

        page.findViewById(R.id.btnCategoryChnage).performClick();
        RecyclerView categories = page.findViewById(R.id.recCategoryList);
        Phone.waitFor("the categories", () -> categories.getChildCount() == 2);
        categories.getChildAt(1).performClick();
        // Picking the second category narrows the package list to a single row, and that row's
        // title identifies it before it is tapped.
        Phone.waitFor("the wash package", () -> packages.getChildCount() == 1 && text(packages.getChildAt(0), R.id.title).equals("Foam Wash"));
        packages.getChildAt(0).performClick();

        Intent intent = Shadows.shadowOf(page).peekNextStartedActivity();
        // Joining the three extras into one string lets a single assertion show all of them when
        // it fails. The vehicle id is the one the stub assigns to the chosen i20 petrol.
        assertEquals("18.5204 73.8567 4", intent.getStringExtra(RequestKeys.LATITUDE) + " "
                + intent.getStringExtra(RequestKeys.LONGITUDE) + " " + intent.getStringExtra(RequestKeys.VEHICLE_ID));
        PkgBidPage bids = Phone.next(page, PkgBidPage.class);
        RecyclerView rows = bids.findViewById(R.id.rec);
        // startsWith is used because the vehicle label carries more text after the model and fuel.
        Phone.waitFor("the i20's foam wash bid in Pune", () -> rows.getChildCount() == 1 && text(bids.getWindow().getDecorView(), R.id.txtVehicle).startsWith("i20 | Petrol"));
    }
}
