/*
 * Covers the 24x7 roadside help page from the home screen's tiles and button, from a direct intent
 * while offline, and with only approximate location allowed. The home helper builds the home
 * screen with location granted and a fix reported, and located waits until a page has the device's
 * position. filled reads which grid tiles show their selected icon, and tap clicks rows by the
 * text they show. The checks then read the stub backend to confirm what the submit sent.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.stub.StubBackend;
import com.pelravex.rsauser.utils.EmergencyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Service24into7Test {

    @Test
    public void aHomeServiceTileAsksForThatHelpAndTheRequestIsListed() {
        Phone.boot();
        Phone.login();
        HomeMainActivity home = home();
        // Taps the view_click target inside the emergency tile whose text includes "Flat tyre".
        tap(home.findViewById(R.id.recHeaderEmergencyService), "Flat tyre", R.id.view_click);
        Service24into7 page = located(Phone.next(home, Service24into7.class));
        ViewPager pager = page.findViewById(R.id.pager);
        // Opened from a tile, the page skips the grid: the pager is already on the form, with the
        // tile's service and the phone number filled in.
        Phone.waitFor("the form for the tile's service", () -> pager.getCurrentItem() == 1
                && Phone.texts(pager).containsAll(java.util.List.of("Flat tyre", "9876543210")));
        ((TextView) page.findViewById(R.id.edtComment)).setText("Flat on FC Road");
        page.findViewById(R.id.submit).performClick();
        Phone.waitFor("the page to close", page::isFinishing);
        // Asks the stub for the user's requests and checks the comment, service and coordinates in
        // the order the stub writes them.
        String listed = StubBackend.call("/user/v2/imartapi_getEmergencyRequest", "{\"user_token\":\"" + Phone.TOKEN + "\"}");
        assertTrue(listed, listed.contains("\"comment\":\"Flat on FC Road\",\"serviceType\":\"Flat tyre\"")
                && listed.contains("\"lat\":18.5204,\"lon\":73.8567"));
    }

    @Test
    public void theHomeButtonRefusesNoServiceThenSendsTheChosenOneAndCalls() {
        Application app = Phone.boot();
        HomeMainActivity home = home();
        home.findViewById(R.id.service24into7).performClick();
        Service24into7 page = located(Phone.next(home, Service24into7.class));
        ViewPager pager = page.findViewById(R.id.pager);
        Phone.waitFor("the services", () -> Phone.texts(pager).contains("Key lockout"));
        // Moves to the form without choosing a service, so the submit must be refused.
        pager.setCurrentItem(1);
        ((TextView) page.findViewById(R.id.callPhone)).setText("9123456780");
        page.findViewById(R.id.submit).performClick();
        Phone.idle(100);
        // The refusal shows a toast, sends the pager back to the grid and leaves every tile
        // unselected.
        assertEquals("Choose Service", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        RecyclerView grid = page.findViewById(R.id.recService);
        assertEquals(List.of(), filled(grid));

        tap(grid, "Towing", R.id.parent);
        page.findViewById(R.id.backToService).performClick();   // back to the grid: the choice is filled in
        Phone.idle(100);
        assertEquals(List.of("Towing"), filled(grid));
        page.findViewById(R.id.submit).performClick();
        Phone.waitFor("the page to close", page::isFinishing);
        // Reads the stub's whole saved state to find the request sent by the submit.
        String state = StubBackend.call("/__stub/state", "");
        assertTrue(state.contains("\"customer_mobile\":\"9123456780\"") && state.contains("\"serviceType\":\"Towing\""));
        // The call permission is granted only now, just before the call button is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        page.findViewById(R.id.view_call).performClick();
        assertEquals("tel:5550100100", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheSubmitShowsTheEmergencyDialogThatRefreshesAndCalls() {
        Application app = Phone.boot();
        Phone.grantLocation();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Marks the mobile network as disconnected so the page sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        // The service id extra preselects a service, and the form then lists "Battery jump start".
        Intent tile = new Intent(app, Service24into7.class).putExtra(RequestKeys.SERVICE_SELECT_ID, "3");
        Service24into7 page = located(Robolectric.buildActivity(Service24into7.class, tile).setup().get());
        Phone.waitFor("the form", () -> Phone.texts(page.findViewById(R.id.pager)).contains("Battery jump start"));
        ((TextView) page.findViewById(R.id.callPhone)).setText("9123456780");
        page.findViewById(R.id.submit).performClick();
        // With no network the submit shows the emergency dialog instead of sending.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EmergencyDialog && dialog.isShowing());

        dialog.findViewById(R.id.btnRefresh).performClick();
        // Refresh dismisses the dialog and shows the page's loader.
        assertTrue(!dialog.isShowing() && page.findViewById(R.id.viewLoader).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.submit).performClick();
        // The contact button is tapped on the dialog object captured earlier.
        dialog.findViewById(R.id.btnContact).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        // Because the call permission was granted, the call is started with ACTION_CALL rather
        // than merely dialled.
        assertEquals(Intent.ACTION_CALL + " tel:5550100100", call.getAction() + " " + call.getDataString());
    }

    /** Asked for the device's place, the user allows only the approximate one: the page still finds it. */
    @Test
    public void approximateLocationAloneIsEnough() {
        Application app = Phone.boot();
        Service24into7 page = Robolectric.buildActivity(Service24into7.class).setup().get();
        // Waits until the page has asked for location permissions.
        Phone.waitFor("the location question", () -> shadowOf(page).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The results line up with requestedPermissions by index: the first is denied and the
        // second granted, and the page must still get a position.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        located(page);
    }

    /** The home screen as the start reaches it, with the 24x7 services loaded. */
    static HomeMainActivity home() {
        // Location is granted before the home screen is built, so it starts getting a fix when it
        // starts.
        Phone.grantLocation();
        // Gives MediaPlayer a media description for any source, so the home screen's sound can be
        // prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the phone plays R.raw.star
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // Idling before reporting the fix gives the screen time to start listening for location,
        // so the reported fix reaches it.
        Phone.idle(300);
        Phone.reportFix();
        Phone.waitFor("the home's 24x7 services", () -> Phone.texts(home.findViewById(R.id.fram_main)).contains("Flat tyre"));
        return home;
    }

    /**
     * Used on every Service24into7 page: idle, report a fix, then wait until the page has stored
     * it in currentLatLng.
     */
    private static Service24into7 located(Service24into7 page) {
        Phone.idle(300);
        Phone.reportFix();
        Phone.waitFor("the device's place", () -> page.currentLatLng != null);
        return page;
    }

    /** The services whose tile shows its filled icon. */
    private static List<String> filled(RecyclerView grid) {
        // A tile counts as chosen only when its filled icon is visible and its unfilled icon is
        // not.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i).findViewById(R.id.fillImg).getVisibility() == View.VISIBLE
                    && grid.getChildAt(i).findViewById(R.id.unfillImg).getVisibility() != View.VISIBLE)
                out.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtServiceName)).getText().toString());
        return out;
    }

    /**
     * Clicks clickId in every laid-out row whose text includes name, not just the first; rows off
     * screen are not found.
     */
    private static void tap(RecyclerView list, String name, int clickId) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (Phone.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).findViewById(clickId).performClick();
    }
}
