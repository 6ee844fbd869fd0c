/*
 * Shows a simple dialog that explains a workshop's star rating. The rating string goes straight
 * into the title and message, so "4" gives "Why this 4 star?" and "rated 4 out of 5".
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

/**
 * "Why this star?" on a bid row: a plain dialog that explains the workshop rating it is given.
 */
public class RatingDialogHelper {
    /**
     * Kept only so the dialog can be built later. The FragmentManager argument is not stored.
     */
    Activity activity;

    public RatingDialogHelper(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
    }

    public void showRating(String rating) {
        new AlertDialog.Builder(activity)
                .setTitle("Why this " + rating + " star?")
                .setMessage("This workshop is rated " + rating + " out of 5.")
                .setPositiveButton("OK", null)
                .show();
    }
}
