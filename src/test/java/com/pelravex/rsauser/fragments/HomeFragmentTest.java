/*
 * Robolectric tests of the home page inside HomeMainActivity against StubBackend's seed data. Each
 * test boots Phone, opens the home through openHome, and checks what the page shows, what it
 * stores in the AUTO_CARE_SETTING and USER_SESSION preferences, and which screens its views start.
 * openHome with a location waits for the device's address. Without one, tests supply the place
 * through the location sheet, a saved place or a later location. The view helpers read the current
 * home field, so they work only after openHome has set it.
 */
package com.pelravex.rsauser.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.database.FuelLogDbHelper;
import com.pelravex.rsauser.pages.BannerPagerActivity;
import com.pelravex.rsauser.pages.GPSActivationPage;
import com.pelravex.rsauser.pages.HomeMainActivity;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.stub.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * The address the stub gives for the boot location. openHome waits for it, and the vehicle
     * test expects it as the search screen's address extra.
     */
    private static final String PUNE = "Shivajinagar, Pune, Maharashtra 411005, India";
    /**
     * Replaced by every openHome call, so a second call makes all helpers read the new activity.
     */
    private HomeMainActivity home;

    @Test
    public void homeLoadsTheSeedsServicesCategoriesAndBannersForTheDevicesPlace() {
        Phone.boot();
        openHome(true);
        waitShown("1.5 km");  // the nearest Car Service workshop to the fix
        // An extra second lets cards that load after the first distance appears be bound before
        // the texts are read.
        Phone.idle(1000);
        assertTrue(shown().toString(), shown().containsAll(Arrays.asList("Towing", "Flat tyre", "Car Service", "Denting & Painting", "Car AC",
                "General service", "Maruti Suzuki service", "MRF", "Exide", "Brake pads", "Basic Service", "Anita Deshpande")));
        // One banner is expected here.
        assertEquals(1, ((ViewGroup) view(R.id.randomBanner4)).getChildCount());
        assertEquals(2, ((RecyclerView) view(R.id.recService)).getAdapter().getItemCount());
        // Quoted latitude: a place saved from the GPS location stores its coordinates as strings.
        assertTrue(savedPlace().contains("\"lat\":\"18.5204\""));
    }

    @Test
    public void pickingAnAddressRefreshesThePageForIt() {
        Phone.boot();
        openHome(false);
        RecyclerView brands = (RecyclerView) view(R.id.recPopularBrands);
        Phone.waitFor("the popular brands", () -> brands.getChildCount() > 0);
        brands.getChildAt(0).findViewById(R.id.parent).performClick();  // no place yet: the sheet asks for one
        Phone.idle(100);
        // The sheet is a DialogFragment tagged "DialogLocation". The idle before this lets its
        // fragment transaction run so the sheet can be found.
        Dialog sheet = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("DialogLocation")).getDialog();
        RecyclerView places = sheet.findViewById(R.id.rec);
        ((EditText) sheet.findViewById(R.id.city)).setText("Pune");
        Phone.waitFor("the Pune places", () -> places.getChildCount() > 0);
        ((EditText) sheet.findViewById(R.id.city)).setText("Nowhere");
        // A search with no match must empty the list, so the Delhi wait below cannot pass on
        // leftover Pune rows.
        Phone.waitFor("no place left", () -> places.getChildCount() == 0);
        ((EditText) sheet.findViewById(R.id.city)).setText("Delhi");
        // Requiring Delhi in the first row waits out any earlier results still shown.
        Phone.waitFor("the places", () -> places.getChildCount() > 0 && Phone.texts(places).get(0).contains("Delhi"));
        places.getChildAt(0).performClick();
        waitShown("15.4 km");  // the Delhi workshop of the Car Service card
        assertEquals("Connaught Place, New Delhi, Delhi 110001, India", text(R.id.txtLocationsAdd));
        // Unquoted latitude here, unlike the GPS case: a picked place is saved with numeric
        // coordinates.
        assertTrue(savedPlace().contains("\"lat\":28.6315"));
        GoogleAddressPojo place = new GoogleAddressPojo();
        place.setLatitude("28.6315");
        place.setLongitude("77.2167");
        // isAddressSaved is given only coordinates, so this shows the pick was also written to the
        // searched-places history.
        assertTrue(new FuelLogDbHelper(home).isAddressSaved(place));
        // The brand card now carries the picked place's latitude instead of the device's.
        assertEquals("28.6315", tap(brands.getChildAt(0).findViewById(R.id.parent)).getStringExtra("lat"));
        Phone.reportFix();  // the first fix comes after the pick: the picked place stays
        Phone.idle(1000);
        assertEquals("Connaught Place, New Delhi, Delhi 110001, India", text(R.id.txtLocationsAdd));
        assertTrue(savedPlace().contains("\"lat\":28.6315"));
    }

    @Test
    public void useDetectedLocationAppliesTheNewFix() {
        Phone.boot();
        openHome(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));  // the next update is due
        Location baner = new Location(LocationManager.GPS_PROVIDER);
        baner.setLatitude(18.5590);
        baner.setLongitude(73.7868);
        baner.setTime(System.currentTimeMillis());
        baner.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(baner);
        // The new location is not applied on its own; the page offers it through this button,
        // which the test waits for and then taps.
        Phone.waitFor("the detected-location button", () -> view(R.id.btnLoctionChangeDetect).getVisibility() == View.VISIBLE);
        view(R.id.btnLoctionChangeDetect).performClick();
        assertEquals("Baner, Pune, Maharashtra 411045, India", text(R.id.txtLocationsAdd));
        // Latitude 18.5590 is expected as "18.559", the form a double prints in, so the check
        // leaves out the trailing zero.
        assertTrue(savedPlace().contains("\"lat\":\"18.559\""));
    }

    @Test
    public void switchingTheVehicleRefreshesThePageForIt() {
        Phone.boot();
        openHome(true);
        view(R.id.btnSelectVehicle).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Phone.waitFor("the makes", () -> Phone.texts(dialog).contains("Hyundai"));
        Phone.idle(300);  // the dialog asks for the makes when made and again when shown
        // Each step waits until the dialog shows both the heading and the option, then clicks the
        // option. The three picks narrow the choice by make, model and fuel in that order.
        for (String[] step : new String[][]{{"Choose Make", "Hyundai"}, {"Choose Model", "Creta"}, {"Choose Fuel", "Diesel"}}) {
            Phone.waitFor(step[1], () -> Phone.texts(dialog).containsAll(Arrays.asList(step)));
            clickText(dialog, step[1]);
        }
        // The select button's tag holds the chosen vehicle id, so "5" marks that the refresh for
        // the picked model has happened.
        Phone.waitFor("the page for the Creta", () -> "5".equals(view(R.id.btnSelectVehicle).getTag()));
        assertEquals("Creta", text(R.id.txtCurrentVehicleName));
        Phone.idle(1000);  // the banners of the refresh replace the first ones
        assertEquals(1, ((ViewGroup) view(R.id.randomBanner4)).getChildCount());
        assertEquals(2, ((RecyclerView) view(R.id.recService)).getAdapter().getItemCount());
        // The choice persists in USER_SESSION under LAST_VEHICLE with its fuel id.
        assertTrue(home.getSharedPreferences("USER_SESSION", 0).getString("LAST_VEHICLE", "").contains("\"imart_vehicle_model_fuel_id\":\"5\""));
        Intent search = tap(view(R.id.layoutSearch));
        // The search screen receives the vehicle id and the current address as extras.
        assertEquals("5", search.getStringExtra(RequestKeys.VEHICLE_ID));
        assertEquals(PUNE, search.getStringExtra(RequestKeys.ADDRESS));
    }

    @Test
    public void cardsOpenTheirScreensWithTheirExtras() {
        Phone.boot();
        openHome(true);
        waitShown("1.5 km");
        // Each tap pops its own intent, so the checks below read one card at a time.
        Intent nearby = tap(((RecyclerView) view(R.id.recPopularBrands)).getChildAt(0).findViewById(R.id.parent));
        assertEquals("Maruti Suzuki service", nearby.getStringExtra("tag"));
        assertEquals("18.5204", nearby.getStringExtra("lat"));
        Intent spares = tap(((RecyclerView) view(R.id.recBrandTyre)).getChildAt(0));
        assertEquals("mrf", spares.getStringExtra(RequestKeys.BRAND_SLUG));
        assertEquals("tyre", spares.getStringExtra(RequestKeys.SPARE_SLUG));
        Intent help = tap(((RecyclerView) view(R.id.recHeaderEmergencyService)).getChildAt(0));
        assertEquals("1", help.getStringExtra(RequestKeys.SERVICE_SELECT_ID));
        // Pages of the partner banner are tagged with their index, so tag 0 is the first page.
        Intent partner = tap(view(R.id.viewpagerICareBanner).findViewWithTag(0));
        assertEquals("1", partner.getStringExtra(RequestKeys.CITY_BANNER_ID));
        assertEquals("1", tap(view(R.id.imgReferImg)).getStringExtra("open_tab"));
        assertEquals("https://www.media.example/care/monsoon-tips", tap(view(R.id.imgHeaderCare)).getStringExtra("data"));
        ((ViewGroup) view(R.id.randomBanner4)).getChildAt(0).performClick();
        // Phone.next builds the banner activity from the intent the click sent, so finding its
        // text shows that the extras reached it.
        BannerPagerActivity banner = Phone.next(home, BannerPagerActivity.class);
        assertTrue(Phone.texts(banner.getWindow().getDecorView()).contains("Monsoon ready"));
    }

    @Test
    public void theTickerShowsTheEmittedCount() {
        Phone.boot();
        openHome(false);
        // StubBackend sends the first count when the page connects. The /__stub/live call then
        // emits a new count and title, which must replace the first ones.
        Phone.waitFor("the count sent on connect", () -> text(R.id.txt_enq_live).equals("1024"));
        StubBackend.call("/__stub/live", "{\"count\":\"1200\",\"live_title\":\"Live now\"}");
        Phone.waitFor("the emitted count", () -> text(R.id.txt_enq_live).equals("1200"));
        assertEquals("Live now", text(R.id.live_title));
    }

    @Test
    public void anotherVersionOnTheServerOffersTheUpdate() throws Exception {
        Phone.boot();
        // A temporary copy of the seed with only the version string changed, so the server reports
        // a version different from the app's.
        Path seed = Files.createTempFile("seed", ".json");
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")
                .replace("\"version\": \"1.0.47\"", "\"version\": \"1.0.48\"").getBytes("UTF-8"));
        // stub.seed must be set before reset, which loads the seed. The finally block clears it
        // and resets again so later tests see the default seed.
        System.setProperty("stub.seed", seed.toString());
        try {
            StubBackend.reset();
            openHome(true);
            Phone.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Update available"));
            Phone.idle(1000);
            assertEquals(1, ShadowDialog.getShownDialogs().size());  // one banner load, one version check per refresh
        } finally {
            System.clearProperty("stub.seed");
            StubBackend.reset();
        }
    }

    @Test
    public void locationOffUsesTheSavedPlaceOrAsksToTurnItOn() {
        Application app = Phone.boot();
        // Turns GPS off after boot has enabled it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openHome(false);
        // With the provider off and no saved place, the home starts GPSActivationPage and
        // finishes; openHome returns early in that case.
        assertEquals(GPSActivationPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Uses the same key and JSON shape that savedPlace reads. With a place saved, the second
        // home stays open and shows it.
        home.getSharedPreferences("AUTO_CARE_SETTING", 0).edit().putString("LATlong", "{\"lat\":\"28.6315\",\"lng\":\"77.2167\",\"address\":\"Connaught Place\"}").commit();
        openHome(false);
        waitShown("15.4 km");
        assertEquals("Connaught Place", text(R.id.txtLocationsAdd));
        assertFalse(home.isFinishing());
    }

    /** Opens the home as its openers do; with fix, the GPS then reports the device's place. */
    private void openHome(boolean fix) {
        Phone.grantLocation();
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // A finishing home has no page to wait for, so the waits below are skipped.
        if (home.isFinishing()) return;
        Phone.waitFor("the home screen", () -> view(R.id.view_second_screen).getVisibility() == View.VISIBLE);
        if (fix) {
            Phone.reportFix();
            // Waiting for the address ensures the reported location has been turned into a place
            // before the test continues.
            Phone.waitFor("the address", () -> text(R.id.txtLocationsAdd).equals(PUNE));
        }
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private List<String> shown() {
        return Phone.texts(view(R.id.fram_main));
    }

    private void waitShown(String text) {
        // Only texts under fram_main count, and only while visible.
        Phone.waitFor(text, () -> shown().contains(text));
    }

    private String savedPlace() {
        return home.getSharedPreferences("AUTO_CARE_SETTING", 0).getString("LATlong", "");
    }

    /**
     * Returns null when the click started nothing.
     */
    private Intent tap(View v) {
        v.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            return v.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
