/*
 * Drives a two-step password reset screen. First the user enters a 10-character mobile number, and
 * the app posts it to the forgot-password endpoint. On success it swaps to a second panel for the
 * OTP and a new password. The first response supplies an id kept in resetId, which the second
 * request posts along with the new password and the OTP. Both network calls share the loader view,
 * which is shown before queueing and hidden on every response path. The number panel is shown on
 * creation, and the OTP panel only becomes visible after a successful first request.
 */
package com.pelravex.rsauser.pages;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pelravex.rsauser.utils.NetworkHelper;

import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

    ImageView backArrow;
    EditText numberField, otpField, passwordField, confirmPasswordField;
    /**
     * Each eye view toggles its own field. The visibility of the matching eye-off view doubles as
     * the record of whether that field is currently shown in plain text.
     */
    View passwordEye, confirmPasswordEye, passwordEyeOff, confirmPasswordEyeOff;
    View submitNumberButton, submitOtpButton, enterNumberLayout, enterOtpLayout, loader;
    /**
     * Id returned by the OTP request. It stays null until that request succeeds, and resetPassword
     * sends it as "id".
     */
    private String resetId;

    /**
     * Masks the field's text and hides the indicator view. The eye click listeners read the
     * indicator's GONE state as "masked".
     */
    private void hidePassword(EditText editText, View view) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the field's text as plain characters and makes the indicator visible, so the next
     * toggle sees the field as unmasked.
     */
    private void showPassword(EditText editText, View view) {
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Each submit button checks its input first, then connectivity, and only then starts its
     * request. No request is queued offline or with rejected input.
     */
    private void setClickListeners() {
        submitNumberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length is counted after trimming and counts characters of any kind, so 9 or
                // 11 characters get the toast while exactly 10 pass on.
                if (numberField.getText().toString().trim().length() != 10) {
                    Toast.makeText(ForgetActivity.this, "Invalid Number", Toast.LENGTH_SHORT).show();
                } else if(NetworkHelper.isConnected(ForgetActivity.this)) {
                    requestOtp();
                } else {
                    Toast.makeText(ForgetActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
        submitOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInputs shows its own toast when it fails, so nothing more is shown here
                // when it returns false.
                if (validateInputs()) {
                    if (NetworkHelper.isConnected(ForgetActivity.this)) {
                        resetPassword();
                    } else {
                        Toast.makeText(ForgetActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView, because every lookup searches the inflated activity_forget
     * layout. setClickListeners relies on these fields being assigned first.
     */
    private void bindViews() {
        loader = findViewById(R.id.viewLoader);
        submitOtpButton = findViewById(R.id.viewSubmitOtp);
        otpField = findViewById(R.id.txtEnterOtp);
        backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        submitNumberButton = findViewById(R.id.submitNumber);
        numberField = findViewById(R.id.number);
        enterNumberLayout = findViewById(R.id.lnrEnterNumberLayout);
        enterOtpLayout = findViewById(R.id.lnrEnterOtpLayout);
        passwordField = findViewById(R.id.txtPassowrd);
        confirmPasswordField = findViewById(R.id.txtConfirmPassowrd);
        confirmPasswordEyeOff = findViewById(R.id.noSeePassword2);
        confirmPasswordEye = findViewById(R.id.eyePassword2);
        passwordEye = findViewById(R.id.eyePassword1);
        passwordEyeOff = findViewById(R.id.noSeePassword1);
        passwordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The eye-off view being GONE means the text is currently masked, so this click
                // reveals it; otherwise the click masks it again.
                if (passwordEyeOff.getVisibility() == View.GONE) {
                    showPassword(passwordField, passwordEyeOff);
                } else {
                    hidePassword(passwordField, passwordEyeOff);
                }
            }
        });
        confirmPasswordEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (confirmPasswordEyeOff.getVisibility() == View.GONE) {
                    showPassword(confirmPasswordField, confirmPasswordEyeOff);
                } else {
                    hidePassword(confirmPasswordField, confirmPasswordEyeOff);
                }
            }
        });
    }

    private void showNumberStep() {
        enterNumberLayout.setVisibility(View.VISIBLE);
        enterOtpLayout.setVisibility(View.GONE);
    }

    private void showOtpStep() {
        enterNumberLayout.setVisibility(View.GONE);
        enterOtpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order: OTP present, password present, then password equal to the confirmation,
     * all compared after trimming. The first failure stops the checks and toasts its message. Only
     * the matching case returns true; every other path returns validation, which stays false.
     * Example: OTP "1234", password "abc" and confirmation "abd" reach the last branch and show
     * the mismatch message.
     */
    private boolean validateInputs() {
        String message;
        boolean validation = false;
        if (otpField.getText().toString().trim().equals("")) {
            message = "Enter OTP First!";
        }
        else if (passwordField.getText().toString().trim().equals("")) {
            message = "Choose your password";
        } else if (passwordField.getText().toString().trim().equals(confirmPasswordField.getText().toString().trim())) {
            return true;
        } else {
            message = "Password Doesn't match";
        }

        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return validation;
    }

    /**
     * Posts the entered number as {"mobile": ...}. On an isSuccess response it switches to the OTP
     * panel and stores the "response" string as resetId. Otherwise it toasts the server's message.
     * Parse failures and transport errors both hide the loader and toast.
     */
    private void requestOtp() {
        loader.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/forgotpassword", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    // The loader is hidden before parsing, so a JSONException thrown during
                    // parsing still leaves it hidden, and the catch hides it again.
                    loader.setVisibility(View.GONE);
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("isSuccess")) {
                        showOtpStep();
                        resetId = responseObject.getString("response");
                        if(responseObject.has("random")){
                            otpField.setText(responseObject.getString("random"));
                        }
                    } else {
                        Toast.makeText(ForgetActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.setVisibility(View.GONE);
                    Toast.makeText(ForgetActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        loader.setVisibility(View.GONE);
                        Toast.makeText(ForgetActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public byte[] getBody() {
                // Starts empty, so if building the JSON fails the request sends a zero-length body
                // instead of throwing out of getBody.
                String finalBody = "";
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("mobile", numberField.getText().toString());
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

        // Volley's DefaultRetryPolicy takes an initial timeout of 2500 ms, one retry and a backoff
        // multiplier of 1. The retry's timeout therefore becomes 2500 + 2500×1 = 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                2500,
                1,
                1);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Sends resetId, the new password and the OTP as "id", "password" and "random". It needs
     * requestOtp to have succeeded first; the button that triggers it sits in the OTP panel, which
     * is only shown then. On success it toasts and leaves through onBackPressed. On failure the
     * screen stays open so the user can correct the input.
     */
    private void resetPassword() {
        loader.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/verifyforgototp", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("isSuccess")) {
                        Toast.makeText(ForgetActivity.this, "Password Updated Successfully.", Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        Toast.makeText(ForgetActivity.this, responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loader.setVisibility(View.GONE);
                    Toast.makeText(ForgetActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        loader.setVisibility(View.GONE);
                        Toast.makeText(ForgetActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {

            @Override
            public byte[] getBody() {
                String finalBody = "";
                try {
                    JSONObject jsonBody = new JSONObject();
                    // These values are read when Volley builds the body at send time, not when
                    // resetPassword is called.
                    jsonBody.put("id", resetId);
                    jsonBody.put("password", passwordField.getText().toString());
                    jsonBody.put("random", otpField.getText().toString());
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

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                2500,
                1,
                1);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * The order matters. The content view must exist before binding, binding must come before the
     * listeners, and the number panel is then forced visible whatever the layout's default is.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        bindViews();
        setClickListeners();
        showNumberStep();
    }
}
