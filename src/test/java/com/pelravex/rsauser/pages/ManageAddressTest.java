/*
 * Covers ManageAddress and AddNewAddress: listing, deleting after a confirmation, adding an
 * address from a searched place or from the current-location row, and the redirect when logged
 * out. openFromAccountTab reaches the list the way a user does and returns the ActivityController,
 * so a test can later run the page from pause through postResume, which is how returning from the
 * form is reproduced. kept asks the backend for the user's addresses with the session token, and
 * shown flattens the list's texts, so each test compares what the screen shows with what was
 * saved.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageAddressTest {

    /** The logged-in user opens the account tab and taps "Manage addresses"; the list loads. */
    private static ActivityController<ManageAddress> openFromAccountTab() {
        Phone.boot();
        Phone.login();
        Phone.grantLocation();
        // Location is granted first so the home is on its normal path before the account tab is
        // opened.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        home.findViewById(R.id.viewMyAccount).performClick();
        // The account tab is a fragment; idling lets it appear before its Manage Address button is
        // clicked.
        Phone.idle(200);
        home.findViewById(R.id.btnManageAddress).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ManageAddress.class.getName(), intent.getComponent().getClassName());
        // Built from the intent the home sent, so any extras it passes reach the page.
        ActivityController<ManageAddress> page = Robolectric.buildActivity(ManageAddress.class, intent).setup();
        RecyclerView list = page.get().findViewById(R.id.recAddress);
        // The list fills only after the backend replies.
        Phone.waitFor("the addresses", () -> list.getChildCount() > 0);
        return page;
    }

    /** The user's addresses as the stand-in keeps them. */
    private static String kept() {
        return StubBackend.call("/user/v2/getMyAddresses", "{\"user_token\":\"" + Phone.TOKEN + "\"}");
    }

    private static String shown(Activity page) {
        // List.toString gives the bracketed, comma-joined form the assertions compare against.
        return Phone.texts(page.findViewById(R.id.recAddress)).toString();
    }

    @Test
    public void accountTabListsTheAddressesAndDeleteAsksFirst() {
        ManageAddress page = openFromAccountTab().get();
        // One seeded address, shown as its label followed by its address line.
        assertEquals("[Home, Shivajinagar, Pune, Maharashtra 411005]", shown(page));

        RecyclerView list = page.findViewById(R.id.recAddress);
        // Delete only opens a confirmation; the row goes only after the positive button is
        // clicked.
        list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor("the emptied list", () -> list.getChildCount() == 0);
        assertEquals("Address deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.txtNoAddressFound).isShown());
        // Emptied on screen and in the backend both, checked by a line of the seeded address.
        assertFalse(kept().contains("Shanti Apartments"));
    }

    @Test
    public void newAddressWithAPickedPlaceShowsOnReturn() {
        ActivityController<ManageAddress> page = openFromAccountTab();
        page.get().findViewById(R.id.btnAddNewAddress).performClick();
        AddNewAddress form = Phone.next(page.get(), AddNewAddress.class);

        form.findViewById(R.id.txtLocation).performClick();
        Phone.idle(100);
        // The sheet lives in the DialogFragment's own window, so the root view of its city field
        // is searched for the sheet's other views.
        View sheet = ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DialogLocation")).getDialog().findViewById(R.id.city).getRootView();
        ((EditText) sheet.findViewById(R.id.city)).setText("Kothrud");
        RecyclerView places = sheet.findViewById(R.id.rec);
        // Typing a city starts a place search whose results arrive later.
        Phone.waitFor("the places found", () -> places.getChildCount() > 0);
        places.getChildAt(0).performClick();
        Phone.idle(100);
        // Picking the first place fills the form's location with that place's full address.
        assertEquals("Kothrud, Pune, Maharashtra 411038, India", ((TextView) form.findViewById(R.id.txtLocation)).getText().toString());

        ((EditText) form.findViewById(R.id.edtName)).setText("Asha Kumar");
        ((EditText) form.findViewById(R.id.edtMobile)).setText("9822012345");
        form.findViewById(R.id.btnSave).performClick();
        // With name, mobile and place but no address line, save is refused and the form stays
        // open.
        assertEquals("Enter your address", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.edtAddress1)).setText("Plot 7, Paud Road");
        // Selects the Office label, which the list shows before the new address.
        form.findViewById(R.id.rbOffice).performClick();
        form.findViewById(R.id.btnSave).performClick();
        Phone.waitFor("the form to close", form::isFinishing);

        // Replays the list page coming back to the front after the form closes, which is when it
        // reloads.
        page.pause().stop().restart().start().resume().postResume();
        Phone.waitFor("the new address", () -> shown(page.get()).contains("Kothrud"));
        assertEquals("[Home, Shivajinagar, Pune, Maharashtra 411005, Office, Kothrud, Pune, Maharashtra 411038, India]", shown(page.get()));
        String state = kept();
        // The saved record keeps these keys in this order, so the substring match depends on it.
        assertTrue(state, state.contains("\"name\":\"Asha Kumar\",\"mobile\":\"9822012345\",\"address1\":\"Plot 7, Paud Road\""));
        // The coordinates saved are those of the picked place.
        assertTrue(state, state.contains("\"latitude\":\"18.5074\",\"longitude\":\"73.8077\""));
    }

    @Test
    public void theCurrentLocationRowSavesTheAddressAtTheDevicesFix() {
        ActivityController<ManageAddress> page = openFromAccountTab();
        page.get().findViewById(R.id.btnAddNewAddress).performClick();
        AddNewAddress form = Phone.next(page.get(), AddNewAddress.class);
        form.findViewById(R.id.txtLocation).performClick();
        Phone.idle(100);
        ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DialogLocation")).getDialog().findViewById(R.id.currentLocation).performClick();
        ((EditText) form.findViewById(R.id.edtName)).setText("Asha Kumar");
        ((EditText) form.findViewById(R.id.edtMobile)).setText("9822012345");
        ((EditText) form.findViewById(R.id.edtAddress1)).setText("Flat 3, FC Road");
        form.findViewById(R.id.btnSave).performClick();
        // The current-location row needs no search, so only the text fields are filled before
        // saving.
        Phone.waitFor("the form to close", form::isFinishing);

        page.pause().stop().restart().start().resume().postResume();
        Phone.waitFor("the new address", () -> shown(page.get()).contains("India"));
        // The new row follows the seeded one and ends with the address resolved for the device's
        // location.
        assertTrue(shown(page.get()), shown(page.get()).endsWith("Shivajinagar, Pune, Maharashtra 411005, India, Pune, India]"));
        // The coordinates saved here are the device fix's, not a searched place's.
        assertTrue(kept(), kept().contains("\"latitude\":\"18.5204\",\"longitude\":\"73.8567\""));
    }

    @Test
    public void loggedOutIsSentToLogin() {
        Phone.boot();
        // No login before opening, so the page shows the toast and starts LoginPageV2.
        ManageAddress page = Robolectric.buildActivity(ManageAddress.class, new Intent(RuntimeEnvironment.getApplication(), ManageAddress.class)).setup().get();
        assertEquals("Login Required.", ShadowToast.getTextOfLatestToast());
        Phone.next(page, LoginPageV2.class);
    }
}
