/*
 * Wrapper over the private "AUTO_CARE_SETTING" preferences file. saveString writes any key with
 * apply(). getLatLong reads the "LATlong" key and returns an empty string until something is saved
 * under that exact key.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {

    private String prefsName = "AUTO_CARE_SETTING";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;


    public SettingsStore(Activity activity) {
        prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        editor = prefs.edit();
    }

    public String getLatLong() {
        return prefs.getString("LATlong", "");
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }
}
