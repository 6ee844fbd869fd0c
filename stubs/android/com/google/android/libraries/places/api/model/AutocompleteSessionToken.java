package com.google.android.libraries.places.api.model;

// Stands in for the Places SDK session token (the stand-in bills no sessions).
public final class AutocompleteSessionToken {
    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
