/*
 * Shares a text and a link as plain text, aimed at one of three apps by package name. Each public
 * method only supplies the package and the name shown to the user. The private share method does
 * the work. It first targets the app directly. If no activity in that package handles the send, it
 * shows a toast and falls back to the system chooser.
 */
package com.pelravex.rsauser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares a text and a link as plain text through WhatsApp, Facebook or Instagram. When the app is
 * not installed, a toast says so and the system chooser offers the other apps.
 */
public class ShareHelper {

    public static void shareOnWhatsApp(Context context, String text, String link) {
        share(context, text, link, "com.whatsapp", "WhatsApp");
    }

    public static void shareOnFacebook(Context context, String text, String link) {
        share(context, text, link, "com.facebook.katana", "Facebook");
    }

    public static void shareOnInstagram(Context context, String text, String link) {
        share(context, text, link, "com.instagram.android", "Instagram");
    }

    private static void share(Context context, String text, String link, String packageName, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text and the link travel as one extra, separated by a newline, so the receiving app
        // sees a single message.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + link);
        // Setting the package limits the send to that app only. If the app is absent,
        // startActivity throws ActivityNotFoundException.
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
            // The package is cleared before building the chooser, so the chooser lists every app
            // that accepts text/plain and not just the missing one.
            intent.setPackage(null);
            context.startActivity(Intent.createChooser(intent, "Share via"));
        }
    }
}
