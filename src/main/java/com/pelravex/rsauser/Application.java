package com.pelravex.rsauser;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class Application extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // Runs after the superclass has attached the base context.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
