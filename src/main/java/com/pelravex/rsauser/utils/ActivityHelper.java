/*
 * The constructor does the work: the isInitialized check makes Places.initialize run at most once
 * per process however many screens create a helper, and it is passed the application context
 * rather than the activity. setListener only stores the listener.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.AddressSelectListener;
import com.google.android.libraries.places.api.Places;

/**
 * Prepares a screen for picking places: initialises Places with the app's key when that has not
 * happened yet, and keeps the listener that the screen's address choice goes to.
 */
public class ActivityHelper {
    Activity activity;
    AddressSelectListener listener;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
        if (!Places.isInitialized())
            Places.initialize(activity.getApplicationContext(), activity.getResources().getString(R.string.google_maps_key));
    }

    public void setListener(AddressSelectListener listener) {
        this.listener = listener;
    }
}
