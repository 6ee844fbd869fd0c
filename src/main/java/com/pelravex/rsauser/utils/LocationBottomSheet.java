/*
 * Non-cancelable bottom sheet for choosing an address: typed text filters a list adapter that
 * receives the AddressSelectListener as its callback. A current-location row hands control back
 * through listener.onCancel. The activity and listener come in through the constructor and are
 * used when the view exists, so setupViews runs from onViewCreated. The back arrow dismisses the
 * sheet and also finishes the host activity if setFinishOnExit(true) was called.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.PlacesAutoAdapter;
import com.pelravex.rsauser.callbacks.AddressSelectListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class LocationBottomSheet extends BottomSheetDialogFragment {
    Activity activity;
    ImageView backArrow;
    private PlacesAutoAdapter cityAdapter;
    EditText cityInput;
    AddressSelectListener listener;

    /**
     * The default is false, so the back arrow only dismisses the sheet unless a caller sets the
     * flag.
     */
    boolean finishOnExit = false;
    ActivityHelper locationHelper;
    RecyclerView recyclerView;
    View currentLocationView;

    public LocationBottomSheet(Activity activity, AddressSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void setupViews(View view) {
        // The helper prepares Places, so it comes before the adapter that creates a Places client.
        locationHelper = new ActivityHelper(activity);
        cityAdapter = new PlacesAutoAdapter(activity);

        // The adapter and the location helper are both given this same listener.
        cityAdapter.setCallback(listener);
        recyclerView = view.findViewById(R.id.rec);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(cityAdapter);
        currentLocationView = view.findViewById(R.id.currentLocation);
        backArrow = view.findViewById(R.id.backArrow);
        cityInput = view.findViewById(R.id.city);

        // The current-location row calls dismiss() and then reports onCancel to the listener, not an
        // address.
        currentLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters with the whole current text. Android's Filter runs the
                // work on a worker thread, publishes results on the main thread, and drops a
                // queued request when a newer one arrives.
                cityAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // With finishOnExit set, the back arrow also finishes the host activity; otherwise
                // only dismiss() runs.
                if (finishOnExit) {
                    activity.finish();
                }
            }
        });
        locationHelper.setListener(listener);
    }

    /**
     * The flag is read when the back arrow is tapped, so it can be set at any time before that
     * tap.
     */
    public void setFinishOnExit(boolean finishOnExit) {
        this.finishOnExit = finishOnExit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_location, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews(view);

        // Turning off cancel blocks back-press and outside-tap dismissal, leaving the sheet's own
        // controls as the way to close it.
        setCancelable(false);
    }

}
