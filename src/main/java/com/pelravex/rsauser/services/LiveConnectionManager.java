/*
 * Wraps one Socket.IO client that the constructor creates for the app's server. connect and
 * disconnect act only when the client exists and its connection state differs. If creating the
 * client fails, a short toast appears, both methods do nothing and getClient returns null.
 */
package com.pelravex.rsauser.services;

import android.content.Context;
import android.widget.Toast;

import io.socket.client.IO;
import io.socket.client.Socket;

public class LiveConnectionManager {
    private Socket client;
    private Context context;

    public LiveConnectionManager(Context context) {
        this.context = context;
        try {
            client = IO.socket("https://service-app.example/");
        } catch (Exception e) {
            Toast.makeText(this.context, "Failed no live data", Toast.LENGTH_SHORT).show();
        }
    }

    public void connect() {
        if (client != null)
            if (!client.connected())
                client.connect();
    }

    public void disconnect() {
        if (client != null)
            if (client.connected()) {
                client.disconnect();
            }
    }

    public Socket getClient() {
        if (client != null)
            return client;
        return null;
    }


}
