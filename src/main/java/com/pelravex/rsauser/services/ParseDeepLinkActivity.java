/*
 * Activity that opens for an incoming link. When the launching intent carries a URI, it shows that
 * URI's path in a long toast over the activity_parse_deep_link layout; a launch without data shows
 * only the layout.
 */
package com.pelravex.rsauser.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

public class ParseDeepLinkActivity extends AppCompatActivity {

    private void showUriPath(Uri uri) {
        Toast.makeText(this,uri.getPath(), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_deep_link);

        //getting intent data
        Intent appLinkIntent = getIntent();
        Uri appLinkData = appLinkIntent.getData();

        if (appLinkData != null) {
            showUriPath(appLinkData);
        }
    }
}
