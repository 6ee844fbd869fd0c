/*
 * onCreate reads the three ids from the intent, binds the views and the cart button, then
 * loadProviders posts workshop_id and vehicle_id and builds the pager once the list arrives.
 * loadCheckoutCount is public and is not called in this class; each call posts the stored user's
 * token and updates the popup from checkout_count. Both requests go on the shared Application
 * queue and change views from their callbacks; failures are only logged or shown as toasts.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.SparePagerAdapter;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One workshop's products: a tab per service provider of the workshop, each a
 * WorkshopProductFragment through SparePagerAdapter, opened on the provider TAB_SP_ID. Opened by
 * PackageAdapter with LATITUDE, LONGITUDE, WORKSHOP_ID, TAB_SP_ID and VEHICLE_ID; the fragments
 * read LATITUDE and LONGITUDE from this intent. After a fragment adds to the cart,
 * loadCheckoutCount shows the cart count with a button to MyCartPage.
 */
public class WorkshopProductsPage extends AppCompatActivity {
    /**
     * The screen itself, kept so anonymous listeners and callbacks can use it as the Context.
     */
    Activity activity;
    Gson gson;
    TabLayout tabLayout;
    ViewPager pager;
    View checkoutPopup, goToCartButton;
    TextView checkoutCountText;
    /**
     * Read once in onCreate from the intent; any of them is null when its extra is absent.
     */
    String workshopId, tabSpId, vehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshop_products_page);
        activity = this;
        gson = new Gson();
        workshopId = getIntent().getStringExtra(RequestKeys.WORKSHOP_ID);
        tabSpId = getIntent().getStringExtra(RequestKeys.TAB_SP_ID);
        vehicleId = getIntent().getStringExtra(RequestKeys.VEHICLE_ID);
        tabLayout = findViewById(R.id.tabLayout);
        pager = findViewById(R.id.pager);
        checkoutPopup = findViewById(R.id.viewCheckoutPopup);
        checkoutCountText = findViewById(R.id.txtCheckoutItemCount);
        goToCartButton = findViewById(R.id.btnGoToCart);
        // Opens MyCartPage on top of this page, so coming back returns here.
        goToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, MyCartPage.class));
            }
        });
        // The tabs stay empty until this request answers.
        loadProviders();
    }

    /**
     * Fills the tabs with the workshop's providers and opens the one whose id is TAB_SP_ID.
     */
    private void loadProviders() {
        Request<String> request = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/imartapi_getWorkshopSPList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A false isSuccess shows the server's message; a missing key or malformed
                    // JSON throws into the catch below.
                    if (object.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<SPListPojo>>() {
                        }.getType();
                        ArrayList<SPListPojo> providers = gson.fromJson(object.getJSONArray("response").toString(), type);
                        // The vehicle id goes in as the adapter's type, which it hands to each
                        // fragment as its vehicle id.
                        pager.setAdapter(new SparePagerAdapter(getSupportFragmentManager(), providers, vehicleId));
                        // Called after setAdapter so the tabs are built from the adapter just set.
                        tabLayout.setupWithViewPager(pager);
                        // A provider matching TAB_SP_ID moves the pager to it; with no match the
                        // first tab stays selected, and with several matches the last one wins.
                        for (int i = 0; i < providers.size(); i++) {
                            if (providers.get(i).getId().equals(tabSpId)) {
                                pager.setCurrentItem(i);
                            }
                        }
                    } else {
                        Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Parse errors are shown to the user as the exception text rather than
                    // ignored.
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();
                    // A null id leaves its key out of the body, since JSONObject.put drops null
                    // values.
                    object.put("workshop_id", workshopId);
                    object.put("vehicle_id", vehicleId);
                    requestBody = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Timeout 5000 ms, three retries, multiplier 1: each retry doubles the wait, giving 5000,
        // 10000, 20000 and 40000 ms over the four attempts.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Asks for the cart count, as HomeMainActivity does for its cart popup, and shows it with the
     * go-to-cart button; a count of "0" hides them. The user is read at call time, since the
     * login may have happened on this page.
     */
    public void loadCheckoutCount() {
        // An absent USERPOJO reads as "", which Gson turns into null; the token read in getBody
        // then throws inside its try and the body goes out empty.
        final UserPojo user = gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"), UserPojo.class);
        Request<String> request = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/imartapi_homeContentCount", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        String checkoutCount = object.getJSONObject("response").getString("checkout_count");
                        // Compared as text, so only exactly "0" hides the popup; the label is
                        // updated either way, for example "2 Service in your cart".
                        checkoutPopup.setVisibility(checkoutCount.equals("0") ? View.GONE : View.VISIBLE);
                        checkoutCountText.setText(checkoutCount + " " + "Service in your cart");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed count request is only logged; the popup keeps whatever it showed
                // before.
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("user_token", user.getTokenId());
                    requestBody = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // One retry with multiplier 1, so the attempts wait 2500 and then 5000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }
}
