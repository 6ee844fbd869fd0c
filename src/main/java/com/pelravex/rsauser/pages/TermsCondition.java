package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

/**
 * Terms of use: a short text under a header with a back button.
 */
public class TermsCondition extends AppCompatActivity {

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
        ((TextView) findViewById(R.id.txtHeader)).setText("Terms of use");
        ((TextView) findViewById(R.id.txtContent)).setText(getString(R.string.app_name)
                + " connects you with roadside helpers and workshops near you. By using it you "
                + "agree to give true details about yourself and your vehicles, to pay the price "
                + "shown for what you book, and to use it for your own vehicles only. The workshop "
                + "that accepts a request carries out the work.");
    }
}
