/*
 * Shows a points reward under a scratch card and reports the scratch to the server. onCreate loads
 * the saved user from preferences and reads the coupon and an integer from the launching intent.
 * setupViews then fills the text views and arms the scratch listener. Scratching past the
 * threshold disarms the listener and calls submitScratchReward, which posts the user token and
 * coupon id as JSON through Volley. The reply's isSuccess flag chooses RESULT_OK or
 * RESULT_CANCELED, a failed request gives RESULT_CANCELED, and both finish with the integer echoed
 * under "result".
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.CouponPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.google.gson.Gson;

import in.myinnos.androidscratchcard.ScratchCard;

import org.json.JSONObject;

public class ScratchRewardPoints extends AppCompatActivity {


    Gson gson;
    Activity activity;
    UserPojo user;
    Dialog progressDialog;


    ScratchCard scratchCard;
    TextView descriptionText,pointText, labelText;
    ImageView backButton;
    CouponPojo coupon;

    /**
     * Set from the "data2" extra and returned unchanged as a string in the result intents, e.g. 12
     * is returned as "12".
     */
    int resultValue = 0;

    private void setupViews() {
        descriptionText = findViewById(R.id.txtDescription);
        labelText = findViewById(R.id.coupon_label);
        descriptionText.setText(coupon.getDescription());
        backButton = findViewById(R.id.back);
        scratchCard = findViewById(R.id.scratchCard);
        pointText = findViewById(R.id.txtPoint);
        pointText.setText(coupon.getPoint());
        labelText.setText(coupon.getCouponLabel());
        scratchCard.setScratchWidth(100);

        scratchCard.setOnScratchListener(new ScratchCard.OnScratchListener() {
            @Override
            public void onScratch(ScratchCard scratchCard, float visibility) {
                // Submit once more than 60% of the card has been scratched
                if (visibility > 0.6) {
                    // The card goes on reporting visibility while the user scratches, so the
                    // listener is removed first to make the post happen only once.
                    scratchCard.setOnScratchListener(null);
                    submitScratchReward();
                }
            }
        });
    }
    private void submitScratchReward() {
        // Shown while the request is in flight and dismissed by the success listener.
        progressDialog.show();
        String url = "https://api.rewards.example/user/v2/imartapi_userScratchRewardPoint";
        Request< String > request = new StringRequest(
                Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    // A missing isSuccess or message throws into the catch below, which dismisses
                    // the dialog and toasts the error but sets no result and keeps the screen
                    // open.
                    if (responseJSON.getBoolean("isSuccess")) {
                        Intent intent = new Intent();
                        intent.putExtra("result", ""+resultValue);
                        setResult(RESULT_OK, intent);
                        ScratchRewardPoints.this.activity.finish();

                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("result", ""+resultValue);
                        setResult(RESULT_CANCELED, intent);
                        ScratchRewardPoints.this.activity.finish();

                    }
                    progressDialog.dismiss();
                    Toast.makeText(ScratchRewardPoints.this.activity, responseJSON.getString("message"), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network, timeout or HTTP error status ends the screen as cancelled, still
                // carrying resultValue.
                error.printStackTrace();
                Intent intent = new Intent();
                intent.putExtra("result", ""+resultValue);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        }) {
            @Override
            public byte[] getBody() {
                // An empty body is sent if the JSON cannot be built, since the exception is only
                // logged.
                String dataInString = "";
                try {
                    JSONObject postData = new JSONObject();
                    postData.put("user_token", user.getTokenId());
                    postData.put("coupon_id", ""+coupon.getId());
                    dataInString = postData.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return dataInString.getBytes();
            }
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // One retry after a 2500 ms timeout; the 1.0 multiplier doubles the timeout to 5000 ms for
        // that retry.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scratch_reward_points);
        activity = this;
        gson = new Gson();
        progressDialog = com.pelravex.rsauser.utils.UiHelper.createProgressDialog(activity);
        // user is left null when nothing is stored under USERPOJO; getBody needs it for the token,
        // so a saved user is required before scratching.
        if (new PreferenceHelper(activity).hasKey("USERPOJO")) {
            String userJson = new PreferenceHelper(activity).getString("USERPOJO");
            user = gson.fromJson(userJson, UserPojo.class);
        }

        // Integer.parseInt throws NumberFormatException if data2 is missing or not a decimal
        // number, and onCreate then fails.
        coupon = gson.fromJson(getIntent().getStringExtra("data1"), CouponPojo.class);
        resultValue = Integer.parseInt(getIntent().getStringExtra("data2"));

        // Runs after coupon is parsed because it reads coupon, and before the back listener
        // because it assigns backButton.
        setupViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by back calls no setResult, so the caller sees RESULT_CANCELED with null
                // data and nothing is submitted.
                onBackPressed();
            }
        });
    }
}
