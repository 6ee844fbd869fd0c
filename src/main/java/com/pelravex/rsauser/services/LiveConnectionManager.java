package com.pelravex.rsauser.services;

import android.content.Context;
import android.widget.Toast;

import m.b.b.e_2;

/**
 * Holds one client for the fixed address. If creation throws, a short toast is shown and client
 * stays null, so connect and disconnect do nothing.
 */
public class LiveConnectionManager {
    private e_2 client;
    private Context context;

    public LiveConnectionManager(Context context) {
        this.context = context;
        try {
            client = m.b.b.b.a("https://service-app.example/");
        } catch (Exception e) {
            Toast.makeText(this.context, "Failed no live data", Toast.LENGTH_SHORT).show();
        }
    }

    public void connect() {
        if (client != null)
            if (!client.d())
                client.c();
    }

    public void disconnect() {
        if (client != null)
            if (client.d()) {
                client.e();
            }
    }

    /**
     * Returns null when creation failed.
     */
    public e_2 getClient() {
        if (client != null)
            return client;
        return null;
    }


}
