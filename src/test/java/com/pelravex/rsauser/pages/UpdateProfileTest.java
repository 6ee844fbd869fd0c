/*
 * Follows a profile edit from the account tab through the update page back to a restarted home. It
 * then checks what the tab, the backend state and the USER_SESSION preferences hold. Further tests
 * check that turning the phone with the birthday picker open leaves a usable page, and that
 * logging out removes the stored session.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpdateProfileTest {

    @Test
    public void savedProfileWithVerifiedEmailShowsOnTheAccountTab() {
        Phone.boot();
        Phone.grantLocation();
        Phone.login();
        // The seed user has no email yet.
        StubBackend.call("/user/v2/updateUser", "{\"user_token\":\"" + Phone.TOKEN + "\",\"email\":\"\"}");
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewMyAccount).performClick();
        home.getSupportFragmentManager().findFragmentByTag("my_Account").getView().findViewById(R.id.editProfile).performClick();
        UpdateProfile page = Phone.next(home, UpdateProfile.class);
        // The update button being enabled is taken as the sign that the profile has loaded.
        Phone.waitFor("the profile", () -> page.findViewById(R.id.update).isEnabled());

        ((EditText) page.findViewById(R.id.edtName)).setText("Ravi K Sharma");
        page.findViewById(R.id.female).performClick();
        page.findViewById(R.id.btnAddBirthday).performClick();
        // A short idle lets the picker show before ShadowDialog reads the latest dialog; its title
        // text must be red.
        Phone.idle(40);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(Color.RED, ((TextView) Phone.find(picker.getWindow().getDecorView(), "Your Birthday")).getCurrentTextColor());
        // DatePicker months count from 0, so month 2 is saved as 03 in the dob, which is written
        // day first.
        picker.updateDate(1991, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) page.findViewById(R.id.edtEmail)).setText("ravi.sharma@example.com");
        page.findViewById(R.id.btnVerifyEmail).performClick();
        Phone.waitFor("the verified email", () -> page.findViewById(R.id.imgEmailVerify).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.update).performClick();
        // Saving starts a new activity, which is then read as the home page opening again.
        Phone.waitFor("the restart", () -> shadowOf(page).peekNextStartedActivity() != null);

        HomeMainActivity again = Phone.next(page, HomeMainActivity.class);
        again.findViewById(R.id.viewMyAccount).performClick();
        View tab = again.getSupportFragmentManager().findFragmentByTag("my_Account").getView();
        Phone.waitFor("the new name", () -> Phone.texts(tab).contains("Ravi K Sharma"));
        // The login block lists the initial, name, email, mobile and the 250 wallet points,
        // followed by the two action labels.
        assertEquals(Arrays.asList("R", "Ravi K Sharma", "ravi.sharma@example.com", "9876543210", "250", "Edit profile", "Fuel log"),
                Phone.texts(tab.findViewById(R.id.layoutLogin)));
        String state = StubBackend.call("/__stub/state", "");
        // The female radio button is stored as gender 2.
        assertTrue(state, state.contains("\"dob\":\"05/03/1991\"") && state.contains("\"gender\":\"2\""));
        assertTrue(session().contains("ravi.sharma@example.com"));
    }

    @Test
    public void turningThePhoneWithThePickerOpenKeepsThePageAndANewPickerSetsTheBirthday() {
        Phone.boot();
        Phone.login();
        ActivityController<UpdateProfile> turned = Robolectric.buildActivity(UpdateProfile.class).setup();
        Phone.waitFor("the profile", () -> turned.get().findViewById(R.id.update).isEnabled());
        turned.get().findViewById(R.id.btnAddBirthday).performClick();
        Phone.idle(40);
        // recreate destroys the activity while the picker is showing and builds a new one;
        // turned.get() now returns the new instance.
        turned.recreate();
        UpdateProfile page = turned.get();
        Phone.waitFor("the profile again", () -> page.findViewById(R.id.update).isEnabled());
        // The latest dialog is still the old picker, which must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        page.findViewById(R.id.btnAddBirthday).performClick();
        Phone.idle(40);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1991, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(40);
        // The second picker writes its date into the birthday field of the recreated page.
        assertEquals("05/03/1991", ((EditText) page.findViewById(R.id.edtDateBirth)).getText().toString());
    }

    @Test
    public void logOutClearsTheSession() {
        Phone.boot();
        Phone.login();
        UpdateProfile page = Robolectric.buildActivity(UpdateProfile.class).setup().get();
        page.findViewById(R.id.logout).performClick();
        Phone.next(page, LoginPageV2.class);
        // The session key itself must be gone, not just emptied.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).contains("USERPOJO"));
    }

    private static String session() {
        // Gives an empty string when no session is stored, so contains then fails rather than
        // throwing.
        return RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).getString("USERPOJO", "");
    }
}
