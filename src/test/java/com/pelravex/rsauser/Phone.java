/*
 * Static test helper that drives the Robolectric device for the app's tests and for StartApp. boot
 * drains work left on the main looper by an earlier test, resets StubBackend to its seed, enables
 * GPS and plants a last known location. grantLocation and login prepare permissions and the
 * session, and reportFix later pushes that same location to registered listeners. waitFor and idle
 * advance the main looper in 20 ms steps. next, texts, find and row read which screens were
 * started and what they show. The only shared state is the location built by boot, so boot must
 * run before reportFix.
 */
package com.pelravex.rsauser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelravex.rsauser.stub.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device and the user for tests and the start run: the backend stand-in, a GPS fix with
 * granted permissions, the session, following started activities, waiting.
 */
public final class Phone {
    public static final String TOKEN = "7f3c9a1e5b2d4c60";
    /**
     * TOKEN is embedded as token_id, so the session written by login carries the same token.
     */
    public static final String USER = "{\"_id\":\"101\",\"name\":\"Ravi Kumar\",\"email\":\"ravi.kumar@example.com\","
            + "\"mobile\":\"9876543210\",\"point\":\"250\",\"token_id\":\"" + TOKEN + "\"}";

    /**
     * Built by boot and re-sent by reportFix; it stays null until boot has run.
     */
    private static Location fix;

    /** Starts the backend stand-in on its seed, and gives the device GPS and a fix in Pune. */
    public static Application boot() {
        // Draining first means late callbacks from an earlier test run before the reset and cannot
        // act on this test's data.
        settle();
        StubBackend.start();
        StubBackend.reset();
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Without an enabled provider, the home leaves for GPSActivationPage, as
        // HomeFragmentTest's location-off case shows after switching it off again.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.5204);
        fix.setLongitude(73.8567);
        fix.setTime(System.currentTimeMillis());
        // Both stamps come from the current clocks, so the location's age is zero at boot by wall
        // time and by elapsed realtime.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // This answers getLastKnownLocation queries only; listeners receive the location only when
        // reportFix simulates it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        return app;
    }

    /**
     * Lets replies that a previous test's screens still had on their way arrive and be dropped, so
     * that they cannot reach this test's main looper later.
     */
    private static void settle() {
        // Five rounds of a 20 ms real sleep followed by a looper idle let replies from other
        // threads get posted and run. Any exception they throw is swallowed.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable replyForAGoneScreen) {
                // the screen it was meant for belongs to the previous test
            }
        }
        // Clearing the recorded toasts keeps an earlier test's toasts from being counted by this
        // one.
        ShadowToast.reset();
    }

    /** The GPS reports the device's fix to whoever listens for updates. */
    public static void reportFix() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation reaches only listeners that are already registered, which is why
        // callers idle after opening a screen before calling this.
        shadowOf(lm).simulateLocation(fix);
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Keeps the seed user as the session, as the login does. */
    public static void login() {
        // commit writes synchronously, so an activity built right after this already reads the
        // session.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_SESSION", 0).edit().putString("USERPOJO", USER).commit();
    }

    /** Runs the main looper (and the clock) until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15 s limit is real wall-clock time, not looper time. The condition is checked before
        // any idling, so an already-true condition returns without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            idle(20);
        }
    }

    /** Runs the main looper for about ms milliseconds of app time. */
    public static void idle(long ms) {
        // Steps are 20 ms and round up: idle(500) runs 25 steps, idle(30) runs two (40 ms),
        // idle(0) runs none. The 5 ms real sleep per step gives background threads time to post
        // back.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName()))
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        // setup takes the new activity through create, start and resume with the very intent the
        // old one sent, so the extras arrive as they would on a device.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The texts that the screen shows, one per visible TextView, top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The first TextView below the view that shows exactly the text, or null. */
    public static View find(View v, String text) {
        // Unlike texts, this ignores visibility and compares the untrimmed text exactly. The
        // search is depth-first, with children taken in index order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The row (or dialog option) of the list that shows the text, once it does. */
    public static View row(ViewGroup list, String text) {
        // A one-element array, because the lambda cannot assign a local variable. The loop does
        // not stop at a match, so when several rows show the text the last one is returned.
        View[] found = new View[1];
        waitFor(text, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
            return found[0] != null;
        });
        return found[0];
    }

    /** What the backend stand-in keeps, list by list. */
    public static JsonObject state() {
        // Calls the stub's state endpoint with an empty body and returns the "response" object of
        // its JSON reply.
        return JsonParser.parseString(StubBackend.call("/__stub/state", "")).getAsJsonObject().getAsJsonObject("response");
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view hides its whole subtree, because the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            // Texts are trimmed, blank ones are dropped and newlines become spaces, so "Takes\n6
            // hours" is collected as "Takes 6 hours".
            if (!text.isEmpty()) out.add(text.replace('\n', ' '));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
