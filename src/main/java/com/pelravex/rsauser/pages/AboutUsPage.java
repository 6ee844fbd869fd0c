/*
 * Static text screen: a header, a back arrow that closes it, and body text made from the app name
 * followed by the text field.
 */
package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

/**
 * About page: a short text about the app under a header with a back button. The other text pages
 * (terms, privacy, refunds) are this page with their own header and text.
 */
public class AboutUsPage extends AppCompatActivity {

    String header = "About us";
    /**
     * Starts with a space because the app name string is put directly in front of it, giving "<app
     * name> helps car owners…".
     */
    String text = " helps car owners on the road and at the workshop: roadside assistance around "
            + "the clock, car services and packages from nearby workshops, spare parts, tyres "
            + "and batteries, and rewards for inviting friends.";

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
        ((TextView) findViewById(R.id.txtHeader)).setText(header);
        ((TextView) findViewById(R.id.txtContent)).setText(getString(R.string.app_name) + text);
    }
}
