package com.google.android.gms.auth.api.credentials;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

// Stands in for Play services' CredentialsClient: no account service holds the phone number here, so the
// hint picker intent leads to no picker and gives no number; the user types it.
public class CredentialsClient {
    private final Activity activity;

    CredentialsClient(Activity activity) {
        this.activity = activity;
    }

    public PendingIntent getHintPickerIntent(HintRequest request) {
        // The request is ignored here; Play services shapes its picker from it.
        return PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }
}
