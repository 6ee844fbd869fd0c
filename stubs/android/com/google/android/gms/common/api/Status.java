package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

// Stands in for Play services' Status. The only resolution here is turning location on, so a status
// that needs one (code 6, RESOLUTION_REQUIRED) opens the system location settings.
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Other codes do nothing; Play services sends the status's resolution PendingIntent
        // instead.
        if (statusCode == 6)
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
