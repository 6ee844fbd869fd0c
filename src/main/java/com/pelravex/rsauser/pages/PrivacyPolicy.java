package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

/**
 * Privacy policy: a short text under a header with a back button.
 */
public class PrivacyPolicy extends AppCompatActivity {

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
        ((TextView) findViewById(R.id.txtHeader)).setText("Privacy policy");
        ((TextView) findViewById(R.id.txtContent)).setText(getString(R.string.app_name)
                + " uses your mobile number to sign you in, your location to find help and "
                + "workshops near you, and your vehicle details to show what suits it. These "
                + "details go only to our servers and to the workshop you book with.");
    }
}
