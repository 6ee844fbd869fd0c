package com.google.android.gms.common;

// Stands in for Play services' ConnectionResult: the stand-in client never fails to connect, so none is made.
public final class ConnectionResult {
}
