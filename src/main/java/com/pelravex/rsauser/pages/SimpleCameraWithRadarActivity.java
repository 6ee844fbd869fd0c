package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;

/**
 * Radar camera entry of NearByActivity. The device camera does not run here, so the screen shows
 * the service name and the position it was opened for ("name", "lat", "long") with a back button.
 */
public class SimpleCameraWithRadarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_camera_with_radar);
        ((TextView) findViewById(R.id.txtName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.txtLocation)).setText(getIntent().getStringExtra("lat") + ", " + getIntent().getStringExtra("long"));
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
