/*
 * One instance can be reused: the constructor sets up the window and inflates the layout once, and
 * each open clears and rebuilds the option views, so the options, the highlight and the listener
 * always come from the latest call. A tap calls the listener first and then hides the dialog
 * rather than dismissing it, so the same object can be opened again.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelravex.rsauser.R;

/**
 * A quantity dialog shown at the bottom of the screen, like customviews.QuantityPickerDialog,
 * offering the quantities 1 to maxOptions (5 unless setMaxOptions gives another limit).
 * open(position, currentQty, listener) marks the current quantity and shows the dialog. A tapped
 * quantity is reported with the caller's position through onOptionSelected, and the dialog is
 * hidden.
 */
public class QuantityDialog extends AlertDialog {
    Activity activity;
    LinearLayout optionsView;
    /**
     * Read on every open, so setMaxOptions affects the next open, not one already showing.
     */
    int maxOptions = 5;

    public QuantityDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // A touch outside does not close it; cancelling with back is left at the dialog default.
        this.setCanceledOnTouchOutside(false);

        // Place the dialog at the bottom without dimming what is behind it
        final Window window = this.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Clears only the dim bit and keeps the other window flags as they were.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
        // Replaces the window's default background with a transparent one, so only the inflated
        // layout draws.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(activity).inflate(R.layout.layout_quantity_dialog, null);
        this.setView(view);
        optionsView = view.findViewById(R.id.viewOptions);
    }

    public void setMaxOptions(int maxOptions) {
        this.maxOptions = maxOptions;
    }

    /**
     * Rebuilds the options 1 to maxOptions, highlights the one equal to currentQty and shows the
     * dialog.
     */
    public void open(final String position, String currentQty, final OptionListener listener) {
        // Without this, each open would append another set of options after the old ones.
        optionsView.removeAllViews();
        // A maxOptions of 0 or less builds no options, yet the dialog is still shown.
        for (int i = 1; i <= maxOptions; i++) {
            final String qty = "" + i;
            // Inflated against optionsView without attaching, so the parent's layout params apply;
            // it is added after its listener is set.
            TextView option = (TextView) LayoutInflater.from(activity).inflate(R.layout.adapter_quantity_option, optionsView, false);
            option.setText(qty);
            // Example: with maxOptions 5 and currentQty "3", option 3 gets qty_selected and the
            // rest qty_not_selected; "03", "7" or null highlights none, since the comparison is by
            // string.
            option.setBackground(activity.getResources().getDrawable(qty.equals(currentQty) ? R.drawable.qty_selected : R.drawable.qty_not_selected));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onOptionSelected(position, qty);
                    hide();
                }
            });
            optionsView.addView(option);
        }
        this.show();
    }

    /**
     * Receives the position given to open and the tapped quantity, both as strings.
     */
    public interface OptionListener {
        void onOptionSelected(String position, String qty);
    }
}
