package com.pelravex.rsauser;

import android.content.Context;

import f.p.b;

public class Application extends b {

    @Override
    protected void attachBaseContext(Context base) {
        // Runs after the superclass has attached the base context.
        super.attachBaseContext(base);
        f.p.a.c(this);
    }
}
