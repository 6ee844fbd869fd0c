/*
 * Drives the account tab of HomeMainActivity under Robolectric in three states: logged in, logged
 * out, and logged in with a stored token the backend rejects. Each test boots through Phone,
 * builds the home activity with home(), then clicks viewMyAccount so the fragment tagged
 * "my_Account" is attached and its view can be searched. Clicks are checked by the class name of
 * the intent they queue on the home activity's shadow, not by running the screen they open.
 */
package com.pelravex.rsauser.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pages.AboutUsPage;
import com.pelravex.rsauser.pages.HomeMainActivity;
import com.pelravex.rsauser.pages.LoginPageV2;
import com.pelravex.rsauser.pages.ManageAddress;
import com.pelravex.rsauser.pages.MyCars;
import com.pelravex.rsauser.pages.MyCartPage;
import com.pelravex.rsauser.pages.MyServiceRequest;
import com.pelravex.rsauser.pages.NotificationLayout;
import com.pelravex.rsauser.pages.ReferRewardActivity;
import com.pelravex.rsauser.pages.UpdateProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    @Test
    public void accountTabShowsTheProfileAndOpensEachScreen() {
        Phone.boot();
        Phone.login();
        HomeMainActivity home = home();
        home.findViewById(R.id.viewMyAccount).performClick();
        View tab = home.getSupportFragmentManager().findFragmentByTag("my_Account").getView();
        // The profile arrives asynchronously, so the test polls until txtName has text before
        // reading the layout; reading earlier would see empty fields.
        Phone.waitFor("the profile", () -> ((TextView) tab.findViewById(R.id.txtName)).length() > 0);
        assertEquals(Arrays.asList("R", "Ravi Kumar", "ravi.kumar@example.com", "9876543210", "250", "Edit profile", "Fuel log"),
                Phone.texts(tab.findViewById(R.id.layoutLogin)));
        int[] buttons = {R.id.editProfile, R.id.btnMyRequest, R.id.btnMyCars, R.id.btnCart, R.id.btnManageAddress,
                R.id.btnRewardBtn, R.id.btnNotification, R.id.btnOthers};
        Class<?>[] screens = {UpdateProfile.class, MyServiceRequest.class, MyCars.class, MyCartPage.class, ManageAddress.class,
                ReferRewardActivity.class, NotificationLayout.class, AboutUsPage.class};
        // The loop stops one short of the end: with eight buttons it clicks indices 0 to 6 and
        // checks seven intents. Each getNextStartedActivity call removes the intent it returns, so
        // every pass sees only its own click. btnOthers is handled below because its screen is
        // opened to check its header.
        for (int i = 0; i < buttons.length - 1; i++) {
            tab.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        tab.findViewById(R.id.btnOthers).performClick();
        // Phone.next hands back the AboutUsPage started from home, so its header text can be read.
        AboutUsPage about = Phone.next(home, AboutUsPage.class);
        assertEquals("About us", ((TextView) about.findViewById(R.id.txtHeader)).getText().toString());
    }

    @Test
    public void loggedOutTheContinueButtonLeadsToLogin() {
        Phone.boot();
        HomeMainActivity home = home();
        home.findViewById(R.id.viewMyAccount).performClick();
        View tab = home.getSupportFragmentManager().findFragmentByTag("my_Account").getView();
        // With no one logged in the profile block is gone and only the continue button leads on.
        assertEquals(View.GONE, tab.findViewById(R.id.layoutLogin).getVisibility());
        tab.findViewById(R.id.btnContinue).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginPageV2.class.getName(), login.getComponent().getClassName());
        // The flags must be exactly these two, so login starts in a fresh task with the home
        // screen cleared from it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }

    @Test
    public void expiredSessionLogsOut() {
        Phone.boot();
        Phone.login();
        HomeMainActivity home = home();
        Phone.idle(500);
        // The backend no longer knows the kept token: it answers code "401".
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0);
        // Only the token inside the stored user record is replaced, so every other field still
        // reads as logged in; commit writes synchronously before the tab is opened.
        session.edit().putString("USERPOJO", Phone.USER.replace(Phone.TOKEN, "0ld70ken")).commit();
        home.findViewById(R.id.viewMyAccount).performClick();
        // The logout shows as the USERPOJO key leaving the same preferences file; the toast and
        // the login screen then confirm it.
        Phone.waitFor("the logout", () -> !session.contains("USERPOJO"));
        assertEquals("Your session login expired.", ShadowToast.getTextOfLatestToast());
        Phone.next(home, LoginPageV2.class);
    }

    /**
     * Location permission is granted before setup, since setup runs create, start and resume in
     * one go.
     */
    private static HomeMainActivity home() {
        Phone.grantLocation();
        return Robolectric.buildActivity(HomeMainActivity.class).setup().get();
    }
}
