/*
 * Tests the FuelLog summary opened from the account tab's fuel log button: totals and the last
 * fills, adding a fill through AddFuelLog, reloading on resume without extra Volley dispatcher
 * threads, and the logged-out tab hiding the button. openFromAccountTab returns the
 * ActivityController rather than the activity so tests can drive pause, stop and resume
 * themselves. row flattens one recLast row into a single string so a whole fill is compared in one
 * assertion.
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

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FuelLogTest {

    private static HomeMainActivity accountTab() {
        Phone.grantLocation();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewMyAccount).performClick();
        // Idling lets the account fragment attach and lay out its buttons before they are clicked
        // or checked.
        Phone.idle(200);
        return home;
    }

    /** The logged-in user taps "Fuel log" on the account tab; the summary loads. */
    private static ActivityController<FuelLog> openFromAccountTab() {
        Phone.boot();
        Phone.login();
        HomeMainActivity home = accountTab();
        home.findViewById(R.id.btnFuelLog).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The intent is checked and then used to build FuelLog, so the page receives the same
        // extras the tab sent.
        assertEquals(FuelLog.class.getName(), intent.getComponent().getClassName());
        ActivityController<FuelLog> page = Robolectric.buildActivity(FuelLog.class, intent).setup();
        RecyclerView last = page.get().findViewById(R.id.recLast);
        Phone.waitFor("the last fills", () -> last.getChildCount() > 0);
        return page;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String row(FuelLog page, int position) {
        View row = ((RecyclerView) page.findViewById(R.id.recLast)).getChildAt(position);
        // Joins date, liters with "L", amount and rate, matching the strings the tests compare
        // against.
        return text(row, R.id.txtDate) + " " + text(row, R.id.txtFuel) + "L amount " + text(row, R.id.txtFuelingAmout) + " rate " + text(row, R.id.txtFuelingRate);
    }

    @Test
    public void accountTabShowsTheTotalsAndTheLastTwoFills() {
        FuelLog page = openFromAccountTab().get();
        // The seed fills give 20.00 + 30.00 = 50.0 liters and 2080 + 3150 = 5230 in total.
        assertEquals("50.0", text(page.getWindow().getDecorView(), R.id.txtTotalLiter));
        assertEquals("5230", text(page.getWindow().getDecorView(), R.id.txtTotalCharge));
        // Rows run newest first, the reverse of the full log's order.
        assertEquals("March 02, 2025 30.00L amount 3150 rate 105", row(page, 0));
        assertEquals("February 18, 2025 20.00L amount 2080 rate 104", row(page, 1));
    }

    @Test
    public void addedFillComesFirstAndCountsInTheTotals() {
        ActivityController<FuelLog> page = openFromAccountTab();
        page.get().findViewById(R.id.fabaddfuel).performClick();
        AddFuelLog form = Phone.next(page.get(), AddFuelLog.class);
        ((EditText) form.findViewById(R.id.edtTotalFuelPrice)).setText("2000");
        form.findViewById(R.id.btnAdd).performClick();
        // An amount alone is refused with the meter reading hint, and the form stays open.
        assertEquals("Enter your meter reading...", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        form.findViewById(R.id.btnChangeDate).performClick();
        Phone.idle(100);
        DatePickerDialog picker = (DatePickerDialog) form.getSupportFragmentManager().findFragmentByTag("");
        // Month index 2 is the third month in this picker's zero-based months, which the row check
        // below confirms.
        picker.onDayOfMonthSelected(2025, 2, 9);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        ((EditText) form.findViewById(R.id.edtReading)).setText("15600");
        ((EditText) form.findViewById(R.id.edtFuelRate)).setText("100");
        // Fueled liters follow from amount and rate before saving: 2000 / 100 = 20.0.
        assertEquals("20.0", text(form.getWindow().getDecorView(), R.id.txtFueled));
        ((EditText) form.findViewById(R.id.edtComment)).setText("Highway trip");
        form.findViewById(R.id.btnAdd).performClick();
        Phone.waitFor("the form to close", form::isFinishing);

        // This lifecycle walk stands for returning to FuelLog after the form closes; no result is
        // passed, so the new row can only come from the reload on resume.
        page.pause().stop().restart().start().resume();
        Phone.waitFor("the new fill", () -> row(page.get(), 0).startsWith("March 09, 2025"));
        assertEquals("March 09, 2025 20.0L amount 2000 rate 100", row(page.get(), 0));
        assertEquals("March 02, 2025 30.00L amount 3150 rate 105", row(page.get(), 1));
        // Totals grow by the new fill: 50.0 + 20.0 = 70.0 liters and 5230 + 2000 = 7230.
        assertEquals("70.0", text(page.get().getWindow().getDecorView(), R.id.txtTotalLiter));
        assertEquals("7230", text(page.get().getWindow().getDecorView(), R.id.txtTotalCharge));
    }

    /** Every resume reloads the log through the app's one request queue: no dispatcher threads pile up. */
    @Test
    public void resumesReloadWithoutStartingMoreThreads() {
        ActivityController<FuelLog> page = openFromAccountTab();
        // Counted after the first load, so only threads started by the later reloads could change
        // the number.
        long threads = dispatchers();
        for (int i = 0; i < 2; i++) {
            page.pause().resume();
            Phone.idle(200);
        }
        assertEquals(threads, dispatchers());
    }

    private static long dispatchers() {
        // Counts every live thread in the JVM that is a Volley NetworkDispatcher.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void loggedOutAccountTabOffersLoginInsteadOfTheFuelLog() {
        Phone.boot();
        HomeMainActivity home = accountTab();
        // With no one logged in, the fuel log button is not shown and the continue button is.
        assertFalse(home.findViewById(R.id.btnFuelLog).isShown());
        assertTrue(home.findViewById(R.id.btnContinue).isShown());
    }
}
