/*
 * Static wrapper that builds and shows a Toast in a single call.
 */
package com.pelravex.rsauser.customviews;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a plain toast with the given text and duration.
 */
public class ToastHelper {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
