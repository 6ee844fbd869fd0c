/*
 * A bottom sheet that collects a mobile number and an optional referral code and posts them as
 * JSON through the app's shared Volley queue. On success it reads a token and a random value from
 * the reply and passes them to the OTP verification page. onCreateView binds the views before
 * wiring listeners and building the progress dialog, because both steps use those fields. The
 * progress dialog is shown when a request starts and dismissed on every outcome: success, server
 * refusal, unparseable reply or network error.
 */
package com.pelravex.rsauser.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.ClickListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.LoginOtpVerfyPage;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.json.JSONObject;

public class LoginBottomSheet extends BottomSheetDialogFragment {

    Activity activity;
    EditText mobileInput;
    ClickListener loginCallback;
    TextView termsText;
    View hideButton;
    View loginButton;
    Dialog progressDialog;
    /**
     * Guards loginCallback so it runs once per sheet instance, on the first focus change of the
     * mobile field, whether focus is gained or lost.
     */
    boolean focusHandled = false;
    EditText referralInput;

    public LoginBottomSheet(Activity activity, ClickListener loginCallback) {
        this.activity = activity;
        this.loginCallback = loginCallback;
    }

    private void bindViews(View view) {
        termsText = view.findViewById(R.id.txtTnC);
        hideButton = view.findViewById(R.id.btnHide);
        loginButton = view.findViewById(R.id.btnLogin);
        mobileInput = view.findViewById(R.id.editMobile);
        referralInput = view.findViewById(R.id.edtReferal);
    }

    /**
     * Requires onCreateView to have run, since it uses progressDialog and both input fields.
     */
    private void submitLogin() {
        progressDialog.show();
        String url = "https://www.service.example/user/v2/loginRegister";
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // When isSuccess is false, only the server's message is shown and the
                            // sheet stays open for another try.
                            if (responseObject.getBoolean("isSuccess")) {
                                String token = responseObject.getJSONObject("response").getString("token_id");
                                String random = responseObject.getJSONObject("response").getString("random");
                                Intent intent = new Intent(activity, LoginOtpVerfyPage.class);
                                intent.putExtra(RequestKeys.TOKEN_ID, "" + token);
                                intent.putExtra(RequestKeys.RANDOM_KEY, "" + random);
                                // The sheet is dismissed before the OTP page starts, so the user
                                // does not return to it from that page.
                                dismiss();
                                activity.startActivity(intent);
                                Toast.makeText(activity, "" + responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, "" + responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are logged and leave the sheet open with no message to
                // the user.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                JSONObject params = new JSONObject();
                String postData = "";
                try {
                    params.put("mobile", mobileInput.getText().toString());
                    params.put("device_id", UiHelper.getDeviceId(activity));
                    params.put("referral_code", referralInput.getText().toString().trim());
                    postData = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return postData.getBytes();
            }
        };
        // Uses Volley's stock timeout, retry count and backoff, applied to this single request.
        DefaultRetryPolicy retry = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retry);
        queue.add(request);
    }

    private void setListeners() {
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The flag is set even if the callback throws, so a failing callback is not
                // retried on later focus changes.
                if (!focusHandled) {
                    try {
                        loginCallback.onAction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    focusHandled = true;
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline this helper already shows a toast, so no request is made and
                // nothing else is needed here.
                if (NetworkHelper.checkConnectionWithToast(activity)) {
                    submitLogin();
                }
            }
        });
    }

    private void setupContent() {
        progressDialog = UiHelper.createProgressDialog(activity);
        UiHelper.setTermsText(termsText, activity);
    }

    /**
     * Only works after onCreateView has bound mobileInput; before that the field is null.
     */
    public void setMobile(String mobile) {
        mobileInput.setText(mobile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_login, container, false);
        bindViews(view);
        setListeners();
        setupContent();
        return view;
    }
}
