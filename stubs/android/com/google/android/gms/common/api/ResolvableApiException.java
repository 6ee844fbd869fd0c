package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.IntentSender;

// Stands in for Play services' ResolvableApiException: a failure the user can resolve (location settings).
public class ResolvableApiException extends ApiException {
    public ResolvableApiException(Status status) {
        super(status);
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        getStatus().startResolutionForResult(activity, requestCode);
    }
}
