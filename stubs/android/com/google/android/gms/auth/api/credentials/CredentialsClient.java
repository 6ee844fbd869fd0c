package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

// Stands in for Play services' CredentialsClient: there is no account service to pick a number from, so the
// hint picker only sends the activity an empty, cancelled result; the user types the number.
public class CredentialsClient {
    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        return activity.createPendingResult(0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }
}
