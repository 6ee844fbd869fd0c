package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// Stands in for the Places SDK client (Google's Places server is not reachable here): it searches a small
// list of places shipped with it, by the typed text and the country asked for.
public class PlacesClient {
    // id, name, address, country, latitude, longitude
    private static final String[][] PLACES = {
            {"in-pune-1", "Shivajinagar", "Shivajinagar, Pune, Maharashtra 411005, India", "IN", "18.5308", "73.8475"},
            {"in-pune-2", "Kothrud", "Kothrud, Pune, Maharashtra 411038, India", "IN", "18.5074", "73.8077"},
            {"in-pune-3", "Hinjawadi", "Hinjawadi, Pune, Maharashtra 411057, India", "IN", "18.5913", "73.7389"},
            {"in-pune-4", "Viman Nagar", "Viman Nagar, Pune, Maharashtra 411014, India", "IN", "18.5679", "73.9143"},
            {"in-delhi-1", "Connaught Place", "Connaught Place, New Delhi, Delhi 110001, India", "IN", "28.6315", "77.2167"},
            {"in-delhi-2", "Karol Bagh", "Karol Bagh, New Delhi, Delhi 110005, India", "IN", "28.6519", "77.1909"},
            {"in-delhi-3", "Bhajanpura", "Bhajanpura, Delhi 110053, India", "IN", "28.7015", "77.2675"},
            {"in-delhi-4", "Lajpat Nagar", "Lajpat Nagar, New Delhi, Delhi 110024, India", "IN", "28.5677", "77.2433"},
            {"ca-delhi-1", "Delhi", "Delhi, Ontario N4B, Canada", "CA", "42.8534", "-80.4990"},
    };

    /**
     * Blank text gives no predictions. Otherwise a place matches when its address contains the
     * trimmed, lower-cased text and its country fits, so "Delhi" with country "CA" gives only the
     * Ontario row.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] p : PLACES)
            if (!query.isEmpty() && (request.country == null || request.country.equalsIgnoreCase(p[3]))
                    && p[2].toLowerCase(Locale.ROOT).contains(query))
                predictions.add(new AutocompletePrediction(p[0], p[1], p[2], query));
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    /**
     * An id not in the table fails with an ApiException, and PHOTO_METADATAS is never filled.
     */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        List<Place.Field> f = request.placeFields;
        for (String[] p : PLACES)
            if (p[0].equals(request.placeId))
                return Tasks.forResult(new FetchPlaceResponse(new Place(f.contains(Place.Field.ID) ? p[0] : null,
                        f.contains(Place.Field.NAME) ? p[1] : null, f.contains(Place.Field.ADDRESS) ? p[2] : null,
                        f.contains(Place.Field.LAT_LNG) ? new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5])) : null)));
        return Tasks.forException(new ApiException(new Status(13)));
    }
}
