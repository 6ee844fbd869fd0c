/*
 * Shows a dialog anchored to the bottom of the screen with five quantity buttons, each with a
 * price label. The constructor inflates the layout, finds the views and attaches one click handler
 * per button. configure sets the header, the unit price and which button is highlighted, fills in
 * the five totals, and then shows the dialog. Tapping a button sends its quantity as a string, "1"
 * to "5", to the QuantityListener and hides the dialog, so the same instance can be configured and
 * shown again.
 */
package com.pelravex.rsauser.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelravex.rsauser.R;

/**
 * A quantity picker dialog shown at the bottom of the screen.
 * Create the object as follows-
 * quantityPickerDialog = new QuantityPickerDialog(this, new QuantityPickerDialog.QuantityListener() {
 *             @Override
 *             public void onQuantitySelected(String quantity) {
 *                 selectedQty = quantity;
 *             }
 *         });
 * <p>
 * Before displaying it call its configure method- QuantityPickerDialog.configure(headerText, qty_price, selected_state)
 * selected_state can be one of- 1,2,3,4,5
 * <p>
 * A tapped quantity is reported through onQuantitySelected(String selection) and the dialog is hidden.
 */
public class QuantityPickerDialog extends AlertDialog {
    Activity activity;
    QuantityListener quantityListener;
    TextView firstHeader;
    TextView secondHeader;
    TextView qtyButton1;
    TextView qtyButton2;
    TextView qtyButton3;
    TextView qtyButton4;
    TextView qtyButton5;
    TextView priceLabel1;
    TextView priceLabel2;
    TextView priceLabel3;
    TextView priceLabel4;
    TextView priceLabel5;
    /**
     * Unit price in whole currency units. Each label multiplies it by the button's quantity.
     */
    int itemPrice = 0;
    /**
     * Which button, 1 to 5, configure highlights.
     */
    int selectedState = 1;
    String headerText = "";

    public QuantityPickerDialog(Activity activity, QuantityListener quantityListener) {
        super(activity);
        this.activity = activity;
        this.quantityListener = quantityListener;
        // Only the buttons close the dialog, since a touch outside does not cancel it.
        this.setCanceledOnTouchOutside(false);

        // Place the dialog at the bottom without dimming what is behind it
        final Window window = this.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        // Clears only the dim flag and keeps the other window flags, so the screen behind stays
        // undimmed.
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        // Must run before setupClickListeners, which attaches handlers to the button views that
        // initViews finds.
        initViews();
        setupClickListeners();
    }

    private void setupClickListeners() {
        qtyButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityListener.onQuantitySelected("1");
                // hide keeps the dialog and its views, so a later configure call can show it
                // again.
                hide();
            }
        });
        qtyButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityListener.onQuantitySelected("2");
                hide();
            }
        });
        qtyButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityListener.onQuantitySelected("3");
                hide();
            }
        });
        qtyButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityListener.onQuantitySelected("4");
                hide();
            }
        });
        qtyButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quantityListener.onQuantitySelected("5");
                hide();
            }
        });
    }

    /**
     * Draws the background used for buttons that are not the current quantity.
     */
    private void setUnselectedBackground(View view) {
        view.setBackground(activity.getResources().getDrawable(R.drawable.qty_not_selected));
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogView = inflater.inflate(R.layout.layout_custom_qty_change, null);

        // Makes the window clear so only the inflated layout's own backgrounds show.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Set above view in dialog.
        this.setView(dialogView);

        firstHeader = dialogView.findViewById(R.id.header1);
        secondHeader = dialogView.findViewById(R.id.header2);
        qtyButton1 = dialogView.findViewById(R.id.btn1);
        qtyButton2 = dialogView.findViewById(R.id.btn2);
        qtyButton3 = dialogView.findViewById(R.id.btn3);
        qtyButton4 = dialogView.findViewById(R.id.btn4);
        qtyButton5 = dialogView.findViewById(R.id.btn5);

        priceLabel1 = dialogView.findViewById(R.id.txtPrice1);
        priceLabel2 = dialogView.findViewById(R.id.txtPrice2);
        priceLabel3 = dialogView.findViewById(R.id.txtPrice3);
        priceLabel4 = dialogView.findViewById(R.id.txtPrice4);
        priceLabel5 = dialogView.findViewById(R.id.txtPrice5);
    }

    /**
     * Draws the background used for the button of the current quantity.
     */
    private void setSelectedBackground(View view) {
        view.setBackground(activity.getResources().getDrawable(R.drawable.qty_selected));
    }

    private void updatePrices() {
        // Each label shows the rupee symbol, the total and "/-". For example, a price of 40 gives
        // totals of 40, 80, 120, 160 and 200 on labels 1 to 5.
        priceLabel1.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + itemPrice + "/-");
        priceLabel2.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + itemPrice * 2 + "/-");
        priceLabel3.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + itemPrice * 3 + "/-");
        priceLabel4.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + itemPrice * 4 + "/-");
        priceLabel5.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + itemPrice * 5 + "/-");
    }

    /**
     * Must be called after construction and on each reuse, because it updates every view and then
     * calls show itself.
     */
    public void configure(String headerText, int itemPrice, int selectedState) {
        this.headerText = headerText;
        this.itemPrice = itemPrice;
        this.selectedState = selectedState;

        firstHeader.setText(this.headerText);
        // The second header shows the unit price in the same format as the price labels.
        secondHeader.setText("per item : " + activity.getResources().getString(R.string.rupee_symbol) + " " + itemPrice + "/-");

        // Exactly one button gets the selected background. A selectedState outside 1 to 5 matches
        // no case, and the buttons keep whatever backgrounds they already had.
        switch (selectedState) {
            case 1:
                setSelectedBackground(qtyButton1);
                setUnselectedBackground(qtyButton2);
                setUnselectedBackground(qtyButton3);
                setUnselectedBackground(qtyButton4);
                setUnselectedBackground(qtyButton5);
                break;
            case 2:
                setUnselectedBackground(qtyButton1);
                setSelectedBackground(qtyButton2);
                setUnselectedBackground(qtyButton3);
                setUnselectedBackground(qtyButton4);
                setUnselectedBackground(qtyButton5);
                break;
            case 3:
                setUnselectedBackground(qtyButton1);
                setUnselectedBackground(qtyButton2);
                setSelectedBackground(qtyButton3);
                setUnselectedBackground(qtyButton4);
                setUnselectedBackground(qtyButton5);
                break;
            case 4:
                setUnselectedBackground(qtyButton1);
                setUnselectedBackground(qtyButton2);
                setUnselectedBackground(qtyButton3);
                setSelectedBackground(qtyButton4);
                setUnselectedBackground(qtyButton5);
                break;
            case 5:
                setUnselectedBackground(qtyButton1);
                setUnselectedBackground(qtyButton2);
                setUnselectedBackground(qtyButton3);
                setUnselectedBackground(qtyButton4);
                setSelectedBackground(qtyButton5);
                break;
        }

        // Recomputes the totals from the itemPrice stored above before the dialog is shown.
        updatePrices();

        this.show();
    }

    /**
     * Callback for a tapped button. The quantity arrives as a string from "1" to "5".
     */
    public interface QuantityListener {
        void onQuantitySelected(String quantity);
    }
}
