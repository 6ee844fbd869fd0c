/*
 * The constructor stores the values to show and the listener; onCreateView inflates the layout,
 * binds the views, fills the ticket code, the amount after the rupee symbol and the points label,
 * then attaches the Pay handler. Every tap on Pay reads the current checkbox and coupon field and
 * calls the listener again, since nothing disables the button or closes the sheet.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelravex.rsauser.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for paying a ticket: shows the ticket code and amount, lets the user spend the
 * wallet points and/or type a coupon code, and hands the choice to the listener on Pay. The sheet
 * stays open; the caller dismisses it once the payment has finished.
 */
public class PaymentBottomSheet extends BottomSheetDialogFragment {

    Activity activity;
    PaymentListener listener;
    String ticketCode, grandTotal, points;
    TextView ticketCodeText, amountText;
    CheckBox pointCheck;
    EditText couponInput;
    View payButton;

    /**
     * Both flags arrive as "1" or "0"; couponCode is the trimmed field text, which is "" whenever
     * isCoupon is "0".
     */
    public interface PaymentListener {
        void onPaymentConfirmed(String isPoint, String isCoupon, String couponCode);
    }

    public PaymentBottomSheet(Activity activity, PaymentListener listener, String ticketCode, String grandTotal, String points) {
        this.activity = activity;
        this.listener = listener;
        this.ticketCode = ticketCode;
        this.grandTotal = grandTotal;
        this.points = points;
    }

    /**
     * Must run before anything in onCreateView touches the views, since the fields are null until
     * then.
     */
    private void bindViews(View view) {
        ticketCodeText = view.findViewById(R.id.txtTicketCode);
        amountText = view.findViewById(R.id.txtTotalAmount);
        pointCheck = view.findViewById(R.id.chkPoint);
        couponInput = view.findViewById(R.id.edtCoupon);
        payButton = view.findViewById(R.id.btnPay);
    }

    private void setListeners() {
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go out as "1" or "0"; an empty coupon field means no coupon.
                String couponCode = couponInput.getText().toString().trim();
                // Example: points checked and "  ABC " typed give ("1", "1", "ABC"); box clear and
                // only spaces typed give ("0", "0", "").
                listener.onPaymentConfirmed(pointCheck.isChecked() ? "1" : "0",
                        couponCode.isEmpty() ? "0" : "1", couponCode);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_payment, container, false);
        bindViews(view);
        ticketCodeText.setText(ticketCode);
        // The amount is shown as received, after the rupee symbol resource and a space, with no
        // number formatting.
        amountText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + grandTotal);
        pointCheck.setText("Use wallet points (" + points + ")");
        setListeners();
        return view;
    }
}
