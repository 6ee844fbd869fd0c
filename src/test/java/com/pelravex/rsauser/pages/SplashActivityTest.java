package com.pelravex.rsauser.pages;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.pm.PackageManager;

import com.pelravex.rsauser.Phone;
import com.pelravex.rsauser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallGoesThroughTheIntroToTheHomeServices() {
        Phone.boot();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Phone.grantLocation();
        splash.onRequestPermissionsResult(400, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntroSlider intro = Phone.next(splash, IntroSlider.class);
        intro.findViewById(R.id.viewSkip).performClick();
        HomeMainActivity home = Phone.next(intro, HomeMainActivity.class);

        Phone.waitFor("the 24x7 services", () -> Phone.texts(home.findViewById(R.id.fram_main)).contains("Towing"));
        List<String> shown = Phone.texts(home.findViewById(R.id.fram_main));
        assertTrue(shown.toString(), shown.contains("Flat tyre") && shown.contains("Battery jump start"));
    }
}
