/*
 * Covers the first run, from the splash screen through the intro to the home services. It also
 * covers the intro's auto slide, which must hold still while the activity is stopped and turn
 * again once it is resumed.
 */
package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallGoesThroughTheIntroToTheHomeServices() {
        Phone.boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Location is granted first. The permission callback is then called by hand with request
        // code 400 and a granted result, which moves the splash on to the intro.
        Phone.grantLocation();
        splash.onRequestPermissionsResult(400, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntroSlider intro = Phone.next(splash, IntroSlider.class);
        intro.findViewById(R.id.viewSkip).performClick();
        HomeMainActivity home = Phone.next(intro, HomeMainActivity.class);

        // The home services appear asynchronously, so the test waits for one of them before
        // reading the rest.
        Phone.waitFor("the 24x7 services", () -> Phone.texts(home.findViewById(R.id.fram_main)).contains("Towing"));
        List<String> shown = Phone.texts(home.findViewById(R.id.fram_main));
        assertTrue(shown.toString(), shown.contains("Flat tyre") && shown.contains("Battery jump start"));
    }

    @Test
    public void theIntroShowsItsFirstSlideAndSlidesOnlyWhileShown() {
        Application app = Phone.boot();
        ActivityController<IntroSlider> intro = Robolectric.buildActivity(IntroSlider.class, new Intent(app, IntroSlider.class)).setup();
        ViewPager pager = intro.get().findViewById(R.id.pagerImageSlide);
        assertTrue(Phone.texts(intro.get().findViewById(R.id.txtTitle)).contains("24*7 service"));
        Phone.idle(4520);   // the auto slide starts; its first turn is due 800 ms later
        intro.pause().stop();   // the user leaves the app
        // Idles in 20 ms steps for 1200 ms of wall-clock time, longer than the 800 ms until the
        // first turn. A slide that still turned while stopped would leave the pager past item 0.
        for (long end = System.currentTimeMillis() + 1200; System.currentTimeMillis() < end; ) Phone.idle(20);
        assertEquals(0, pager.getCurrentItem());
        assertNull(shadowOf(intro.get()).getNextStartedActivity());

        intro.start().resume();   // and comes back: the slides turn again
        Phone.idle(4520);
        // After resume, the same 4520 ms idle plus this wait must bring the pager to item 1.
        Phone.waitFor("the next slide", () -> pager.getCurrentItem() == 1);
    }
}
