/*
 * Shows an alert dialog with a transparent window background, a title and a wrapping list of chips
 * for a service provider's features, closed by its cancel button or a touch outside. The
 * constructor inflates and wires the views once. setData then swaps in a provider and refreshes
 * the title and chips, so it can be called again before each show.
 */
package com.pelravex.rsauser.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.ChipAdapter;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * A dialog listing the features of a service provider.
 * Create the object as follows-
 *  featureDialog = new FeatureDialog(this);
 *
 *  Before displaying call featureDialog.setData(pojo);
 *
 */

public class FeatureDialog extends AlertDialog {
    TextView titleView;
    RecyclerView featureList;
    ChipAdapter featureAdapter;
    View cancelButton;
    /**
     * Starts as an empty object so createView can build the adapter before any setData call.
     */
    SPListPojo data = new SPListPojo();
    Context context;
    public FeatureDialog(Context context) {
        super(context);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Must be assigned before createView runs on the next line, because createView inflates
        // and builds the adapter with this context.
        this.context = context;
        setCanceledOnTouchOutside(true);
        setView(createView());

    }

    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogView = inflater.inflate(R.layout.dialog_feature, null);

        titleView = dialogView.findViewById(R.id.title);
        featureList = dialogView.findViewById(R.id.recFeature);
        cancelButton = dialogView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Lays the chips out in rows that wrap instead of in one fixed column.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
        featureAdapter = new ChipAdapter(context, data.getSpFeatures());
        featureList.setLayoutManager(flexboxLayoutManager);
        featureList.setAdapter(featureAdapter);

        return dialogView;
    }

    /**
     * Reuses the adapter built in createView and gives it the new feature list, so setData must
     * not run before the constructor has finished.
     */
    private void updateContent() {
        featureAdapter.setItems(data.getSpFeatures());
        titleView.setText(data.getName());
    }

    public void setData(SPListPojo data) {
        this.data = data;
        updateContent();
    }

}
