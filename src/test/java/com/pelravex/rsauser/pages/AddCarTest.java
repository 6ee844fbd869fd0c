/*
 * Exercises the AddCar wizard, whose ViewPager steps through make, model, fuel type and a summary
 * with registration number, manufacture date picker and question switches, each step advanced by
 * relBtnNext. The helpers tap, next, fill and toSummary wrap those steps, and each ends by idling
 * the main looper so posted work settles before the next assertion. One test follows a new car
 * from MyCars into the list and into StubBackend; the others check the refusals on a missing pick
 * or blank registration, and the canceled result when the server rejects the add.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddCarTest {

    @Test
    public void addsACarThatTheListThenShows() {
        Application app = Phone.boot();
        Phone.login();
        MyCars cars = Robolectric.buildActivity(MyCars.class, new Intent(app, MyCars.class)).setup().get();
        Phone.waitFor("the cars", () -> Phone.texts(cars.findViewById(R.id.recCarList)).contains("MH12AB1234"));
        cars.findViewById(R.id.headerAddNewCar).performClick();
        // peek leaves the intent queued, so Phone.next can still take it on the next line; the
        // copy is kept to hand AddCar's result back to MyCars later.
        Intent request = shadowOf(cars).peekNextStartedActivityForResult().intent;
        AddCar add = Phone.next(cars, AddCar.class);

        tap(add, R.id.recMake, "Hyundai");
        next(add);
        Phone.waitFor("the models", () -> Phone.find(add.findViewById(R.id.recModel), "i20") != null);
        add.findViewById(R.id.backPagerLayout).performClick();   // back to the makes, the chosen one tapped again
        tap(add, R.id.recMake, "Hyundai");
        next(add);
        // Going back and tapping the already chosen make again must still let next advance,
        // landing on page 1, the models step.
        assertEquals(1, ((ViewPager) add.findViewById(R.id.pager)).getCurrentItem());
        tap(add, R.id.recModel, "i20");
        next(add);
        tap(add, R.id.recFuelType, "Petrol");
        next(add);
        // The number is typed in lower case; the list is later checked for its upper-case form.
        fill(add, "mh14cd5678", 7, 2021);
        tap(add, R.id.recyvlerview_Ques, "Is your car under warranty?");
        next(add);

        // The activity finishes only after the server has answered the add, so the test polls
        // isFinishing instead of checking at once.
        Phone.waitFor("the car added", add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass results between activities on its own, so AddCar's result code
        // and intent are handed to MyCars here; without this MyCars never sees the result.
        shadowOf(cars).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Phone.waitFor("the new car listed", () -> Phone.texts(cars.findViewById(R.id.recCarList)).contains("MH14CD5678"));
        assertTrue(Phone.texts(cars.findViewById(R.id.recCarList)).contains("07/2021"));
        assertTrue(Phone.texts(cars.findViewById(R.id.content)).contains("Maruti Suzuki, Swift"));   // the primary car stays in the header
        // Reads the stored cars straight from StubBackend to prove the question switched on the
        // summary page was sent with the add, kept as is_selected 1.
        String kept = StubBackend.call("/user/v2/getmycar", "{\"user_token\":\"" + Phone.TOKEN + "\"}");
        assertTrue(kept, kept.contains("\"question\":\"Is your car under warranty?\",\"is_selected\":\"1\""));
    }

    @Test
    public void refusesNoPickAndAnEmptyRegistrationNumber() {
        Application app = Phone.boot();
        Phone.login();
        AddCar add = Robolectric.buildActivity(AddCar.class, new Intent(app, AddCar.class)).setup().get();
        Phone.waitFor("the makes", () -> Phone.find(add.findViewById(R.id.recMake), "Hyundai") != null);
        // Next with nothing picked must leave the pager on page 0 and toast the make hint.
        next(add);
        assertEquals("Choose your vehicle make.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) add.findViewById(R.id.pager)).getCurrentItem());
        toSummary(add);
        // A registration of only spaces is refused the same way as an empty one.
        fill(add, "  ", 7, 2021);
        next(add);
        assertEquals("Enter Your Registration Number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAddVehicleReturnsCanceled() {
        Application app = Phone.boot();
        // The stored user record carries a token other than Phone.TOKEN and Phone.login is not
        // called, so the makes still load but the add is answered with the session-expired
        // message.
        app.getSharedPreferences("USER_SESSION", 0).edit().putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "expired")).commit();
        AddCar add = Robolectric.buildActivity(AddCar.class, new Intent(app, AddCar.class)).setup().get();
        Phone.waitFor("the makes", () -> Phone.find(add.findViewById(R.id.recMake), "Hyundai") != null);
        toSummary(add);
        fill(add, "MH14CD5678", 7, 2021);
        next(add);
        Phone.waitFor("the server's answer", () -> "Your session has expired, please login again.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed add keeps the wizard open; only the back arrow closes it, and then with
        // RESULT_CANCELED.
        assertFalse(add.isFinishing());
        add.findViewById(R.id.backArrow).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(add).getResultCode());
    }

    /**
     * Walks the first three steps with fixed picks to reach the summary page; each tap waits for
     * its row first.
     */
    private static void toSummary(AddCar add) {
        tap(add, R.id.recMake, "Hyundai");
        next(add);
        tap(add, R.id.recModel, "i20");
        next(add);
        tap(add, R.id.recFuelType, "Petrol");
        next(add);
    }

    /** Types the registration number and picks month and year in the picker. */
    private static void fill(AddCar add, String registration, int month, int year) {
        ((EditText) add.findViewById(R.id.edtRegistrationNumber)).setText(registration);
        add.findViewById(R.id.txtMfgDate).performClick();
        // Idling lets the click's dialog appear, so getLatestDialog returns the month and year
        // picker rather than an older dialog.
        Phone.idle(100);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(year);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive click is handled through the main looper, so idling lets the chosen date
        // reach txtMfgDate.
        Phone.idle(100);
    }

    private static void next(AddCar add) {
        // The 100 ms idle lets the pager move or the refusal toast happen before the caller
        // checks.
        add.findViewById(R.id.relBtnNext).performClick();
        Phone.idle(100);
    }

    /** Waits for the text in the list and taps its row (or the row's switch). */
    private static void tap(AddCar add, int list, String text) {
        // The lists fill asynchronously, so the helper waits for the text, then searches again for
        // the view to click.
        Phone.waitFor(text, () -> Phone.find(add.findViewById(list), text) != null);
        View v = Phone.find(add.findViewById(list), text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        // The climb above stops at the RecyclerView's direct child, so it never leaves the row; a
        // row reached without its own listener is a question row, whose tap target is its switch.
        if (!v.hasOnClickListeners()) v = v.findViewById(R.id.switchbtn);
        v.performClick();
        Phone.idle(100);
    }
}
