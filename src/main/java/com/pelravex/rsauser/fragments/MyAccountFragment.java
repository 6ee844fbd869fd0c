/*
 * Shows the account screen, switching between a logged-in panel and a log-in prompt depending on
 * whether a serialized user is stored under "USERPOJO" in preferences. For a logged-in user, the
 * stored object supplies the token that fetchProfile posts as JSON. On success the returned
 * profile replaces the user, keeps the stored token, and bindProfile writes it into the text
 * views. The progress dialog created in initViews is shown before each fetch and dismissed by the
 * response handlers, so initViews must run first. onResume repeats the stored-user check and fetch
 * on every resume after the first, so coming back from another page reloads the profile.
 */
package com.pelravex.rsauser.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.pelravex.rsauser.pages.AboutUsPage;
import com.pelravex.rsauser.pages.FuelLog;
import com.pelravex.rsauser.pages.LoginPageV2;
import com.pelravex.rsauser.pages.ManageAddress;
import com.pelravex.rsauser.pages.MyCars;
import com.pelravex.rsauser.pages.MyCartPage;
import com.pelravex.rsauser.pages.MyServiceRequest;
import com.pelravex.rsauser.pages.NotificationLayout;
import com.pelravex.rsauser.pages.ReferRewardActivity;
import com.pelravex.rsauser.pages.UpdateProfile;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MyAccountFragment extends Fragment {
    View othersButton;
    Gson gson;
    Activity activity;
    PreferenceHelper prefs;
    View loginLayout, notLoginLayout;
    ImageView backButton;
    TextView nameText, emailText, numberText, pointText, placeHolderText;
    /**
     * Deserialized from preferences before each fetch; getBody reads its token when Volley sends
     * the request, so it must be non-null whenever fetchProfile is called.
     */
    UserPojo user;
    View continueButton, editProfileButton, myCarsButton, cartButton, notificationButton, manageAddressButton;
    View rewardButton;
    View  myRequestButton;
    View fuelLogButton;
    Dialog progressDialog;
    /**
     * Starts false so the first onResume skips the fetch; it is never set back, so every later
     * resume reloads.
     */
    boolean resumedOnce = false;

    /**
     * Looks up the views and gives each button a listener that starts its own activity; it also
     * builds the progress dialog that onCreateView and onResume show and that both fetchProfile
     * listeners dismiss.
     */
    private void initViews(View bodyView) {
        progressDialog = UiHelper.createProgressDialog(activity);
        // Cancelable so a slow request does not block the screen; cancelling only hides the dialog
        // and the request keeps running.
        progressDialog.setCancelable(true);
        backButton = bodyView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        numberText = bodyView.findViewById(R.id.txtNumber);
        placeHolderText = bodyView.findViewById(R.id.placeHolder);
        pointText = bodyView.findViewById(R.id.txtPonint);
        emailText = bodyView.findViewById(R.id.txtEmail);
        nameText = bodyView.findViewById(R.id.txtName);
        editProfileButton = bodyView.findViewById(R.id.editProfile);
        continueButton = bodyView.findViewById(R.id.btnContinue);
        myCarsButton = bodyView.findViewById(R.id.btnMyCars);
        cartButton = bodyView.findViewById(R.id.btnCart);
        notificationButton = bodyView.findViewById(R.id.btnNotification);
        manageAddressButton = bodyView.findViewById(R.id.btnManageAddress);
        othersButton = bodyView.findViewById(R.id.btnOthers);
        rewardButton = bodyView.findViewById(R.id.btnRewardBtn);
        myRequestButton = bodyView.findViewById(R.id.btnMyRequest);
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UpdateProfile.class);
                startActivity(intent);
            }
        });

        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReferRewardActivity.class);
                startActivity(intent);
            }
        });
        othersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutUsPage.class);
                startActivity(intent);
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyCartPage.class);
                startActivity(intent);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LoginPageV2.class);
                // NEW_TASK with CLEAR_TASK finishes the activities already in the task, so the
                // login page starts a fresh stack and back does not lead to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        manageAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ManageAddress.class);
                startActivity(intent);
            }
        });
        myCarsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyCars.class);
                startActivity(intent);
            }
        });
        myRequestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyServiceRequest.class);
                startActivity(intent);
            }
        });
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NotificationLayout.class);
                startActivity(intent);
            }
        });
        // Looked up apart from the other buttons but wired the same way, opening the fuel log
        // page.
        fuelLogButton = bodyView.findViewById(R.id.btnFuelLog);
        fuelLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FuelLog.class);
                startActivity(intent);
            }
        });


    }



    /**
     * Posts the stored token as a JSON body and, on a successful reply, replaces user with the
     * "user_profile" object under "response" and rebinds the views. When "isSuccess" is false the
     * dialog is dismissed and the views keep their earlier values.
     */
    private void fetchProfile() {

        Request<String> request = new StringRequest(Request.Method.POST, "https://www.service-portal.example/user/v2/getProfileData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The raw reply is passed to the session-expiry check before isSuccess
                            // is tested, so an expired-session reply is handled even when it is
                            // not a success.
                            UiHelper.handleSessionExpiry(activity, response);
                            if (jsonObject.getBoolean("isSuccess")) {
                                // the profile response carries no token, so the stored one is kept
                                String storedToken = user.getTokenId();
                                // A reply without "response" or "user_profile" throws here and
                                // goes to the catch, leaving user unchanged.
                                user = gson.fromJson(jsonObject.getJSONObject("response").getJSONObject("user_profile").toString(), UserPojo.class);
                                user.setTokenId(storedToken);
                                bindProfile();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            // Maps the exception class to a message; any other exception shows its
                            // own message, and the "" prefix turns a null message into the text
                            // "null".
                            String error="";
                            if (e instanceof NetworkError) {
                                error = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ServerError) {
                                error = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof AuthFailureError) {
                                error = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ParseError) {
                                error = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof NoConnectionError) {
                                error = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof TimeoutError) {
                                error = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                error = e.getMessage();
                            }
                            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network or HTTP failure the dialog is dismissed and the stack trace
                        // printed; no message is shown and the earlier values stay on screen.
                        progressDialog.dismiss();
                        volleyError.printStackTrace();

                    }
                }) {

            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", user.getTokenId());
                    body = jsonObject.toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Volley's DefaultRetryPolicy grows the timeout by timeout × multiplier on each retry: the
        // first try waits 2500 ms and the single retry 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    private void initPrefs() {
        // Builds a PreferenceHelper over getActivity(), replacing the one onCreateView has just
        // assigned.
        prefs = new PreferenceHelper(getActivity());
    }

    /**
     * Must run after user has been set. The "" + prefix turns the mobile and point values into
     * text, so a null value shows as "null".
     */
    private void bindProfile() {
        nameText.setText(user.getName());
        emailText.setText(user.getEmail());
        numberText.setText("" + user.getMobile());
        pointText.setText("" + user.getPoint());
        // avatar placeholder: first letter of the name, or of the mobile number when no name is set
        String holder = user.getName() != null && !user.getName().equals("") ? user.getName() : user.getMobile();
        // Only strings longer than one character are cut, so a one-character or empty holder is
        // shown unchanged; for example a mobile of "5550100" with no name gives "5".
        if (holder.length() > 1) {
            holder = holder.substring(0, 1);
        }
        placeHolderText.setText(holder);

    }


    /**
     * Android recreates fragments through this no-argument constructor, for example after a
     * configuration change, so it must stay public and take nothing.
     */
    public MyAccountFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            OnFragmentInteractionListener mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_account, container, false);
        gson = new Gson();
        activity = getActivity();
        prefs = new PreferenceHelper(activity);
        loginLayout = view.findViewById(R.id.layoutLogin);
        notLoginLayout = view.findViewById(R.id.layoutNotLogin);

        // initViews runs before the stored-user check because that branch shows progressDialog,
        // which initViews creates.
        initViews(view);
        initPrefs();
        // The presence of the "USERPOJO" key alone decides the logged-in state; its JSON value is
        // turned back into a UserPojo.
        if (prefs.hasKey("USERPOJO")) {
            user = gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);
            loginLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            progressDialog.show();
            fetchProfile();
        } else {
            loginLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }

        return view;


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
    }

    @Override
    public void onResume() {
        super.onResume();
        // the first resume follows onCreateView, which already loaded the profile
        if (!resumedOnce) {
            resumedOnce = true;
        } else {
            if (prefs.hasKey("USERPOJO")) {
                user = gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);
                loginLayout.setVisibility(View.VISIBLE);
                notLoginLayout.setVisibility(View.GONE);
                progressDialog.show();
                fetchProfile();
            } else {
                loginLayout.setVisibility(View.GONE);
                notLoginLayout.setVisibility(View.VISIBLE);
            }
        }


    }
}
