/*
 * Shows the service providers available for one vehicle at one location, and the categories with
 * packages of whichever provider is selected. onCreate binds views, builds Gson, the lists and
 * their adapters, reads the vehicle id and location from the intent, then posts for the provider
 * list. A successful provider response selects the provider named by the intent's slug and loads
 * its categories, and picking another provider tab or another vehicle reloads too. State is shared
 * through the vehicle button's tag, which holds the vehicle id every request sends, and the
 * location field, which feeds the request body and package selection.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.CategoryAdapter;
import com.pelravex.rsauser.adapters.PackageAdapter2;
import com.pelravex.rsauser.adapters.TabAdapter;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.customviews.SwitchVehicleDialog;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.Pkg;
import com.pelravex.rsauser.pojo.SPCategory;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Package taps arrive here through PackageAdapter2.PackageClickListener and lead to the bid page
 * or, without coordinates, to location search.
 */
public class ServiceCategoryPage extends AppCompatActivity implements PackageAdapter2.PackageClickListener {

    ImageView selectVehicleButton, backArrow;
    View changeLocationButton;
    Activity activity;
    TextView vehicleNameText, locationText;
    Gson gson;
    /**
     * Starts as an empty address so the text update and request body have an object before any
     * location is chosen; its coordinates can still be null, which onPackageSelected checks.
     */
    GoogleAddressPojo location = new GoogleAddressPojo();
    ShimmerFrameLayout shimmerLayout;
    SwitchVehicleDialog vehicleDialog;
    /**
     * Both lists are handed to their adapters once in setupViews and later only cleared and
     * refilled in place, so the adapters keep seeing the same list objects.
     */
    ArrayList<SPListPojo> spListItems;
    ArrayList<SPCategory> categories;
    ProgressDialog progressDialog;
    TabAdapter spListAdapter;
    CategoryAdapter categoryAdapter;

    RecyclerView portfolioTabs, packageList;

    /**
     * The button's tag holds the vehicle id that every request below sends, so the tag is replaced
     * together with the image and the name, and the providers and packages load again for it.
     */
    SwitchVehicleDialog.OnVehicleSelectedListener vehicleListener = new SwitchVehicleDialog.OnVehicleSelectedListener() {
        @Override
        public void onVehicleSelected(String vehicleJson) {
            VehiclePojo vehicle = gson.fromJson(vehicleJson, VehiclePojo.class);
            selectVehicleButton.setTag(vehicle.getImartVehicleModelFuelId());
            Glide.with(ServiceCategoryPage.this)
                    .load(vehicle.getModelImg())
                    .into(selectVehicleButton);
            vehicleNameText.setText(vehicle.getModelName());
            loadServicePackages();
        }
    };

