/*
 * Activity that only inflates the ticket payment layout when it is created and adds no logic of
 * its own.
 */
package com.pelravex.rsauser.pages;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

public class TicketPaymentPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_payment_page);
    }
}
