package com.google.android.gms.common.api;

// Stands in for Play services' Api: names an API a GoogleApiClient is built with.
public final class Api {
}
