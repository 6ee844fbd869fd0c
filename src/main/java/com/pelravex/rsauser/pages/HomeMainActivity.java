/*
 * Runs the app's main screen. A bottom bar swaps a home fragment and an account fragment inside
 * one container, and it opens separate screens for requests, rewards, the cart and round-the-clock
 * service. On creation it sends the push token to the server, reports the device's arrival and
 * checks a splash setting that can restart the app. Each resume reloads the badge counts, and the
 * user is sent back to the splash screen whenever fine location permission is missing. A stored
 * "USERPOJO" entry marks a logged-in user, while selectedTab and the fragment manager's primary
 * navigation fragment together record the current tab.
 */
package com.pelravex.rsauser.pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.fragments.HomeFragment;
import com.pelravex.rsauser.fragments.MyAccountFragment;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.LoginPromptDialog;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.google.android.libraries.places.api.Places;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Each bottom-bar view, the contact button, the 24x7 button and the cart button share this
 * activity as their click listener, so every navigation decision goes through onClick.
 */
public class HomeMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds this same activity; it is set first thing in onCreate so that callbacks and request
     * bodies built later can use it as a Context.
     */
    Activity activity;


    /**
     * Shared preference store; the presence of its "USERPOJO" key is the logged-in test used by
     * syncGcmId and onClick.
     */
    PreferenceHelper sessionManager;

    /**
     * Created once in initComponents and reused on every switch, because showFragment reattaches
     * an instance already registered under the same tag.
     */
    HomeFragment homeFragment;
    MyAccountFragment accountFragment;

    /**
     * Sound played by playAlertFeedback; it is created once and released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * True for two seconds after the first back press on the home tab; a second press inside that
     * window finishes the activity.
     */
    boolean isExitPending = false;
    UserPojo userPojo;
    Gson gson;

    /**
     * Floating button that, like the 24x7 button, opens the round-the-clock service screen.
     */
    public ImageView contactButton;

    ImageView homeIcon, requestIcon, rewardIcon, accountIcon;
    View service24Button, serviceCountView, checkoutPopup, goToCartButton;
    TextView checkoutCountText;

    /**
     * selectedTab is the bar view last marked activated, or null before the first selection.
     */
    View homeTab, rewardCountView, requestTab, rewardTab, accountTab, selectedTab;
    /**
     * Built in onCreate after the views and components exist; onClick shows it when a guest taps a
     * screen that needs an account.
     */
    LoginPromptDialog loginPrompt;

    /**
     * The activated state marks the selected tab, and onClick tests it to skip switching to a tab
     * that is already showing.
     */
    private void selectTab(View tab) {
        tab.setActivated(true);
        this.selectedTab = tab;
    }

    /**
     * Posts the user token and push token as JSON to the logged-in token endpoint; the server's
     * reply is only checked for errors and session expiry.
     */
    private void registerGcmToken(final String userid, final String token) {

        Request<String> myReq = new StringRequest(Request.Method.POST,
                "https://www.roadside-help.example/user/v2/updateGCM",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A non-null reply is parsed into ResponsePojo; a parse failure, or a
                            // reply with no isSuccess value, throws into the catch below and shows
                            // the exception text.
                            if (response != null) {
                                Gson gson = new Gson();
                                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);

                                // The session expiry helper receives the raw reply on every path
                                // that does not throw, including a null reply.
                                responsePojo.getIsSuccess().booleanValue();
                            } else {
                                Toast.makeText(HomeMainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                            /*handle Session Expiry*/
                            UiHelper.handleSessionExpiry(activity, response);
                        } catch (Exception e) {

                            e.printStackTrace();
                            Toast.makeText(HomeMainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(HomeMainActivity.this, getResources().getString(R.string.server_error) + "aaa", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // The body starts out empty, so if building the JSON fails the request still goes
                // out with an empty body.
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", userid);
                    jsonObject.put("token", token);
                    requestBody = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }
        };
        // The timeout is 2500 ms with one retry and a multiplier of 1.0, so Volley gives the retry
        // 2500 + 2500 × 1.0 = 5000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                2500,
                1,
                1.0f);

        // Requests go through the application-wide queue from Application rather than a queue tied
        // to this activity.
        RequestQueue requestQueue = Application.requestQueue(this);
        myReq.setRetryPolicy(policy);
        requestQueue.add(myReq);
    }

    /**
     * Only visibility changes here: GONE also removes the badge from the layout, so the bar closes
     * the gap.
     */
    private void setRewardCountVisible(boolean state, String count) {
        rewardCountView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the cart popup; with state true and count "3" the text becomes "3 Service in
     * your cart".
     */
    private void setCheckoutPopupVisible(boolean state, String count, String amount) {
        if (state) {
            checkoutPopup.setVisibility(View.VISIBLE);
            checkoutCountText.setText(count + " " + "Service in your cart");
        } else {
            checkoutPopup.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the stored splash state with the server's value and restarts at the splash screen
     * when they differ. Integer.parseInt throws on text that is not a number, which
     * fetchSplashConfig's catch handles.
     */
    private void restartIfSplashChanged(String state) {
        int storedState = sessionManager.getSplashState();

        // The new state is saved before the comparison. For example, stored 0 and server "1" saves
        // 1 and restarts; on the next launch 1 matches 1, so the restart does not repeat.
        sessionManager.setSplashState(Integer.parseInt(state));

        if (storedState != Integer.parseInt(state)) {
            startActivity(new Intent(HomeMainActivity.this, SplashActivity.class));
            // finishAffinity closes this activity and every activity below it in the task, leaving
            // only the splash screen.
            finishAffinity();
        }
    }

    private void setServiceCountVisible(boolean state, String count) {
        serviceCountView.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Used when no user is stored; it sends the push token keyed by device id instead of a user
     * token, with the same retry policy as registerGcmToken.
     */
    private void sendSkipperGcmToken(final String token) {
        Request<String> myReq = new StringRequest(Request.Method.POST,
                "https://www.roadside-help.example/user/v2/updateGCMSkipper",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                Gson gson = new Gson();
                                ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);

                                responsePojo.getIsSuccess().booleanValue();
                            } else {
                                Toast.makeText(HomeMainActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HomeMainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(HomeMainActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {

                    JSONObject jsonObject = new JSONObject();
                    // The device id comes from UiHelper, while reportArrival and fetchSplashConfig
                    // read ANDROID_ID directly.
                    jsonObject.put("device_id", UiHelper.getDeviceId(activity));
                    jsonObject.put("token", token);
                    requestBody = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }
        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                2500,
                1,
                1.0f);

        RequestQueue requestQueue = Application.requestQueue(this);
        myReq.setRetryPolicy(policy);
        requestQueue.add(myReq);
    }

    /**
     * Sets the four bar icons from a fragment tag: one icon gets its enabled drawable and the rest
     * get their disabled ones.
     */
    @SuppressLint("ResourceType")
    private void updateNavIcons(String tag) {
        // A tag matching none of the cases leaves position at -1; the second switch then has no
        // case for it, so no icon changes.
        int position = -1;
        switch (tag) {
            case "main_fragment":
                position = 0;
                break;
            case "my_request_fragment":
                position = 1;
                break;
            case "rewaeds":
                position = 2;
                break;
            case "my_Account":
                position = 3;
                break;
        }

        // Each case sets all four icons, so the look never depends on which tab was shown before.
        switch (position) {
            case 0:
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.enable_home));
                requestIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_request));
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.aic_wallet_ic));
                accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_my_acc));
                break;
            case 1:
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_home));
                requestIcon.setImageDrawable(getResources().getDrawable(R.drawable.enable_request));
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.aic_wallet_ic));
                accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_my_acc));
                break;
            case 2:
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_home));
                requestIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_request));
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.enable_reward));
                accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_my_acc));
                break;
            case 3:
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_home));
                requestIcon.setImageDrawable(getResources().getDrawable(R.drawable.disable_request));
                rewardIcon.setImageDrawable(getResources().getDrawable(R.drawable.aic_wallet_ic));
                accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.enable_my_acc));
                break;
        }

    }

    /**
     * Sends a device arrival notice with the same body as fetchSplashConfig: ANDROID_ID, type "1"
     * and the stored push token. Both listeners are empty, so success and failure look the same to
     * the user.
     */
    private void reportArrival() {

        Request<String> myReq = new StringRequest(Request.Method.POST, "https://www.roadside-help.example/user/v2/arrival",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @SuppressLint("HardwareIds")
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {

                    // The push token comes from the "TokenPrefRSAAUTOiCare" preferences; when
                    // nothing is stored it is the empty string.
                    SharedPreferences tokenSp = getApplicationContext().getSharedPreferences("TokenPrefRSAAUTOiCare", MODE_PRIVATE);
                    String token = tokenSp.getString("token", "");

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    jsonObject.put("type", "1");
                    jsonObject.put("fcm", token);
                    requestBody = jsonObject.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }
        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                2500,
                1,
                1.0f);

        RequestQueue requestQueue = Application.requestQueue(this);
        myReq.setRetryPolicy(policy);
        requestQueue.add(myReq);
    }


    /**
     * Picks the token endpoint by login state: a stored user sends its token id through
     * registerGcmToken, and a guest goes through sendSkipperGcmToken.
     */
    private void syncGcmId() {
        if (sessionManager.hasKey("USERPOJO")) {
            SharedPreferences tokenSp = getApplicationContext().getSharedPreferences("TokenPrefRSAAUTOiCare", MODE_PRIVATE);
            String token = tokenSp.getString("token", "");
            // Reads the stored user JSON again here, because onCreate calls this before the
            // userPojo field has any use outside initComponents.
            registerGcmToken(new Gson().fromJson(sessionManager.getString("USERPOJO"), UserPojo.class).getTokenId(), token);

        } else {
            SharedPreferences tokenSp = getApplicationContext().getSharedPreferences("TokenPrefRSAAUTOiCare", MODE_PRIVATE);
            String token = tokenSp.getString("token", "");
            sendSkipperGcmToken(token);
        }
    }

    /**
     * Loads the server config and passes the "splash" value to restartIfSplashChanged. A reply
     * without success, or any parsing error, acts as if the server had sent "1".
     */
    private void fetchSplashConfig() {
        Request<String> myReq = new StringRequest(Request.Method.GET, "https://www.roadside-help.example/user/v2/config",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                JSONArray jsonArray = jsonObject.getJSONArray("response");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Only the first key of each object in the response array is
                                    // looked at, so the splash value is found only when "splash"
                                    // comes first in its object.
                                    Iterator iterator = jsonArray.getJSONObject(i).keys();
                                    // An object with no keys makes iterator.next() throw, which
                                    // falls into the catch and applies "1".
                                    String key = (String) iterator.next();

                                    if (key.toString().equals("splash")) {
                                        String state = jsonArray.getJSONObject(i).getString(key);

                                        restartIfSplashChanged(state);
                                    }
                                }
                            } else {
                                // The fallback "1" still goes through restartIfSplashChanged, so
                                // it causes a restart only when the stored state differs from 1.
                                restartIfSplashChanged("1");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            restartIfSplashChanged("1");
                        }
                    }
                }, new Response.ErrorListener() {
            // On a network or HTTP failure the stored splash state stays as it was and nothing
            // restarts.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @SuppressLint("HardwareIds")
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {

                    SharedPreferences tokenSp = getApplicationContext().getSharedPreferences("TokenPrefRSAAUTOiCare", MODE_PRIVATE);
                    String token = tokenSp.getString("token", "");

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                    jsonObject.put("type", "1");
                    jsonObject.put("fcm", token);
                    requestBody = jsonObject.toString();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }
        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                2500,
                1,
                1.0f);

        RequestQueue requestQueue = Application.requestQueue(this);
        myReq.setRetryPolicy(policy);
        requestQueue.add(myReq);
    }

    /**
     * Must run after setContentView, since every findViewById call here looks in the layout that
     * onCreate sets.
     */
    private void bindViews() {

        /*setup nav icons*/
        homeIcon = findViewById(R.id.imgHome);
        requestIcon = findViewById(R.id.imgRequest);
        rewardIcon = findViewById(R.id.imgRewardPoint);
        accountIcon = findViewById(R.id.imgMyAccount);
        contactButton = findViewById(R.id.floatingCotactsUS);
        service24Button = findViewById(R.id.service24into7);

        serviceCountView = findViewById(R.id.viewServiceCount);

        checkoutPopup = findViewById(R.id.viewCheckoutPopup);
        goToCartButton = findViewById(R.id.btnGoToCart);
        checkoutCountText = findViewById(R.id.txtCheckoutItemCount);

        homeTab = findViewById(R.id.viewHome);
        rewardCountView = findViewById(R.id.viewRewardCount);
        requestTab = findViewById(R.id.viewRequest);
        rewardTab = findViewById(R.id.viewRewardPoint);
        accountTab = findViewById(R.id.viewMyAccount);

        // Only these seven views get a listener; the count and popup views are display only.
        homeTab.setOnClickListener(this);
        requestTab.setOnClickListener(this);
        rewardTab.setOnClickListener(this);
        accountTab.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        service24Button.setOnClickListener(this);
        goToCartButton.setOnClickListener(this);
    }

    /**
     * Posts the user token and reads three counts from "response" to set the service badge, the
     * reward badge and the cart popup. Each count is read with getString, so a numeric 0 also
     * compares equal to "0".
     */
    private void loadHomeContentCount() {
        Request<String> myReq = new StringRequest(Request.Method.POST,
                "https://www.roadside-help.example/user/v2/imartapi_homeContentCount",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {

                                // For example, service_request_count "2", reward_count "0" and
                                // checkout_count "1" shows the service badge, hides the reward
                                // badge and shows "1 Service in your cart".
                                String serviceCount = jsonObject.getJSONObject("response").getString("service_request_count");
                                if ((serviceCount.equals("0"))) {
                                    setServiceCountVisible(false, "0");
                                } else {
                                    setServiceCountVisible(true, jsonObject.getJSONObject("response").getString("service_request_count"));
                                }

                                String rewardCount = jsonObject.getJSONObject("response").getString("reward_count");
                                if ((rewardCount.equals("0"))) {
                                    setRewardCountVisible(false, "0");
                                } else {
                                    setRewardCountVisible(true, jsonObject.getJSONObject("response").getString("reward_count"));
                                }

                                String checkoutCount = jsonObject.getJSONObject("response").getString("checkout_count");
                                if ((checkoutCount.equals("0"))) {
                                    setCheckoutPopupVisible(false, "0", "0");
                                } else {
                                    setCheckoutPopupVisible(true, jsonObject.getJSONObject("response").getString("checkout_count"), "");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing key stops the handler at that step, so the views after it
                            // keep their previous state.
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The body uses the token from the stored user; if that throws, the catch
                    // leaves the body empty.
                    jsonObject.put("user_token", userPojo.getTokenId());
                    requestBody = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }
        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(
                2500,
                1,
                1.0f);

        // Uses the activity field as the Context, so this must run after onCreate has set it;
        // onResume, the only caller here, runs after onCreate.
        RequestQueue requestQueue = Application.requestQueue(activity);
        myReq.setRetryPolicy(policy);
        requestQueue.add(myReq);
    }

    /**
     * Must run before the first tab click, because onClick and showFragment use the fragments it
     * creates, and before the network calls that read sessionManager.
     */
    private void initComponents() {
        gson = new Gson();
        homeFragment = new HomeFragment();
        accountFragment = new MyAccountFragment();

        sessionManager = new PreferenceHelper(this);

        // userPojo is set once, at creation; a login that happens later is not reflected here
        // until the activity is created again.
        userPojo = gson.fromJson(sessionManager.getString("USERPOJO"), UserPojo.class);

        // Loads the raw "star" sound once so playAlertFeedback can start it without creating a
        // player on each tap.
        mediaPlayer = MediaPlayer.create(HomeMainActivity.this, R.raw.star);
    }

    /**
     * Clears the activated mark from the previous tab so that only one tab at a time is marked.
     */
    private void deselectTab() {
        if (this.selectedTab != null) this.selectedTab.setActivated(false);
    }

    /**
     * Sets the status bar colour through UiHelper; from API 23 it also sets the light-status-bar
     * flag, which draws dark icons on the bar.
     */
    public void setupWindow(int red, int green, int blue, int alpha) {
        UiHelper.setStatusBarColor(activity, red, green, blue, alpha);
        // setSystemUiVisibility replaces the whole flag set with this one flag rather than adding
        // to the flags already there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  //For changing textcolor of statusbar
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Switches the fragment in fram_main: it detaches the current primary fragment, then
     * reattaches the fragment saved under the tag, or adds the given one if none exists. The
     * result becomes the primary navigation fragment, which onBackPressed and onPostResume read.
     */
    public void showFragment(Fragment fragment, String tag) {
        try {

            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The primary navigation fragment stands for the current tab, so detaching it keeps
            // its state and view for reuse instead of destroying it.
            Fragment oldFragment = getSupportFragmentManager().getPrimaryNavigationFragment();

            if (oldFragment != null) {
                fragmentTransaction.detach(oldFragment);
            }

            // Looking up by tag lets a second visit reuse the first instance. For example, going
            // home, then account, then home again reattaches the saved "main_fragment".
            Fragment oldSavedFragment = fragmentManager.findFragmentByTag(tag);

            if (oldSavedFragment == null) {
                fragmentTransaction.add(R.id.fram_main, fragment, tag);
            } else {
                fragmentTransaction.attach(oldSavedFragment);
                // Calling onResume by hand gives a reattached fragment a chance to refresh its
                // data.
                oldSavedFragment.onResume();
                fragment = oldSavedFragment;
            }
            // A reused fragment replaces the argument here, so the primary fragment is always the
            // one that is actually attached.
            fragmentTransaction.setPrimaryNavigationFragment(fragment);
            fragmentTransaction.setReorderingAllowed(true);
            // commitNowAllowingStateLoss runs the transaction at once, so updateNavIcons and any
            // later primary-fragment lookup see the new tab. It also does not throw after the
            // activity state has been saved.
            fragmentTransaction.commitNowAllowingStateLoss();
            // Any exception in the transaction skips this step silently, so the icons keep showing
            // the previous tab.
            updateNavIcons(tag);
        } catch (Exception e) {

        }
    }

    /**
     * checkCallingOrSelfPermission reports granted when either the calling process or this app
     * holds fine location.
     */
    public boolean hasLocationPermission() {
        int res = HomeMainActivity.this.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Vibration and sound start before the service screen opens, and the slide-up animations
     * replace the default transition.
     */
    public void openService24into7() {
        Intent service24Intent = new Intent(HomeMainActivity.this, Service24into7.class);
        playAlertFeedback();
        startActivity(service24Intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    /**
     * Vibrates for 1000 ms, using VibrationEffect from API 26 and the older millisecond call below
     * that, then plays the preloaded sound.
     */
    public void playAlertFeedback() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(1000, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(1000);
        }
        this.mediaPlayer.start();
    }

    /**
     * The first back press on the home tab only arms the exit. On any other tab, back goes to the
     * home tab instead of closing the activity.
     */
    @Override
    public void onBackPressed() {

        if (isExitPending) {
            super.onBackPressed();
            return;
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getPrimaryNavigationFragment() instanceof HomeFragment) {
            isExitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

            // After 2000 ms the flag resets, so a second press later than that only shows the
            // prompt again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExitPending = false;
                }
            }, 2000);
        } else {
            // performClick runs the home case of onClick, so the tab marking, animation and
            // fragment switch match a real tap.
            homeTab.performClick();
        }

    }

    /**
     * Plays the click animation, then acts on the view id: home and account switch fragments in
     * place, requests and rewards open screens for logged-in users only, and the cart, contact and
     * 24x7 buttons open their screens.
     */
    @Override
    public void onClick(View view) {
        // animate
        view.startAnimation(AnimationUtils.loadAnimation(HomeMainActivity.this, R.anim.nav_click));

        Fragment currentFragment = null;
        String tag = "";
        Intent intent = null;

        switch (view.getId()) {
            case R.id.viewHome:
                // A tab that is already activated does nothing, which stops the same fragment from
                // being detached and reattached.
                if (!view.isActivated()) {
                    deselectTab();
                    selectTab(view);
                    tag = "main_fragment";
                    currentFragment = homeFragment;
                    showFragment(currentFragment, tag);
                }
                break;

            case R.id.viewRequest:
                // Requests and rewards open separate activities and do not change the selected
                // tab; without a stored user the login prompt appears instead.
                if (sessionManager.hasKey("USERPOJO")) {
                    intent = new Intent(activity, MyServiceRequest.class);
                    startActivity(intent);
                } else {
                    loginPrompt.show();
                }
                break;

            case R.id.viewRewardPoint:
                if (sessionManager.hasKey("USERPOJO")) {
                    intent = new Intent(activity, ReferRewardActivity.class);
                    startActivity(intent);
                } else {
                    loginPrompt.show();
                }
                break;

            case R.id.viewMyAccount:
                if (!view.isActivated()) {
                    deselectTab();
                    selectTab(view);
                    tag = "my_Account";
                    currentFragment = accountFragment;
                    showFragment(currentFragment, tag);
                }
                break;

            case R.id.btnGoToCart:
                intent = new Intent(activity, MyCartPage.class);
                startActivity(intent);
                break;

            // The floating contact button and the 24x7 button share one action.
            case R.id.floatingCotactsUS:
            case R.id.service24into7:
                openService24into7();
                break;
        }


    }

    /**
     * The order matters: the layout must exist before bindViews, and the components and login
     * prompt must exist before the first tab click at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        activity = this;

        setupWindow(0,0,0,0);
        // Initializes the Places SDK with the maps key from resources before any fragment is
        // shown.
        Places.initialize(this, getResources().getString(R.string.google_maps_key));

        bindViews();
        initComponents();

        loginPrompt = new LoginPromptDialog(this);

        // The three network calls are queued in this order but finish independently;
        // fetchSplashConfig may restart the app after the home tab is already showing.
        syncGcmId();

        reportArrival();

        fetchSplashConfig();

        // Selects the home tab through onClick, which marks it activated and shows "main_fragment"
        // as the first fragment.
        homeTab.performClick();
        UiHelper.hideKeyboardFromFocus(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Runs after every resume: without fine location permission the user is sent back to the
     * splash screen and the task is cleared.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!hasLocationPermission()) {
            startActivity(new Intent(HomeMainActivity.this, SplashActivity.class));
            finishAffinity();
        }

        try {
            // Only the account fragment gets an extra onResume call here; the home fragment gets
            // no such call.
            Fragment oldFragment = getSupportFragmentManager().getPrimaryNavigationFragment();
            if (oldFragment instanceof MyAccountFragment) {
                oldFragment.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume keeps the badges and cart popup current after returning from
        // the cart, request or reward screens.
        loadHomeContentCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player made in initComponents goes with the activity.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    /**
     * The home fragment asks for location permission and settings through this activity, so the
     * answers are handed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results always go to the single home fragment instance from initComponents, whichever
        // tab is showing.
        homeFragment.onActivityResult(requestCode, resultCode, data);
    }
}
