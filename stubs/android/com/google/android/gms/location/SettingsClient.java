package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

// Stands in for Play services' SettingsClient: the same GPS check as SettingsApi, answered as a Task.
public class SettingsClient {
    private final Activity activity;

    SettingsClient(Activity activity) {
        this.activity = activity;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored here; Play services checks the needs the request names.
        Status status = SettingsApi.check(activity);
        if (status.getStatusCode() == LocationSettingsStatusCodes.SUCCESS)
            return Tasks.forResult(new LocationSettingsResponse());
        return Tasks.forException(new ResolvableApiException(status));
    }
}
