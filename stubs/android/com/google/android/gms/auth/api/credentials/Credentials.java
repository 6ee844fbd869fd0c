package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

// Stands in for Play services' Credentials (the sign-in service is absent here).
public final class Credentials {
    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
