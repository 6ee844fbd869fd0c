/*
 * Non-cancelable alert dialog with three actions: refresh, which dismisses the dialog and calls
 * the host back; close; and contact, which dismisses it and places a phone call. The constructor
 * inflates and wires the views, before show(). The host context must implement RefreshListener and
 * must be an Activity for the permission request.
 */
package com.pelravex.rsauser.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.pelravex.rsauser.R;

public class EmergencyDialog extends AlertDialog {


    public interface RefreshListener {
        void onRefresh();
    }

    View contactButton, refreshButton;
    ImageView dismissButton;
    RefreshListener refreshListener;
    Context context;

    public EmergencyDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(false);

        // The cast throws ClassCastException during construction if the context doesn't implement
        // RefreshListener.
        this.refreshListener = (RefreshListener) context;

        setCanceledOnTouchOutside(false);
        // A transparent window background leaves the inflated layout's own background as the only
        // one visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setupViews();
    }

    private void setupViews() {


        View view = LayoutInflater.from(context).inflate(R.layout.dialog_emergency, null);

        setView(view);

        dismissButton = view.findViewById(R.id.imgDissmiss);
        contactButton = view.findViewById(R.id.btnContact);
        refreshButton = view.findViewById(R.id.btnRefresh);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the host's refresh runs with the dialog already closed.
                dismiss();
                refreshListener.onRefresh();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmergencyDialog.this.dismiss();
            }
        });

        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // ACTION_CALL dials straight away without a confirmation screen, and it needs
                // CALL_PHONE to be granted.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550100100"));

                if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is missing, no call is placed. The result goes to the
                    // host activity with request code 55, and nothing in this dialog places the
                    // call once permission is granted.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 55);
                } else {
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }
}
