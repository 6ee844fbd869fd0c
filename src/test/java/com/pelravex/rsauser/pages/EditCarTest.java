/*
 * Tests EditCar opened from the edit button on the seed car's row in MyCars: an update of
 * registration, date and two question switches, a delete behind a confirm dialog, and the switch
 * state when a row is rebound. openFromMyCars stores the MyCars activity in the cars field, which
 * backOnMyCars and the list checks read later, so it must run first in every test. Changes are
 * confirmed both in the MyCars list after the result is handed back and in the car list
 * StubBackend returns.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditCarTest {
    /**
     * Question texts used both to find switch rows and to match the stored answers.
     */
    static final String WARRANTY = "Is your car under warranty?", INSURED = "Is your car insured?";
    /**
     * Set by openFromMyCars and null until it runs.
     */
    private MyCars cars;

    @Test
    public void changesRegistrationYearAndAnswersAndTheListShowsThem() {
        Application app = Phone.boot();
        Phone.login();
        EditCar edit = openFromMyCars(app);
        ((EditText) edit.findViewById(R.id.edtRegistrationNumber)).setText("mh12xy9999");
        edit.findViewById(R.id.txtMfgDate).performClick();
        Phone.idle(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(11);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2020);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(100);   // the dialog hands its button click on through the main looper
        // The seed car starts with warranty off and insured on, so one toggle each flips them to
        // is_selected 1 and 0 as checked below.
        toggle(edit, WARRANTY);
        toggle(edit, INSURED);
        edit.findViewById(R.id.btnUpdate).performClick();

        Phone.waitFor("the update", edit::isFinishing);
        assertEquals("Your car has been updated", ShadowToast.getTextOfLatestToast());
        backOnMyCars(edit);
        // Month 11 and year 2020 from the picker show as "11/2020" next to the new number.
        Phone.waitFor("the changed car", () -> Phone.texts(cars.findViewById(R.id.recCarList)).containsAll(List.of("MH12XY9999", "11/2020")));
        String kept = StubBackend.call("/user/v2/getmycar", "{\"user_token\":\"" + Phone.TOKEN + "\"}");
        assertTrue(kept, kept.contains("\"question\":\"" + WARRANTY + "\",\"is_selected\":\"1\"") && kept.contains("\"question\":\"" + INSURED + "\",\"is_selected\":\"0\""));
    }

    @Test
    public void deletesAfterTheConfirmDialogAndTheListEmpties() {
        Application app = Phone.boot();
        Phone.login();
        EditCar edit = openFromMyCars(app);
        edit.findViewById(R.id.btnDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Phone.waitFor("the delete", edit::isFinishing);
        assertEquals("Your car has been removed", ShadowToast.getTextOfLatestToast());
        backOnMyCars(edit);
        // With its only car removed, My cars shows noVehicleFound and hides the content layout.
        Phone.waitFor("no car", () -> cars.findViewById(R.id.noVehicleFound).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cars.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void aRecycledQuestionRowShowsItsOwnAnswer() {
        Application app = Phone.boot();
        Phone.login();
        EditCar edit = openFromMyCars(app);
        RecyclerView questions = edit.findViewById(R.id.recyvlerview_Ques);
        // Position 1 is the insured question, which the seed car answers yes.
        RecyclerView.ViewHolder insuredRow = questions.findViewHolderForAdapterPosition(1);
        assertTrue(((CompoundButton) insuredRow.itemView.findViewById(R.id.switchbtn)).isChecked());
        ((RecyclerView.Adapter) questions.getAdapter()).bindViewHolder(insuredRow, 0);   // the row now shows the warranty question
        assertEquals(WARRANTY, ((TextView) insuredRow.itemView.findViewById(R.id.txtLabelQuestion)).getText().toString());
        // Binding position 0 into the same holder must set the switch to the warranty answer, off;
        // a switch left checked from the earlier binding fails here.
        assertFalse(((CompoundButton) insuredRow.itemView.findViewById(R.id.switchbtn)).isChecked());
    }

    /** Opens My cars and taps the edit button of the seed car's row; waits for its details. */
    private EditCar openFromMyCars(Application app) {
        cars = Robolectric.buildActivity(MyCars.class, new Intent(app, MyCars.class)).setup().get();
        Phone.waitFor("the cars", () -> Phone.find(cars.findViewById(R.id.recCarList), "MH12AB1234") != null);
        // The edit button sits in the row, not in the text view found, so the search climbs to the
        // row first.
        row(Phone.find(cars.findViewById(R.id.recCarList), "MH12AB1234")).findViewById(R.id.editbtn).performClick();
        EditCar edit = Phone.next(cars, EditCar.class);
        // Waiting for the insured question means the car's details have loaded before the
        // registration field is read.
        Phone.waitFor("the car's details", () -> Phone.find(edit.findViewById(R.id.recyvlerview_Ques), INSURED) != null);
        assertEquals("MH12AB1234", ((EditText) edit.findViewById(R.id.edtRegistrationNumber)).getText().toString());
        return edit;
    }

    /** EditCar has closed: Android hands its result back to My cars. */
    private void backOnMyCars(EditCar edit) {
        // edit.getIntent() is the intent MyCars started EditCar with, so it serves as the request
        // this result answers.
        shadowOf(cars).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void toggle(EditCar edit, String question) {
        row(Phone.find(edit.findViewById(R.id.recyvlerview_Ques), question)).findViewById(R.id.switchbtn).performClick();
    }

    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
