/*
 * Every method works on the private preference file USER_SESSION opened in the constructor, so any
 * helper instance sees the same values. Writes use apply, which updates memory at once and saves
 * to disk in the background. Missing keys read as "" for strings, "{}" for the last vehicle and 0
 * for the splash state.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pelravex.rsauser.pages.LoginPageV2;
import com.pelravex.rsauser.pojo.UserVehiclePojo;

/**
 * The session: the logged-in user as the JSON of UserPojo under "USERPOJO", the last chosen
 * vehicle and the splash state that the server's config sets.
 */
public class PreferenceHelper {

    private SharedPreferences prefs;

    public PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("USER_SESSION", Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return prefs.contains(key);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Forgets the logged-in user and opens the login page as a new task.
     */
    public void logout(Activity activity) {
        // Only USERPOJO is removed; the last vehicle, the splash state and other keys such as
        // INTRO_SHOWN survive a logout.
        prefs.edit().remove("USERPOJO").apply();
        Intent intent = new Intent(activity, LoginPageV2.class);
        // NEW_TASK with CLEAR_TASK empties the back stack under the login page, and finishAffinity
        // ends this activity and those below it in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finishAffinity();
    }

    /**
     * Returns "{}" when no vehicle was chosen yet, which gives UserVehiclePojo's built-in vehicle.
     */
    public String getLastVehicle() {
        return prefs.getString("LAST_VEHICLE", "{}");
    }

    public void saveLastVehicle(UserVehiclePojo vehicle) {
        // Goes through putString, so it is saved with apply like the other strings.
        putString("LAST_VEHICLE", new Gson().toJson(vehicle));
    }

    public int getSplashState() {
        return prefs.getInt("SPLASH_STATE", 0);
    }

    public void setSplashState(int state) {
        prefs.edit().putInt("SPLASH_STATE", state).apply();
    }
}
