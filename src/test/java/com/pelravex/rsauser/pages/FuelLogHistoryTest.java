/*
 * Tests FuelLogHistory, reached from the FuelLog summary's Full Log button, listing the seed
 * user's two fills with edit and delete on each row. openFullLog boots, logs in and waits for both
 * rows. An edit runs through EditFuelLog, whose result is handed back to the list by hand, and
 * every change is checked both on screen and in the log kept() reads from StubBackend.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FuelLogHistoryTest {

    /** From the fuel log summary, the logged-in user taps "Full Log"; the list loads. */
    private static FuelLogHistory openFullLog() {
        Phone.boot();
        Phone.login();
        FuelLog summary = Robolectric.buildActivity(FuelLog.class, new Intent(RuntimeEnvironment.getApplication(), FuelLog.class)).setup().get();
        summary.findViewById(R.id.btnFullLog).performClick();
        FuelLogHistory page = Phone.next(summary, FuelLogHistory.class);
        // The seed log holds two fills, so two children mean the list has loaded.
        Phone.waitFor("the full log", () -> list(page).getChildCount() == 2);
        return page;
    }

    private static RecyclerView list(Activity page) {
        return page.findViewById(R.id.rec);
    }

    /** The user's fills as the stand-in keeps them. */
    private static String kept() {
        return StubBackend.call("/user/v2/getfuellog", "{\"user_token\":\"" + Phone.TOKEN + "\"}");
    }

    @Test
    public void fullLogListsEveryFillOldestFirstAndEditsOne() {
        FuelLogHistory page = openFullLog();
        // Each row reads date, liters, amount, rate, meter reading, comment and the two buttons,
        // oldest fill first; a fill without a comment shows "-".
        assertEquals("[February 18, 2025, 20.00, 2080, 104, 14810, -, Edit, Delete, March 02, 2025, 30.00, 3150, 105, 15230, Full tank, Edit, Delete]",
                Phone.texts(list(page)).toString());

        list(page).getChildAt(0).findViewById(R.id.btnEdit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        // The form is built from the intent FuelLogHistory started, so it opens with that fill's
        // values.
        EditFuelLog form = Robolectric.buildActivity(EditFuelLog.class, edit.intent).setup().get();
        assertEquals("[February 18, 2025, Change Date, 14810, 2080, 104, 20.0, Save]", Phone.texts(form.getWindow().getDecorView()).toString());
        ((EditText) form.findViewById(R.id.edtTotalFuelPrice)).setText("2600");   // the rate stays 104
        ((EditText) form.findViewById(R.id.edtComment)).setText("Receipt lost");
        // With the total at 2600 and the rate kept at 104, the liters become 2600 / 104 = 25.0.
        form.findViewById(R.id.btnAdd).performClick();
        Phone.waitFor("the form to close", form::isFinishing);

        // Robolectric does not pass results between activities on its own, so the form's result is
        // given to the list page here.
        shadowOf(page).receiveResult(edit.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        Phone.waitFor("the edited fill", () -> Phone.texts(list(page)).contains("2600"));
        assertEquals("[February 18, 2025, 25.0, 2600, 104, 14810, Receipt lost, Edit, Delete]", Phone.texts(list(page).getChildAt(0)).toString());
        // The running totals become 25.0 + 30.00 = 55.0 liters and 2600 + 3150 = 5750, replacing
        // the fill's old 20 liters and 2080.
        assertTrue(kept().contains("\"fuel_liter_till\":\"55.0\",\"total_fuel_price_till\":\"5750\""));
    }

    @Test
    public void deleteAfterTheDialogRemovesTheFill() {
        FuelLogHistory page = openFullLog();
        list(page).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor("the fill to go", () -> list(page).getChildCount() == 1);
        assertEquals("March 02, 2025", Phone.texts(list(page)).get(0));
        // The meter reading of the removed fill no longer appears anywhere in the stored log.
        assertFalse(kept().contains("14810"));
    }
}
