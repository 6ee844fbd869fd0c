/*
 * Shows one banner's image, title and description. Plain extras are read first; a "data" JSON
 * extra, when present, overrides them. The image path is appended to a fixed base URL and loaded
 * with Glide.
 */
package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

/**
 * Shows one banner: its image, title and description. The banner strip sends "img", "title" and
 * "description"; the home page's other banners send the banner's JSON in "data".
 */
public class BannerPagerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_pager);
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Any of these may be null when the sender used "data" instead.
        String img = getIntent().getStringExtra("img");
        String title = getIntent().getStringExtra("title");
        String description = getIntent().getStringExtra("description");
        if (getIntent().hasExtra("data")) {
            try {
                JSONObject banner = new JSONObject(getIntent().getStringExtra("data"));
                // getString throws if "img2" is missing. The catch then keeps all three extras'
                // values, since img is assigned before title and description.
                img = banner.getString("img2");
                title = banner.optString("title");
                description = banner.optString("description");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((TextView) findViewById(R.id.txtTitle)).setText(title);
        ((TextView) findViewById(R.id.txtDes)).setText(description);
        // img is a relative path; if it is null, the string "null" is appended to the base URL.
        Glide.with(this).load("https://www.carservice.example/" + img).into((ImageView) findViewById(R.id.img));
    }
}
