/*
 * Second login step. The token from the previous step and the typed OTP are posted as JSON. On
 * isSuccess the "response" object is saved under "USERPOJO" and the app restarts at
 * HomeMainActivity in a new task; otherwise the server message is shown. A spinner view is shown
 * for the whole round trip.
 */
package com.pelravex.rsauser.pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;

import org.json.JSONObject;

/**
 * Checks the login OTP for the token_id that LoginBottomSheet got. The OTP box is filled from the
 * sent OTP; on success the user profile is kept under "USERPOJO" and the app restarts at
 * HomeMainActivity.
 */
public class LoginOtpVerfyPage extends AppCompatActivity {

    EditText otpField;
    View verifyButton, loader;
    /**
     * Read from the intent in onCreate and only used when the body is built, so it must be set
     * before the first verify tap.
     */
    private String tokenId;

    private void bindViews() {
        loader = findViewById(R.id.viewLoader);
        otpField = findViewById(R.id.txtEnterOtp);
        verifyButton = findViewById(R.id.btnVerify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or blank OTP never reaches the network.
                if (otpField.getText().toString().trim().equals("")) {
                    Toast.makeText(LoginOtpVerfyPage.this, "Enter OTP First!", Toast.LENGTH_SHORT).show();
                } else if (NetworkHelper.isConnected(LoginOtpVerfyPage.this)) {
                    verifyOtp();
                } else {
                    Toast.makeText(LoginOtpVerfyPage.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void verifyOtp() {
        loader.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service.example/user/v2/verifyLoginOtp", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // Hidden before parsing, so the spinner also goes away when the reply is not
                    // valid JSON.
                    loader.setVisibility(View.GONE);
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("isSuccess")) {
                        // The whole "response" object is stored as a string, and other screens
                        // deserialize it as UserPojo.
                        new PreferenceHelper(LoginOtpVerfyPage.this).putString("USERPOJO", responseObject.getJSONObject("response").toString());
                        Intent intent = new Intent(LoginOtpVerfyPage.this, HomeMainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes the login screens from the back stack,
                        // so back cannot return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(LoginOtpVerfyPage.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.setVisibility(View.GONE);
                    Toast.makeText(LoginOtpVerfyPage.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        loader.setVisibility(View.GONE);
                        Toast.makeText(LoginOtpVerfyPage.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public byte[] getBody() {
                String finalBody = "";
                try {
                    JSONObject jsonBody = new JSONObject();
                    // The JSON body carries the token_id and the OTP as typed, trimmed of spaces.
                    jsonBody.put("token_id", tokenId);
                    jsonBody.put("otp", otpField.getText().toString().trim());
                    finalBody = jsonBody.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return finalBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };

        // A 2500 ms timeout with one retry; with a multiplier of 1 the retry waits 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                2500,
                1,
                1);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_otp_verfy_page);
        // Views are bound before the OTP is prefilled below, since that step writes into otpField.
        bindViews();
        tokenId = getIntent().getStringExtra(RequestKeys.TOKEN_ID);
        // The OTP the server sent fills the box, as ForgetActivity does with "random".
        if (getIntent().hasExtra(RequestKeys.RANDOM_KEY)) {
            otpField.setText(getIntent().getStringExtra(RequestKeys.RANDOM_KEY));
        }
    }
}
