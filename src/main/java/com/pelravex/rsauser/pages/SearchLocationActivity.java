/*
 * Builds a list backed by PlacesAutoAdapter, wires the text field to the adapter's filter and
 * routes both ways out through one AddressSelectListener, so a pick from the adapter and the back
 * arrow end the screen through the same object. A pick puts its JSON into the result before
 * finishing, while cancelling only finishes and leaves the default cancelled result. Places is
 * prepared through ActivityHelper before the adapter is created.
 */
package com.pelravex.rsauser.pages;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.PlacesAutoAdapter;
import com.pelravex.rsauser.callbacks.AddressSelectListener;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.utils.ActivityHelper;
import com.google.gson.Gson;

/**
 * Location search for ServiceCategoryPage. Typing lists matching places; a chosen place comes back
 * as RESULT_OK with "data" = GoogleAddressPojo JSON. Back returns RESULT_CANCELED.
 */
public class SearchLocationActivity extends AppCompatActivity {
    PlacesAutoAdapter placesAdapter;
    EditText cityInput;
    RecyclerView recyclerView;

    /**
     * The screen's single exit: the adapter receives it as its callback, and the back arrow calls
     * onCancel on it directly.
     */
    AddressSelectListener listener = new AddressSelectListener() {
        @Override
        public void onAddressSelected(GoogleAddressPojo result) {
            Intent data = new Intent();
            data.putExtra("data", new Gson().toJson(result));
            // setResult has to come before finish, or the caller would not receive the chosen
            // address.
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onCancel() {
            // No setResult here, so the caller gets RESULT_CANCELED with no data.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // Only the constructor's side effect is wanted: it initialises Places if needed before the
        // adapter below is built, and the helper itself is not kept.
        new ActivityHelper(this);
        placesAdapter = new PlacesAutoAdapter(this);
        placesAdapter.setCallback(listener);
        recyclerView = findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(placesAdapter);
        cityInput = findViewById(R.id.city);
        // Each keystroke refilters the places with the whole current text.
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field passes "", so clearing the text also runs the filter.
                placesAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
            }
        });
    }
}
