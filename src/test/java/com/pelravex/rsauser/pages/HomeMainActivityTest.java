/*
 * Drives HomeMainActivity under Robolectric through its cart popup, bottom tabs, back handling,
 * help button, splash-state check and location flow, checking which activity each tap starts and
 * what the backend state records. Every test calls Phone.boot first, then builds the activity
 * through open or directly. The home field is shared by the tests and the helpers, so open (or a
 * direct build) must run before tap. tap returns the next intent queued on the activity's shadow
 * and consumes it, or null when the click started nothing.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.fragments.HomeFragment;
import com.pelravex.rsauser.fragments.MyAccountFragment;
import com.pelravex.rsauser.utils.LoginPromptDialog;
import com.pelravex.rsauser.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeMainActivityTest {
    /**
     * Null until open or a test builds the activity; tap and every lambda read it.
     */
    private HomeMainActivity home;

    @Test
    public void loggedInTheBadgesCartTabsAndBackWork() {
        Phone.boot();
        Phone.login();
        open("fcm-1");
        // The popup is shown only after the cart loads, so the test waits for it before reading
        // the item count.
        Phone.waitFor("the cart popup", () -> home.findViewById(R.id.viewCheckoutPopup).getVisibility() == View.VISIBLE);
        assertEquals("1 Service in your cart", ((TextView) home.findViewById(R.id.txtCheckoutItemCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewServiceCount).getVisibility());
        // Logged in, the stored token must end up on the first user row, unlike the logged-out
        // test, which finds it in the devices array.
        Phone.waitFor("the user's push token", () -> "fcm-1".equals(state().getAsJsonArray("users").get(0).getAsJsonObject().get("fcm_token").getAsString()));
        assertEquals(MyCartPage.class.getName(), tap(R.id.btnGoToCart).getComponent().getClassName());
        assertEquals(MyServiceRequest.class.getName(), tap(R.id.viewRequest).getComponent().getClassName());
        assertEquals(ReferRewardActivity.class.getName(), tap(R.id.viewRewardPoint).getComponent().getClassName());
        // My Account swaps a fragment rather than starting an activity, so the check is on the
        // primary navigation fragment.
        home.findViewById(R.id.viewMyAccount).performClick();
        assertTrue(home.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof MyAccountFragment);
        // Three backs: the first returns from My Account to HomeFragment, the second only shows
        // the exit toast and keeps the activity, and the third finishes it.
        home.onBackPressed();
        assertTrue(home.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof HomeFragment);
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedOutTheRequestAndRewardTabsShowTheLoginPrompt() {
        Phone.boot();
        open("fcm-2");
        Phone.waitFor("the device's push token", () -> state().getAsJsonArray("devices").toString().contains("\"fcm_token\":\"fcm-2\""));
        for (int tab : new int[]{R.id.viewRequest, R.id.viewRewardPoint}) {
            // Logged out, these tabs start no activity, so tap returns null and the login prompt
            // is the newest dialog.
            assertNull(tap(tab));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof LoginPromptDialog && prompt.isShowing());
            // Hidden so the next tab's isShowing check can only pass if that tap shows a prompt
            // again.
            prompt.hide();
        }
    }

    @Test
    public void theHelpButtonVibratesSoundsAndOpens24x7() {
        Phone.boot();
        // Robolectric's MediaPlayer shadow needs media info for a data source before it can
        // prepare, so every source is given an empty MediaInfo and the help sound can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        open("");
        assertEquals(Service24into7.class.getName(), tap(R.id.service24into7).getComponent().getClassName());
        assertEquals(1000, shadowOf((Vibrator) home.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(home.mediaPlayer.isPlaying());
    }

    @Test
    public void aChangedSplashConfigRestartsTheApp() {
        Phone.boot();
        // A stored SPLASH_STATE of 1 before the activity opens is what makes it restart into
        // SplashActivity and reset the state to 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).edit().putInt("SPLASH_STATE", 1).commit();
        open("");
        Phone.waitFor("the restart", () -> home.isFinishing());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, new PreferenceHelper(home).getSplashState());
    }

    @Test
    public void grantedLocationAndSettingsReachTheHomeFragment() {
        Phone.boot();
        // Built without open, so location is not yet granted and no push token is stored before
        // setup.
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();  // location not yet granted
        Phone.grantLocation();
        // Request code 400 with a granted result plays the user accepting the permission dialog;
        // grantLocation runs first so later permission checks agree with it.
        home.onRequestPermissionsResult(400, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Phone.idle(200);
        Phone.reportFix();
        Phone.waitFor("the address", () -> ((TextView) home.findViewById(R.id.txtLocationsAdd)).getText().toString().startsWith("Shivajinagar"));
        // The same request code 400, returned with RESULT_OK from the settings dialog, makes the
        // activity start itself again.
        shadowOf(home).callOnActivityResult(400, Activity.RESULT_OK, null);  // location turned on from the settings dialog
        Intent restart = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), restart.getComponent().getClassName());
        // Masked so other flags on the restart intent do not affect the check.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Opens the home as its openers do, with the push token the push service kept. */
    private void open(String pushToken) {
        // Granting first keeps the activity off the permission path, which
        // grantedLocationAndSettingsReachTheHomeFragment covers.
        Phone.grantLocation();
        // Written before buildActivity so the token is already stored when setup runs the
        // activity's create and resume.
        RuntimeEnvironment.getApplication().getSharedPreferences("TokenPrefRSAAUTOiCare", 0).edit().putString("token", pushToken).commit();
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // Lets work the activity posted during setup run before the test asserts.
        Phone.idle(200);
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        // Consumes the queued intent, so two taps in a row each see only their own.
        return shadowOf(home).getNextStartedActivity();
    }

    private static JsonObject state() {
        return Phone.state();
    }
}
