/*
 * Backs a place-search list in which typed text drives the Filter. Its background step queries the
 * Places autocomplete API, limited to India, and turns each prediction into a Prediction row that
 * shows the full text. Tapping a row fetches that place's details by id and passes the address and
 * coordinates to the AddressSelectListener set through setCallback. publishResults replaces the
 * predictions list wholesale, and the PlacesClient created in the constructor serves both the
 * search and the detail fetch.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.AddressSelectListener;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlacesAutoAdapter extends RecyclerView.Adapter<PlacesAutoAdapter.PredictionViewHolder> implements Filterable {

    /**
     * Swapped for a new list on each published filter result rather than edited in place.
     */
    private ArrayList<Prediction> predictions = new ArrayList<>();
    /**
     * Created once per adapter; Places.createClient requires the Places SDK to have been
     * initialized first.
     */
    private final PlacesClient placesClient;
    private CharacterStyle boldStyle, normalStyle;
    private AddressSelectListener callback;
    /**
     * One object is reused for every selection, so each callback receives the same instance with
     * its fields overwritten.
     */
    GoogleAddressPojo selectedAddress = new GoogleAddressPojo();

    private Context context;

    public PlacesAutoAdapter(Context context) {
        this.context = context;
        boldStyle = new StyleSpan(Typeface.BOLD);
        normalStyle = new StyleSpan(Typeface.NORMAL);
        placesClient = Places.createClient(context);
    }

    /**
     * Blocks the calling thread while it waits; performFiltering runs it on the Filter's worker
     * thread. The result is never null: a failed, interrupted or timed-out request yields an empty
     * list.
     */
    private ArrayList<Prediction> fetchPredictions(CharSequence constraint) {
        ArrayList<Prediction> resultList = new ArrayList<>();

        // Create a new token for the autocomplete session and pass it to the FindAutocompletePredictionsRequest.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry("IN")
                .setSessionToken(token)
                .setQuery(constraint.toString())
                .build();

        Task<FindAutocompletePredictionsResponse> autocompletePredictions = placesClient.findAutocompletePredictions(request);
        try {
            // Wait up to 60 seconds for the predictions
            Tasks.await(autocompletePredictions, 60L, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // The exception is only logged. The task is then either unfinished or failed, so
            // isSuccessful below is false and the empty list is returned.
            e.printStackTrace();
        }
        if (autocompletePredictions.isSuccessful()) {
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse = autocompletePredictions.getResult();
            if (findAutocompletePredictionsResponse != null) {
                for (AutocompletePrediction autocompletePrediction : findAutocompletePredictionsResponse.getAutocompletePredictions()) {
                    Log.i("PlacesAutoAdapter", autocompletePrediction.getPlaceId());
                    // Each row keeps the place id for the later detail fetch. The styled texts are
                    // turned into plain strings.
                    resultList.add(new Prediction(autocompletePrediction.getPlaceId(),
                            autocompletePrediction.getPrimaryText(normalStyle).toString(),
                            autocompletePrediction.getFullText(boldStyle).toString()));
                }
            }
        }
        return resultList;
    }


    @Override
    public void onBindViewHolder(PredictionViewHolder holder, int position) {
        Prediction prediction = predictions.get(position);
        holder.addressView.setText(prediction.fullText);
    }

    public void setCallback(AddressSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, and every one shares this adapter's predictions and
        // client.
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();

                // A null constraint leaves values null, so publishResults keeps the current rows.
                if (constraint != null) {
                    // Query the autocomplete API for the entered constraint; the list is replaced
                    // on the main thread in publishResults.
                    ArrayList<Prediction> found = fetchPredictions(constraint);
                    if (found != null) {
                        // Results
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    // The API answered, so the rows show its results, none when nothing matched.
                    predictions = (ArrayList<Prediction>) results.values;
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    @Override
    public PredictionViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.view_placesearch, parent, false);
        return new PredictionViewHolder(view);
    }


    /**
     * Holds one autocomplete suggestion. toString gives the primary text, so anything that prints
     * the object shows the short name rather than the full address.
     */
    public class Prediction {

        public CharSequence placeId;
        public CharSequence primaryText;
        public CharSequence fullText;

        Prediction(CharSequence placeId, CharSequence primaryText, CharSequence fullText) {
            this.placeId = placeId;
            this.primaryText = primaryText;
            this.fullText = fullText;
        }

        @Override
        public String toString() {
            return primaryText.toString();
        }
    }

    public class PredictionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView addressView;

        PredictionViewHolder(View itemView) {
            super(itemView);
            addressView = itemView.findViewById(R.id.address);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                // Only these fields are requested; the success handler reads the address and
                // coordinates from them.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS, Place.Field.PHOTO_METADATAS);
                // The row's current adapter position picks the prediction. If the row is being
                // removed, the position is NO_POSITION and the get throws, which the outer catch
                // logs.
                FetchPlaceRequest request = FetchPlaceRequest.builder(String.valueOf(predictions.get(getAdapterPosition()).placeId), placeFields).build();
                Task<FetchPlaceResponse> placeTask = placesClient.fetchPlace(request);
                // With no executor given, the listener runs on the main thread once the details
                // arrive, possibly after the list has already changed.
                placeTask.addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                    @Override
                    public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                        Place place = fetchPlaceResponse.getPlace();
                        // Address and full address both receive the place's formatted address; the
                        // coordinates are stored as strings.
                        selectedAddress.setAddress(place.getAddress());
                        selectedAddress.setFullAddress(place.getAddress());
                        selectedAddress.setLatitude(place.getLatLng().latitude + "");
                        selectedAddress.setLongitude(place.getLatLng().longitude + "");
                        // setCallback must have been called before a row is tapped.
                        callback.onAddressSelected(selectedAddress);
                    }
                });
                placeTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Only ApiException failures show a toast with their message; other
                        // failures pass silently.
                        if (e instanceof ApiException) {
                            Toast.makeText(context, e.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
