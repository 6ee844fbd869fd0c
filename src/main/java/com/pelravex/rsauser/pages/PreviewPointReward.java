/*
 * Points reward detail screen. The coupon JSON in "data1" is parsed with Gson, and setupViews
 * shows the description, label, points and validity. Parsing must come first, because setupViews
 * reads the coupon immediately.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.CouponPojo;
import com.google.gson.Gson;

/**
 * Shows already scratched reward points from the "data1" extra (coupon JSON): the points won and
 * their validity.
 */
public class PreviewPointReward extends AppCompatActivity {

    Gson gson;
    Activity activity;

    TextView descriptionText, pointText, labelText, validityText;
    ImageView backButton;
    CouponPojo coupon;

    private void setupViews() {
        descriptionText = findViewById(R.id.txtDescription);
        labelText = findViewById(R.id.coupon_label);
        pointText = findViewById(R.id.txtPoint);
        validityText = findViewById(R.id.txtExpire);
        backButton = findViewById(R.id.back);

        descriptionText.setText(coupon.getDescription());
        labelText.setText(coupon.getCouponLabel());
        pointText.setText(coupon.getPoint());
        // The null check comes before comparing with 1; any other value shows "Valid till" with
        // the end date.
        if (coupon.getNeverExpire() != null && coupon.getNeverExpire() == 1) {
            validityText.setText("Never expires");
        } else {
            validityText.setText("Valid till " + coupon.getValidTo());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_point_reward);
        activity = this;
        gson = new Gson();
        coupon = gson.fromJson(getIntent().getStringExtra("data1"), CouponPojo.class);

        setupViews();

        // backButton is only assigned inside setupViews, so this listener has to come after that
        // call.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
