/*
 * Shows a dialog announcing a newer app version, with Update and Later buttons. Update opens the
 * given URL with an ACTION_VIEW intent from the stored activity; Later only dismisses.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the user that a newer version is out and offers to open its store page.
 */
public class UpdateDialog {
    Activity activity;

    public UpdateDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * url is final because the anonymous click listener captures it.
     */
    public void showUpdate(final String url) {
        new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("A new version of the app is available.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW hands the parsed URL to whichever app handles it, typically
                        // a store or browser.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
