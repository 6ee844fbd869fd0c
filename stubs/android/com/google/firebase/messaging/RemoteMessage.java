package com.google.firebase.messaging;

import java.util.Map;

// Stands in for Firebase Cloud Messaging's RemoteMessage: a pushed message and its data.
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
