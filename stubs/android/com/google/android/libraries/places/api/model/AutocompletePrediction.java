package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

import java.util.Locale;

// Stands in for the Places SDK autocomplete prediction: a place id with its name and full address, the
// typed text marked with the given style.
public final class AutocompletePrediction {
    private final String placeId, primaryText, fullText, query;

    public AutocompletePrediction(String placeId, String primaryText, String fullText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.fullText = fullText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    public SpannableString getFullText(CharacterStyle matchStyle) {
        return styled(fullText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        // Styles only the first occurrence of the typed text; the Places SDK styles each range its
        // server matched.
        int at = text.toLowerCase(Locale.ROOT).indexOf(query);
        if (style != null && at >= 0) s.setSpan(CharacterStyle.wrap(style), at, at + query.length(), 0);
        return s;
    }
}
