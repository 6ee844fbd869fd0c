/*
 * Makes sure device location is switched on before moving to the home screen.
 * checkLocationSettings goes straight to HomeMainActivity when the GPS provider is already
 * enabled. Otherwise it asks the Play services settings client to check a high-accuracy request
 * and, when the settings can be fixed, shows the system prompt under request code 55.
 * onActivityResult receives that prompt's answer and continues home on acceptance or shows a toast
 * on refusal. The check runs once on create and again each time the enable button is pressed.
 */
package com.pelravex.rsauser.pages;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GPSActivationPage extends AppCompatActivity {

    View enableGpsButton;
    private void checkLocationSettings() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; network-based location being on does not count as
        // enabled here.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGPSEnabled) {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            long UPDATE_INTERVAL_IN_MILLISECONDS = 30000;
            locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            // The fastest interval is 30000 / 6 = 5000 ms; these values shape the request whose
            // settings are checked.
            long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 30000 / 6;
            locationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            // Marks location as required for this request, which affects how the settings prompt
            // is presented.
            builder.setAlwaysShow(true);
            LocationServices.getSettingsClient(GPSActivationPage.this)
                    .checkLocationSettings(builder.build())
                    .addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                        @Override
                        public void onComplete(Task<LocationSettingsResponse> task) {
                            try {
                                // throws ApiException when the location settings are not satisfied
                                LocationSettingsResponse response = task.getResult(ApiException.class);
                                Intent intent = new Intent(GPSActivationPage.this, HomeMainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this page from the
                                // back stack, so pressing Back on the home screen does not return
                                // here.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            } catch (ApiException ex) {
                                // Only RESOLUTION_REQUIRED is handled; any other status code
                                // leaves the user on this page, where the button can run the check
                                // again.
                                switch (ex.getStatusCode()) {
                                    // resolution required: ask the user to enable location
                                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                        try {
                                            ResolvableApiException resolvableApiException = (ResolvableApiException) ex;
                                            // Request code 55 must match the check in
                                            // onActivityResult, which is where the user's answer
                                            // to this prompt arrives.
                                            resolvableApiException.startResolutionForResult(GPSActivationPage.this, 55);
                                        } catch (IntentSender.SendIntentException ignored) {
                                        } catch (ClassCastException ignored) {
                                        }
                                        break;
                                }
                            }
                        }
                    });
        } else {
            // GPS already enabled
            Intent intent = new Intent(this, HomeMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored here.
        if (requestCode == 55) {
            switch (resultCode) {
                case RESULT_OK:
                    // All required changes were successfully made
                    Intent homeIntent ;
                    homeIntent = new Intent(GPSActivationPage.this, HomeMainActivity.class);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(homeIntent);
                    break;
                case RESULT_CANCELED:
                    // The user was asked to change settings, but chose not to
                    Toast.makeText(this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                    break;
                // Any other result code is ignored, and the user stays on this page.
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_s_activation_page);
        enableGpsButton=findViewById(R.id.btnEnableGps);

        enableGpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLocationSettings();
            }
        });

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rotate_around_center_point);
        ImageView icon = findViewById(R.id.gpsic);
        icon.startAnimation(anim);
        // Runs the check immediately, so a device with GPS already on moves straight past this
        // page.
        checkLocationSettings();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }
}
