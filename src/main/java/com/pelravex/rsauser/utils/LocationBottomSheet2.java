/*
 * Inflates the prompt layout and attaches one click handler to its button. The listener passed to
 * the constructor is kept for the sheet's life and called only from that button.
 */
package com.pelravex.rsauser.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelravex.rsauser.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet asking the user to choose a location. Its button closes the sheet and tells the
 * listener, which opens the place search.
 */
public class LocationBottomSheet2 extends BottomSheetDialogFragment {
    LocationListener listener;

    public LocationBottomSheet2(LocationListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_location_prompt, container, false);
        view.findViewById(R.id.btnChooseLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so the sheet is already closing when the
                // place search opens.
                dismiss();
                listener.onLocationChosen();
            }
        });
        return view;
    }

    /**
     * Implemented by the host; called once per tap on the button.
     */
    public interface LocationListener {
        void onLocationChosen();
    }
}