    /**
     * Registered while the field is initialised, which is before the activity starts, as
     * registerForActivityResult requires. Only an OK result replaces the location; a cancelled
     * search keeps the old one. The provider list is not requested again here.
     */
    ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                location = gson.fromJson(data.getStringExtra("data"), GoogleAddressPojo.class);
                updateLocationText();
            }
        }
    });
    /**
     * A provider tab loads that provider's categories for whatever vehicle id the button tag holds
     * at that moment.
     */
    TabAdapter.TabSelectListener spItemListener = new TabAdapter.TabSelectListener() {
        @Override
        public void onTabSelected(SPListPojo pojo) {
            loadCategories(pojo.getSlug(), selectVehicleButton.getTag().toString());
        }
    };

    /**
     * Posts the location and vehicle id and fills the provider tabs from response.portfolio_list.
     * The vehicle button stays unclickable while the request is in flight, and both listeners make
     * it clickable again.
     */
    private void loadServicePackages() {
        disableVehicleButton();
        showShimmer();
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/user/v2/imartapi_spPageSPList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                enableVehicleButton();
                // Selecting the intent's provider below shows the shimmer again for its categories.
                hideShimmer();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("isSuccess")) {
                        Type listType = new TypeToken<ArrayList<SPListPojo>>() {
                        }.getType();
                        // Cleared before the new entries are added, so a reload replaces the tabs
                        // instead of appending to them.
                        spListItems.clear();
                        spListItems.addAll(gson.fromJson(responseObject.getJSONObject("response").getJSONArray("portfolio_list").toString(), listType));
                        spListAdapter.notifyDataSetChanged();
                        // Only runs after the list is filled, because it searches spListItems for
                        // the intent's slug.
                        highlightSelectedSp();
                    } else {
                        Toast.makeText(ServiceCategoryPage.this, "", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ServiceCategoryPage.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enableVehicleButton();
                hideShimmer();
                Toast.makeText(ServiceCategoryPage.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                // Volley calls this when sending, so the body carries the location and vehicle tag
                // current at send time, not at the moment the request was built.
                String data = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", location.getLatitude());
                    jsonObject.put("longitude", location.getLongitude());
                    jsonObject.put("vehicle_id", "" + selectVehicleButton.getTag());
                    data = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Timeout of 5000 ms, 3 retries and backoff multiplier 1. Volley adds timeout × multiplier
        // after each failure, so the four attempts wait 5, 10, 20 and 40 seconds.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 1000, 3, 1);
        RequestQueue queue = Application.requestQueue(this);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }


    /**
     * Looks up the views and wires the location button. The address text is marked selected
     * because a TextView only runs marquee scrolling while it is selected.
     */
    private void bindViews() {
        portfolioTabs = findViewById(R.id.recTabsPortfolio);
        backArrow = findViewById(R.id.backArrow);
        packageList = findViewById(R.id.recPackage);
        selectVehicleButton = findViewById(R.id.btnSelectVehicle);
        vehicleNameText = findViewById(R.id.txtCurrentVehicleName);
        changeLocationButton = findViewById(R.id.btnChangeLocation);
        shimmerLayout = findViewById(R.id.shimmer_pkg);
        locationText = findViewById(R.id.txtLocationsAdd);
        locationText.setSelected(true);
        changeLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceCategoryPage.this, SearchLocationActivity.class);
                // The chosen address comes back through locationLauncher's callback.
                locationLauncher.launch(intent);
            }
        });
    }

    private void disableVehicleButton() {
        selectVehicleButton.setClickable(false);
    }

    private void enableVehicleButton() {
        selectVehicleButton.setClickable(true);
    }

    /**
     * Without a VEHICLE_ID extra the tag falls back to "1", so the first request always has a
     * vehicle id. A LOCATION extra replaces the default empty address. Needs gson, so it must run
     * after setupViews.
     */
    private void readIntentExtras() {
        if (getIntent().hasExtra(RequestKeys.VEHICLE_ID)) {
            selectVehicleButton.setTag("" + getIntent().getStringExtra(RequestKeys.VEHICLE_ID));
        } else {
            selectVehicleButton.setTag("" + 1);
        }
        if (getIntent().hasExtra(RequestKeys.LOCATION)) {
            location = gson.fromJson(getIntent().getStringExtra(RequestKeys.LOCATION), GoogleAddressPojo.class);
        }
    }

    /**
     * Posts the provider slug and vehicle id, and on success replaces the categories. It also
     * shows the image and model name from response.suitable_vehicle on the vehicle button and
     * label; the button's tag is left as it was.
     */
    private void loadCategories(String slug, String vehicleId) {
        disableVehicleButton();
        showShimmer();
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                "https://api.example/user/v2/imartapi_getSPCategoryWithPkges", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                enableVehicleButton();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    if (responseObject.getBoolean("isSuccess")) {
                        Type listType = new TypeToken<ArrayList<SPCategory>>() {
                        }.getType();
                        categories.clear();
                        categories.addAll(gson.fromJson(responseObject.getJSONObject("response").getJSONArray("data").toString(), listType));
                        categoryAdapter.notifyDataSetChanged();
                        Glide.with(ServiceCategoryPage.this)
                                .load(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_img"))
                                .into(selectVehicleButton);
                        vehicleNameText.setText(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_name"));
                    }
                    // Runs whether isSuccess was true or false, so the shimmer never stays on
                    // after a parsed response.
                    hideShimmer();
                } catch (Exception e) {
                    hideShimmer();
                    Toast.makeText(ServiceCategoryPage.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                enableVehicleButton();
                hideShimmer();
                Toast.makeText(ServiceCategoryPage.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String data = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("sp_slug", slug);
                    jsonObject.put("vehicle_id", vehicleId);
                    data = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return data.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Timeout of 2500 ms and one retry with multiplier 1, so the second attempt waits 5000 ms
        // and the whole request gives up after two tries.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5 * 500, 1, 1);
        RequestQueue queue = Application.requestQueue(this);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    /**
     * Marks the first provider whose slug equals the intent's SLUG extra, refreshes that row,
     * scrolls to it and loads its categories. The break stops at the first match. With no matching
     * slug, or no extra, no tab is marked and no categories load.
     */
    private void highlightSelectedSp() {
        String slug = getIntent().getStringExtra(RequestKeys.SLUG);
        for (int i = 0; i < spListItems.size(); i++) {
            if (spListItems.get(i).getSlug().equals(slug)) {
                spListItems.get(i).setIsSelected(true);
                spListAdapter.notifyItemChanged(i);
                portfolioTabs.smoothScrollToPosition(i);
                loadCategories(slug, selectVehicleButton.getTag() + "");
                break;
            }
        }
    }

    /**
     * showShimmer and hideShimmer both toggle visibility together with the animation, so the
     * placeholder is never visible while stopped.
     */
    private void showShimmer() {
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    private void hideShimmer() {
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
    }

    /**
     * Creates the vehicle dialog, the click handlers, Gson and both list adapters. onCreate runs
     * it before readIntentExtras and loadServicePackages because both use gson and the lists.
     */
    private void setupViews() {
        vehicleDialog = new SwitchVehicleDialog(this, vehicleListener);
        selectVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleDialog.showDialog();
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // vehicleListener, locationLauncher and readIntentExtras all parse JSON through this
        // instance, so it must exist before any of them run.
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Getting Location");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // init data structures
        spListItems = new ArrayList<>();
        categories = new ArrayList<>();
        spListAdapter = new TabAdapter(this, spListItems, spItemListener);
        portfolioTabs.setLayoutManager(new LinearLayoutManager(this));
        portfolioTabs.setAdapter(spListAdapter);
        categoryAdapter = new CategoryAdapter(this, categories);
        packageList.setLayoutManager(new LinearLayoutManager(this));
        packageList.setAdapter(categoryAdapter);

    }

    /**
     * Opens the bid page only when latitude and longitude are both present and non-empty. For
     * example, the default empty address has null coordinates, so the user is sent to location
     * search and asked for a location instead.
     */
    @Override
    public void onPackageSelected(Pkg pojo) {
        if (location != null && location.getLatitude() != null && location.getLongitude() != null && !location.getLatitude().equals("") && !location.getLongitude().equals("")) {
            Intent intent = new Intent(this, PkgBidPage.class);
            intent.putExtra(RequestKeys.PKG_SLUG, pojo.getPkgSlug());
            intent.putExtra(RequestKeys.LATITUDE, location.getLatitude());
            intent.putExtra(RequestKeys.LONGITUDE, location.getLongitude());
            intent.putExtra(RequestKeys.VEHICLE_ID, "" + selectVehicleButton.getTag());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SearchLocationActivity.class);
            locationLauncher.launch(intent);
            Toast.makeText(activity, "Please give us location for searching best nearby workshop", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_category_page);
        activity = this;
        bindViews();
        setupViews();
        readIntentExtras();


        // Comes after readIntentExtras so that getBody finds the vehicle tag and location already
        // set.
        loadServicePackages();
        updateLocationText();
        updateLocationText();
    }

    /**
     * Guarded because Gson returns null for a null JSON string, which can leave location null.
     */
    protected void updateLocationText() {
        if (location != null) {
            locationText.setText(location.getFullAddress());
        }
    }
}
