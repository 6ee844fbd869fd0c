/*
 * Shows the signed-in user's profile for editing and sends changes to the server in Volley POST
 * requests. onCreate reads the saved user from preferences, binds the views, wires the listeners
 * and then loads the server's profile, which replaces the user field and fills the views. The
 * update button stays disabled until that fill runs. Birthday and gender edits are written into
 * the shared user object as they happen, while an email change must first pass a verification
 * request that stores it in newEmail. A successful update saves the merged user back to
 * preferences under USERPOJO and restarts the home screen as a new task.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.customviews.DatePickerFragment;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.UserVehiclePojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UpdateProfile extends AppCompatActivity {

    EditText nameInput, birthdayInput, emailInput, mobileInput;
    RadioButton maleButton, femaleButton;
    View mobileVerifiedIcon, verifyEmailButton, emailVerifiedIcon, verifyMobileButton;
    View addBirthdayButton, logoutButton, updateButton;
    ImageView backArrow;
    /**
     * Shown by the update and email-verification requests and dismissed on every outcome of those
     * requests; loadProfile only dismisses it.
     */
    Dialog progressDialog;
    Activity activity;
    /**
     * Current profile: it starts as the copy saved in preferences, is replaced by the server copy
     * in loadProfile, and is changed by the birthday and gender listeners before it is sent and
     * saved.
     */
    UserPojo user;
    Gson gson;
    PreferenceHelper preferences;
    /**
     * newEmail holds the address accepted by the verification request and stays empty until one
     * succeeds. newMobile, when non-empty, replaces the saved mobile after a successful update.
     */
    String newEmail = "", newMobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        activity = this;
        progressDialog = UiHelper.createProgressDialog(activity);
        gson = new Gson();
        preferences = new PreferenceHelper(activity);
        // The stored JSON supplies the token that the profile request needs, because loadProfile's
        // body reads it from this object.
        user = gson.fromJson(preferences.getString("USERPOJO"), UserPojo.class);
        // init must run before setClickListeners, which attaches listeners to the views that init
        // finds.
        init();
        setClickListeners();
        // Disabled so that nothing can be sent until populateProfileViews has filled the fields
        // from the server copy and re-enabled it.
        updateButton.setEnabled(false);
        loadProfile();
    }

    /**
     * Fetches the profile for the saved token and, when isSuccess is true, swaps in the server
     * copy and fills the views. If isSuccess is false, the views stay empty and the update button
     * stays disabled.
     */
    private void loadProfile() {
        Request<String> postRequest = new StringRequest(Request.Method.POST,
                "https://www.service-portal.example/user/v2/getProfileData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {
                        String userToken = "";
                        if (user != null)
                            userToken = user.getTokenId();
                        // The refreshed profile is parsed from response.user_profile, and its own
                        // token is overwritten on the next line.
                        user = gson.fromJson(jsonObject.getJSONObject("response").getJSONObject("user_profile").toString(), UserPojo.class);
                        // keep the current user token on the refreshed profile
                        user.setTokenId(userToken);
                        populateProfileViews();
                    }
                    progressDialog.dismiss();

                } catch (Exception e) {
                    String message = "Cannot connect to Internet...Please check your connection!";
                    if (e instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (e instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (e instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (e instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (e instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (e instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = e.getMessage();
                    }
                    // Prefixing with an empty string turns a null message into the text "null"
                    // instead of passing null to the toast.
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();

            }
        }

        ) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // If building the JSON throws, this empty string is returned, so the request goes
                // out with a zero-length body.
                String jsonInputString = "";
                try {
                    final JSONObject object = new JSONObject();
                    object.put("user_token", user.getTokenId());
                    jsonInputString = object.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonInputString.getBytes();
            }
        };

        // Volley waits 2500 ms and then retries once. With a backoff multiplier of 1.0, the
        // retry's timeout grows to 2500 + 2500 × 1.0 = 5000 ms.
        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(this);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);

    }

    /**
     * Copies user into the views. A non-empty email counts as verified, so the field is locked and
     * the verify button hidden. A non-empty mobile shows its verified icon but leaves the field
     * editable. An empty or null value shows the verify button instead.
     */
    private void populateProfileViews() {
        nameInput.setText(user.getName());

        if ((user.getEmail() != null) && !user.getEmail().equals("")) {
            emailInput.setText(user.getEmail());
            emailVerifiedIcon.setVisibility(View.VISIBLE);
            verifyEmailButton.setVisibility(View.GONE);
            emailInput.setEnabled(false);
        } else {
            emailInput.setText(user.getEmail());
            emailVerifiedIcon.setVisibility(View.GONE);
            verifyEmailButton.setVisibility(View.VISIBLE);
        }

        if ((user.getMobile() != null) && !user.getMobile().equals("")) {
            mobileInput.setText(user.getMobile());
            mobileVerifiedIcon.setVisibility(View.VISIBLE);
            verifyMobileButton.setVisibility(View.GONE);
        } else {
            mobileInput.setText(user.getMobile());
            mobileVerifiedIcon.setVisibility(View.GONE);
            verifyMobileButton.setVisibility(View.VISIBLE);
        }

        // Gender "1" checks male and "2" checks female; "0" or any other value leaves both
        // unchecked. Checking a button fires its listener, which writes the same code back into
        // user.
        if (!user.getGender().equals("0") && user.getGender().equals("1")) {
            maleButton.setChecked(true);
        }

        if (!user.getGender().equals("0") && user.getGender().equals("2")) {
            femaleButton.setChecked(true);
        }

        // The birthday text is replaced only when the server has one, so an empty dob keeps
        // whatever the field already shows.
        if ((user.getDob() != null) && !user.getDob().equals("")) {
            birthdayInput.setText(user.getDob());
        }

        // This is the only place the button is enabled, so an update becomes possible only after a
        // successful profile load.
        updateButton.setEnabled(true);

    }

    /**
     * Binds the layout views to fields, so it must run before any method that touches them.
     */
    private void init() {
        backArrow = findViewById(R.id.backArrow);
        nameInput = findViewById(R.id.edtName);
        birthdayInput = findViewById(R.id.edtDateBirth);
        emailInput = findViewById(R.id.edtEmail);
        mobileInput = findViewById(R.id.edtMobile);
        maleButton = findViewById(R.id.male);
        femaleButton = findViewById(R.id.female);
        mobileVerifiedIcon = findViewById(R.id.imgMobileVerify);
        emailVerifiedIcon = findViewById(R.id.imgEmailVerify);
        verifyMobileButton = findViewById(R.id.btnVerifyMobile);
        addBirthdayButton = findViewById(R.id.btnAddBirthday);
        verifyEmailButton = findViewById(R.id.btnVerifyEmail);
        logoutButton = findViewById(R.id.logout);
        updateButton = findViewById(R.id.update);
    }

    private void setClickListeners() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateProfile();
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new PreferenceHelper(activity).logout(activity);
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        addBirthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen month is shifted by one before display. For example, day 5 and month
                // 2 give padTwoDigits("5") + "/" + padTwoDigits("3") + "/" + year. The same text
                // is stored as user's dob, which is what updateProfile sends.
                DatePickerFragment datePickerFragment = new DatePickerFragment("Your Birthday", new DatePickerFragment.DateChosenListener() {
                    @Override
                    public void onDateChosen(int year, int month, int day) {
                        birthdayInput.setText(UiHelper.padTwoDigits("" + day) + "/" +
                                UiHelper.padTwoDigits("" + (month + 1)) + "/" + year);
                        user.setDob(birthdayInput.getText().toString());
                    }
                });
                datePickerFragment.show(getSupportFragmentManager(), "Date Picker");
            }
        });

        // Each listener writes its code whenever the checked state changes, whatever isChecked is.
        // updateProfile builds its gender from the buttons' checked state, while user's gender is
        // what gets saved to preferences.
        maleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // user is null when preferences held no profile, hence the guard.
                if (user != null) {
                    user.setGender("1");
                }
            }
        });

        femaleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (user != null) {
                    user.setGender("2");
                }
            }
        });

        verifyEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is checked locally before any request, so a rejected address sends
                // nothing.
                if (isValidEmail(emailInput.getText().toString())) {
                    sendEmailVerification();
                } else {
                    Toast.makeText(activity, "Invalid email", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN =
                "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(email);
        return matcher.find();
    }

    /**
     * Posts the edited profile. On isSuccess it merges any verified changes into user, attaches
     * the last vehicle from preferences, saves the result and restarts the home screen. Otherwise
     * the server's message is shown and the page stays open.
     */
    private void updateProfile() {
        progressDialog.show();
        Request<String> postRequest = new StringRequest(Request.Method.POST,
                "https://www.service-portal.example/user/v2/updateUser", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {

                        // An empty value means nothing new was accepted, so the saved value stays.
                        if (!newMobile.equals(""))
                            user.setMobile(newMobile);

                        if (!newEmail.equals(""))
                            user.setEmail(newEmail);

                        // The vehicle comes from the stored last-vehicle JSON, not from the server
                        // reply, so the saved user keeps the vehicle held locally.
                        user.setUserVehiclePojo(gson.fromJson(preferences.getLastVehicle(), UserVehiclePojo.class));
                        PreferenceHelper preferenceHelper = new PreferenceHelper(UpdateProfile.this);
                        // Saved under the same USERPOJO key that onCreate reads, so the next visit
                        // starts from this merged copy.
                        preferenceHelper.putString("USERPOJO", gson.toJson(user));
                        Intent intent = new Intent(UpdateProfile.this,
                                HomeMainActivity.class);
                        // CLEAR_TASK together with NEW_TASK drops this page and everything below
                        // it, so Back does not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        Toast.makeText(UpdateProfile.this, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    Toast.makeText(UpdateProfile.this, e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(UpdateProfile.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                error.printStackTrace();

            }
        }

        ) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // If building the JSON throws, an empty body is sent, as in loadProfile.
                String jsonInputString = "";
                try {
                    final JSONObject object = new JSONObject();
                    object.put("user_token", user.getTokenId());
                    // Gender is taken from the buttons: male gives "1", female gives "2", and
                    // neither gives "0".
                    object.put("gender", maleButton.isChecked() ? "1" : (femaleButton.isChecked() ? "2" : "0"));
                    object.put("name", nameInput.getText().toString());
                    // dob comes from user and email from the verified newEmail or user, not the
                    // input fields, so a typed email that has not been verified is not sent.
                    object.put("dob", user.getDob());
                    object.put("email", newEmail.equals("") ? user.getEmail() : newEmail);
                    object.put("user_token", user.getTokenId());
                    jsonInputString = object.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonInputString.getBytes();
            }
        };

        // Same timing as the profile load: one retry, with the timeout going from 2500 ms to 5000
        // ms.
        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(this);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Asks the server to verify the typed email. The server's message is shown either way, and
     * only on isSuccess is the address kept in newEmail and marked verified. A false isSuccess, a
     * parse failure and a network error all clear the field through resetEmailVerification.
     */
    private void sendEmailVerification() {
        progressDialog.show();
        Request<String> postRequest = new StringRequest(Request.Method.POST,
                "https://www.service-portal.example/user/v2/setNewEmailVerify", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getBoolean("isSuccess")) {
                        // Read from the field again when the reply arrives, so the kept value is
                        // whatever the field holds at that moment.
                        newEmail = emailInput.getText().toString();
                        verifyEmailButton.setVisibility(View.GONE);
                        emailVerifiedIcon.setVisibility(View.VISIBLE);
                    } else {
                        resetEmailVerification();
                    }

                } catch (Exception e) {
                    progressDialog.dismiss();
                    resetEmailVerification();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                resetEmailVerification();
                error.printStackTrace();

            }
        }

        ) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String jsonInputString = "";
                try {
                    final JSONObject object = new JSONObject();
                    object.put("user_token", user.getTokenId());
                    // The typed address is sent here, whereas updateProfile sends only a verified
                    // or already saved one.
                    object.put("email", emailInput.getText().toString());
                    jsonInputString = object.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonInputString.getBytes();
            }
        };

        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Returns the email row to its unverified state by clearing the field and showing the verify
     * button again; newEmail is left as it was.
     */
    private void resetEmailVerification() {
        emailInput.setText("");
        verifyEmailButton.setVisibility(View.VISIBLE);
        emailVerifiedIcon.setVisibility(View.GONE);
    }

}
