/*
 * Coupon detail screen. The coupon JSON in "data1" is parsed with Gson, its fields fill the views,
 * and its code can be copied to the clipboard. The coupon must be parsed before setupViews, which
 * reads it straight away.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.CouponPojo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

/**
 * Shows an already scratched coupon from the "data1" extra (coupon JSON): its reward, its code
 * with a copy button, and its validity.
 */
public class PreviewCouponReward extends AppCompatActivity {

    Gson gson;
    Activity activity;

    TextView descriptionText, priceText, labelText, codeText, validityText;
    ImageView backButton, previewImage, copyButton;
    /**
     * Set once in onCreate; every view and the copy handler read this instance.
     */
    CouponPojo coupon;

    private void setupViews() {
        descriptionText = findViewById(R.id.txtDescription);
        labelText = findViewById(R.id.coupon_label);
        priceText = findViewById(R.id.txtPrice);
        codeText = findViewById(R.id.txtCode);
        validityText = findViewById(R.id.txtExpire);
        backButton = findViewById(R.id.back);
        previewImage = findViewById(R.id.imgScracthPreview);
        copyButton = findViewById(R.id.btnCopy);

        descriptionText.setText(coupon.getDescription());
        labelText.setText(coupon.getCouponLabel());
        // The rupee symbol, a space, then the amount, for example "₹ 50" when getOffPrice gives
        // 50.
        priceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + coupon.getOffPrice());
        codeText.setText(coupon.getCouponCode());
        // The coupon_reward drawable shows until the scratch image has loaded.
        Glide.with(activity).load(coupon.getScratchImg())
                .placeholder(activity.getResources().getDrawable(R.drawable.coupon_reward)).into(previewImage);
        // getNeverExpire may be null, so it is checked before the comparison; only a value of 1
        // hides the end date.
        if (coupon.getNeverExpire() != null && coupon.getNeverExpire() == 1) {
            validityText.setText("Never expires");
        } else {
            validityText.setText("Valid till " + coupon.getValidTo());
        }

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the code string; "Coupon Code" is the clip's label.
                clipboard.setPrimaryClip(ClipData.newPlainText("Coupon Code", coupon.getCouponCode()));
                Toast.makeText(activity, "Copied Coupon Code", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_coupon_reward);
        activity = this;
        gson = new Gson();
        // A missing "data1" gives null and a null coupon, which setupViews would then dereference.
        coupon = gson.fromJson(getIntent().getStringExtra("data1"), CouponPojo.class);

        setupViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
