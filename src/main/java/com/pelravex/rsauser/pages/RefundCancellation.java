package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

/**
 * Refund and cancellation policy: a short text under a header with a back button.
 */
public class RefundCancellation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txtHeader)).setText("Refund and cancellation");
        ((TextView) findViewById(R.id.txtContent)).setText(getString(R.string.app_name)
                + " lets you cancel a service request before the workshop starts the work. What you"
                + " paid for a cancelled request goes back the way you paid it, and reward points "
                + "used for it return to your account.");
    }
}
