/*
 * Chooses between two paths in onCreate: with fine location already granted it waits 1500 ms on
 * the splash layout and then calls openNext; otherwise it asks for fine and coarse location under
 * request code 400 and calls openNext from the result callback instead. openNext picks intro or
 * home by the INTRO_SHOWN key and finishes the splash, so back does not return to it.
 */
package com.pelravex.rsauser.pages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.utils.PreferenceHelper;

/**
 * Launcher. Asks for the location permission the home screens need, then opens the intro on the
 * first run and the home screen on every later one.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Created in onCreate before either path can reach openNext, which reads and writes it.
     */
    PreferenceHelper prefs;

    /**
     * The intro is shown once; the key marks it as seen.
     */
    private void openNext() {
        Intent intent;
        // Only the key's presence counts, not its value.
        if (prefs.hasKey("INTRO_SHOWN")) {
            intent = new Intent(SplashActivity.this, HomeMainActivity.class);
        } else {
            // Written before the intro opens, so the next launch goes home even if the intro is
            // left unfinished.
            prefs.putString("INTRO_SHOWN", "1");
            intent = new Intent(SplashActivity.this, IntroSlider.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        prefs = new PreferenceHelper(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNext();
                }
            }, 1500);
        } else {
            // The 400 must match the check in onRequestPermissionsResult; this path has no delay,
            // and the answer to the dialog moves the app on.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, 400);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Moves on whatever the answer; the home screen sends the user back here without it.
        if (requestCode == 400) {
            openNext();
        }
    }
}
