package com.google.android.gms.auth.api.credentials;

import android.os.Parcel;
import android.os.Parcelable;

// Stands in for Play services' Credential: the hint picker stand-in gives none, so none is made here.
public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private String id;

    /**
     * Always null here, since nothing sets id; Play services' Credential returns the chosen
     * identifier.
     */
    public String getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }
}
