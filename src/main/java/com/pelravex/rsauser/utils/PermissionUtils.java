/*
 * Both methods come down to one check of the two permissions; when either is missing the whole
 * static array is requested with code 400, and the answer goes to the asking activity's
 * onRequestPermissionsResult.
 */
package com.pelravex.rsauser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Camera and location permissions for the radar camera screen. The first activity is checked, the
 * second one asks the user (request code 400).
 */
public class PermissionUtils {
    /**
     * Requested in full on any miss, even when one of the two is already granted.
     */
    static String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * True when both are granted; otherwise asks for them and returns false, so the user taps
     * again after granting.
     */
    public static boolean checkPermissions(Activity context, Activity activity) {
        boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            ActivityCompat.requestPermissions(activity, permissions, 400);
        }
        return granted;
    }

    /**
     * Asks only when a permission is missing.
     */
    public static void requestPermissions(Activity context, Activity activity) {
        // The returned flag is dropped; this entry point is only for asking.
        checkPermissions(context, activity);
    }
}
