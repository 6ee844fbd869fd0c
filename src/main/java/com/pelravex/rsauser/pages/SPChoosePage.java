/*
 * Lets the user pick a service provider, browse its service categories and open a package.
 * onCreate binds views, builds the three list adapters, reads the saved location and launch extras
 * into one SelectionState and then requests the provider list. A successful list response
 * refreshes the current provider and chains into the category request. The first category of that
 * response fills the package list and the vehicle header. Picking a provider, collapsing the
 * provider list or switching vehicle runs this chain again, while picking a category in the
 * right-hand drawer only swaps the packages. Tapping a package opens PkgBidPage with the package
 * slug, the coordinates and the vehicle id.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.customviews.SwitchVehicleDialog;
import com.pelravex.rsauser.pojo.Pkg;
import com.pelravex.rsauser.pojo.SPCategory;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.pelravex.rsauser.utils.ColorTheme;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.SettingsStore;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import static com.pelravex.rsauser.constants.RequestKeys.LATITUDE;
import static com.pelravex.rsauser.constants.RequestKeys.LONGITUDE;
import static com.pelravex.rsauser.constants.RequestKeys.PKG_SLUG;
import static com.pelravex.rsauser.constants.RequestKeys.SLUG;
import static com.pelravex.rsauser.constants.RequestKeys.VEHICLE_ID;

public class SPChoosePage extends AppCompatActivity implements ToolTipView.OnToolTipViewClickedListener {
    Activity activity;
    DrawerLayout drawerLayout;
    View categoryButton;
    ImageView currentSpImage;
    TextView currentSpName;
    View loadingView1, loadingView2;
    ToolTipRelativeLayout tooltipLayout;
    TextView walletText;
    ImageView walletImage;
    View vehicleButton;
    TextView toolbarTitle;
    View categoryLoading2;
    View categoryLoading1;
    RecyclerView pkgRecycler;
    RecyclerView spListRecycler;
    View spButton;
    RecyclerView categoryRecycler;
    ProgressBar progressBar;
    ImageView backButton;
    PkgAdapter pkgAdapter;
    ImageView spinnerArrow;
    RadioButton categoryRadio;
    SwitchVehicleDialog vehicleSelector;
    Gson gson;
    ShimmerFrameLayout shimmerLayout;
    /**
     * The single holder of what the page has chosen or loaded. Both request bodies, the header
     * views and all three adapters read it, and the response handlers, click listeners and vehicle
     * listener write it.
     */
    SelectionState selectionState = new SelectionState();
    SPListAdapter spListAdapter;
    /**
     * Owned by the activity. SPListAdapter and CategoryAdapter read this list and categories
     * directly by position, so after either is refilled the matching adapter must be notified
     * before it binds again.
     */
    ArrayList<SPListPojo> spList = new ArrayList<>();
    ArrayList<SPCategory> categories = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    /**
     * SwitchVehicleDialog calls this with the chosen vehicle as JSON, and gson must already exist,
     * which onCreate ensures. Only the vehicle id is kept. fetchSpList then reloads providers, and
     * that reload goes on to reload categories and packages for the new vehicle.
     */
    SwitchVehicleDialog.OnVehicleSelectedListener vehicleListener = new SwitchVehicleDialog.OnVehicleSelectedListener() {
        @Override
        public void onVehicleSelected(String vehicleJson) {
            VehiclePojo vehicle = gson.fromJson(vehicleJson, VehiclePojo.class);
            selectionState.setVehicleId(vehicle.getImartVehicleModelFuelId());
            fetchSpList();
        }
    };

    private float dpToPx(int dps) {
        // Multiplies by the screen density, so 10 dp at density 2.0 gives 20.0 px. Callers cast
        // the float to int, which drops any fraction.
        return dps * getResources().getDisplayMetrics().density;
    }

    public void applyWindowStyle(int red, int green, int blue, int alpha) {
        // Passes the four channel values straight to UiHelper. onCreate calls this with all zeros.
        UiHelper.setStatusBarColor(activity, red, green, blue, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above this flag asks for dark status-bar icons. setSystemUiVisibility
            // replaces the whole flag set, so it clears any other system UI flag set earlier.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The category drawer sits at the right
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    openCategoryDrawer();
                }
            }
        });

        // The visibility of the provider list is the only open or closed state. Anything else that
        // shows or hides spListRecycler changes what the next tap here does.
        spButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spListRecycler.getVisibility() == View.VISIBLE) {
                    collapseSpList();
                } else {
                    expandSpList();
                }
            }
        });

        vehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports the chosen vehicle back through vehicleListener.
                vehicleSelector.showDialog();
            }
        });
    }

    private void readIntentExtras() {

        try {
            // The coordinates are those of the location the home screen saved; without one the
            // catch sends the user to HomeMainActivity. PkgAdapter passes them on to PkgBidPage.
            JSONObject saved = new JSONObject(new SettingsStore(activity).getLatLong());
            // getString throws when a key is missing, and that also lands in the catch below.
            selectionState.setLatitude(saved.getString("lat"));
            selectionState.setLongitude(saved.getString("lng"));

            // Without a SLUG extra, or with "" or "0", spSlug stays at its "" default and the
            // user picks the SP from the list.
            if (getIntent().getStringExtra(SLUG) != null && !getIntent().getStringExtra(SLUG).equals("")
                    && !getIntent().getStringExtra(SLUG).equals("0")) {
                // onCreate runs this before fetchSpList, so this slug is already in place when the
                // first category request body is built.
                selectionState.setSpSlug(getIntent().getStringExtra(SLUG));
            }
        } catch (Exception ex) {
            startActivity(new Intent(this, HomeMainActivity.class));
            finish();
        }

    }

    /**
     * Looks up every view once from the layout. onCreate sets that layout before calling this.
     */
    private void bindViews() {
        drawerLayout = findViewById(R.id.root);
        categoryButton = findViewById(R.id.btnCategoryChnage);
        spButton = findViewById(R.id.btnChangeSP);
        currentSpImage = findViewById(R.id.currentImgSP);
        currentSpName = findViewById(R.id.currentSPName);
        walletText = findViewById(R.id.txtVehiceWallet);
        toolbarTitle = findViewById(R.id.txtToolbarTitle);
        walletImage = findViewById(R.id.imgWallet);
        backButton = findViewById(R.id.back);
        spinnerArrow = findViewById(R.id.imgSpinnerDown);
        pkgRecycler = findViewById(R.id.recPkg);
        spListRecycler = findViewById(R.id.recSPList);
        categoryRecycler = findViewById(R.id.recCategoryList);
        loadingView1 = findViewById(R.id.animationView1);
        loadingView2 = findViewById(R.id.animationView2);
        categoryLoading1 = findViewById(R.id.animationSPCategory1);
        categoryLoading2 = findViewById(R.id.animationSPCategory2);
        vehicleButton = findViewById(R.id.btnChangeVehicle);
        progressBar = findViewById(R.id.progressSP);
        categoryRadio = findViewById(R.id.currentSPCategory);
        shimmerLayout = findViewById(R.id.shrimmer);
        // Must stay after the lookups, because showLoading uses pkgRecycler and shimmerLayout
        // found above.
        showLoading();
    }

    private void fetchCategories() {
        // Hides the packages behind the shimmer and swaps the category placeholders for the whole
        // round trip. Both are undone only when the response holds at least one category.
        showLoading();
        showCategoryShimmer();
        // Posts sp_slug and vehicle_id as a JSON body. The reply's response object must hold a
        // data array of categories and a suitable_vehicle object with make_name, make_img,
        // model_name, model_img and fuel_type. A missing key throws into the catch below.
        Request<String> request =
                new StringRequest(Request.Method.POST, "https://www.backend.example/user/v2/imartapi_getSPCategoryWithPkges", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                Type type = new TypeToken<ArrayList<SPCategory>>() {
                                }.getType();
                                // Cleared and refilled in place because categoryAdapter reads this
                                // same list.
                                categories.clear();
                                categories.addAll(gson.fromJson(responseObject.getJSONObject("response").getJSONArray("data").toString(), type));

                                selectionState.setMakeName(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("make_name"));
                                selectionState.setMakeImage(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("make_img"));
                                selectionState.setModelName(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_name"));
                                selectionState.setModelImg(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_img"));
                                selectionState.setFuelType(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("fuel_type"));

                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        categoryAdapter.notifyDataSetChanged();

                                        // With an empty list nothing below runs: the shimmer and
                                        // category placeholders stay showing and the package list
                                        // keeps its previous contents.
                                        if (!categories.isEmpty()) {
                                            // Each successful load resets the choice to the first
                                            // category, even if another category was picked
                                            // before. For example, after switching provider the
                                            // drawer starts again at index 0.
                                            selectionState.setCategoryName(categories.get(0).getSpCategoryName());
                                            selectionState.setSpLogo(categories.get(0).getSpCategoryName());
                                            selectionState.setCategoryId(categories.get(0).getSpCategoryId() + "");
                                            selectionState.setSelectedCategoryIndex(0);
                                            // Must follow setSelectedCategoryIndex(0), because it
                                            // reads that index to choose which category's packages
                                            // reach pkgAdapter.
                                            updateCategorySelection();
                                            hideCategoryShimmer();
                                            updateVehicleHeader();
                                            hideLoading();
                                        }

                                    }
                                });
                            }
                        } catch (Exception ex) {
                            // A JSON or Gson failure while reading the response ends here and is
                            // shown as a short toast. The "" + below turns a null message into the
                            // text "null" rather than passing null.
                            String message = "";
                            if (ex instanceof NoConnectionError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ServerError) {
                                message = "The server could not be found. Please try again after some time!!";
                            } else if (ex instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (ex instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof TimeoutError) {
                                message = "Connection TimeOut! Please check your internet connection.";
                            } else
                                message = ex.getMessage();

                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures delivered by Volley reach only this listener. It logs the stack
                        // trace and changes no view.
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }

                    @Override
                    public byte[] getBody() {
                        // Volley calls getBody when it sends the request, so the slug and vehicle
                        // id are read at send time, not when fetchCategories was called. If
                        // building the JSON fails, an empty body is sent.
                        String requestBody = "";
                        try {
                            JSONObject jsonObject = new JSONObject();


                            jsonObject.put("sp_slug", selectionState.getSpSlug());
                            jsonObject.put("vehicle_id", selectionState.getVehicleId());

                            requestBody = jsonObject.toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return requestBody.getBytes();
                    }

                    ;
                };

        // DefaultRetryPolicy gives a first timeout of 2500 ms and at most 1 retry. A backoff of
        // 1.0 adds the current timeout to itself on each retry, so the retry waits up to 5000 ms,
        // 7500 ms in all.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);

        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);

    }

    private void fetchSpList() {
        // Shown here and hidden again only after a successful response has been applied.
        progressBar.setVisibility(View.VISIBLE);
        Request<String> request =
                new StringRequest(Request.Method.POST, "https://www.backend.example/user/v2/imartapi_spPageSPList", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {

                                Type type = new TypeToken<ArrayList<SPListPojo>>() {
                                }.getType();

                                // Refilled in place because spListAdapter reads this same list.
                                spList.clear();
                                spList.addAll(gson.fromJson(responseObject.getJSONObject("response").getJSONArray("portfolio_list").toString(), type));
                                // Order matters: the name and image must come from the launch slug
                                // before updateCurrentSp shows them and starts the category
                                // request.
                                selectSpFromIntent();
                                updateCurrentSp();
                                spListAdapter.notifyDataSetChanged();

                                progressBar.setVisibility(View.GONE);
                            } else {
                                // When isSuccess is false, only a toast with empty text appears
                                // and the list is not changed.
                                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            String message = "";
                            if (ex instanceof NoConnectionError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ServerError) {
                                message = "The server could not be found. Please try again after some time!!";
                            } else if (ex instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (ex instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof TimeoutError) {
                                message = "Connection TimeOut! Please check your internet connection.";
                            } else
                                message = ex.getMessage();

                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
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

                            jsonObject.put("latitude", "19.2270041");
                            jsonObject.put("longitude", "73.129791");

                            // Only vehicle_id comes from selectionState here; the two coordinates
                            // are the string literals above.
                            jsonObject.put("vehicle_id", selectionState.getVehicleId());
                            requestBody = jsonObject.toString();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return requestBody.getBytes();
                    }

                    ;
                };

        // The first timeout is 5000 ms with up to 3 retries and a backoff of 1.0. Attempts time
        // out after 5000, 10000, 20000 and 40000 ms, about 75 s in total, before the error
        // listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1.0f);

        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);

    }

    private void hideLoading() {
        // Reverses showLoading. Only the category response calls it, once a first category has
        // been selected.
        shimmerLayout.stopShimmer();
        shimmerLayout.setVisibility(View.GONE);
        pkgRecycler.setVisibility(View.VISIBLE);

    }

    private void selectSpFromIntent() {
        // Matches against the launch extra, not spSlug. With no SLUG extra, equals(null) is false
        // for every row, so spName keeps "Choose service" and spImage stays "". The loop stops at
        // the first match, so with duplicate slugs the earliest row wins.
        String slug = getIntent().getStringExtra(SLUG);
        for (int i = 0; i < spList.size(); i++) {
            SPListPojo spListPojo = spList.get(i);
            if (spListPojo.getSlug().equals(slug)) {
                selectionState.setSpName(spListPojo.getName());
                selectionState.setSpImage(spListPojo.getPortfolioImg());
                break;
            }
        }
    }

    private void showCategoryShimmer() {
        // categoryLoading2 is the one shown while loading. hideCategoryShimmer reverses exactly
        // these two calls.
        categoryLoading1.setVisibility(View.GONE);
        categoryLoading2.setVisibility(View.VISIBLE);
    }


    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {

    }

    private void expandSpList() {
        // While the provider list is open, both loading views and the current provider image are
        // hidden, and the label and arrow become a prompt and a close icon. collapseSpList
        // reverses each change.
        loadingView1.setVisibility(View.GONE);
        spListRecycler.setVisibility(View.VISIBLE);
        loadingView2.setVisibility(View.GONE);
        currentSpImage.setVisibility(View.GONE);
        currentSpName.setText("Choose service");
        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.cross_black)).into(spinnerArrow);
    }

    private void collapseSpList() {
        spListRecycler.setVisibility(View.GONE);
        loadingView2.setVisibility(View.VISIBLE);
        loadingView1.setVisibility(View.VISIBLE);
        currentSpImage.setVisibility(View.VISIBLE);

        // Besides restoring the label and image, this starts a new category request, so every
        // collapse reloads the categories for the current provider.
        updateCurrentSp();
        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.drop_downn)).into(spinnerArrow);
    }

    private void updateVehicleHeader() {
        // Reads the suitable_vehicle fields saved by the category response, so it runs only after
        // one arrives; before that those fields are null. With model "M", make "K" and fuel
        // "Petrol", the title becomes "M Car Services" and the text becomes "M" over "K | M |
        // Petrol".
        Glide.with(activity).load(selectionState.getModelImg()).into(walletImage);
        toolbarTitle.setText(selectionState.getModelName() + " Car Services");
        walletText.setText(selectionState.getModelName() + "\n" + selectionState.getMakeName() + " | " + selectionState.getModelName() + " | " + selectionState.getFuelType());
    }

    private void hideCategoryShimmer() {
        categoryLoading1.setVisibility(View.VISIBLE);
        categoryLoading2.setVisibility(View.GONE);
    }

    private void updateCategorySelection() {
        categoryRadio.setText(selectionState.getCategoryName());
        // -1 means no category has been chosen yet. Otherwise the index lies inside categories,
        // because it is set either to 0 after a non-empty load or to a tapped row's position.
        if (selectionState.getSelectedCategoryIndex() != -1) {
            pkgAdapter.setPackages(categories.get(selectionState.getSelectedCategoryIndex()).getPkgList());
        }
    }

    private void updateCurrentSp() {
        // Every caller also triggers fetchCategories through here: the list load, the collapse and
        // a provider tap.
        Glide.with(activity).load(selectionState.getSpImage()).into(currentSpImage);
        currentSpName.setText(selectionState.getSpName());
        fetchCategories();
    }

    private void openCategoryDrawer() {
        // Rebinding before opening refreshes every row's radio check from the current categoryId.
        // A tap in the drawer does not notify the adapter itself.
        categoryAdapter.notifyDataSetChanged();
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    private void showLoading() {
        // Shows the shimmer in place of the package list until hideLoading swaps them back.
        pkgRecycler.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
    }

    private void setupRecyclers() {

        // The adapters are created here. Response handlers notify them and updateCategorySelection
        // calls pkgAdapter, so this must run before fetchSpList in onCreate.
        spListAdapter = new SPListAdapter(activity);
        spListRecycler.setLayoutManager(new LinearLayoutManager(activity));
        spListRecycler.setAdapter(spListAdapter);
        categoryAdapter = new CategoryAdapter(activity);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(activity));
        categoryRecycler.setAdapter(categoryAdapter);
        pkgAdapter = new PkgAdapter(activity);
        pkgRecycler.setLayoutManager(new LinearLayoutManager(activity));
        pkgRecycler.setAdapter(pkgAdapter);
        tooltipLayout = findViewById(R.id.activity_main_tooltipRelativeLayout);

        ToolTip toolTip = new ToolTip();
        toolTip.withText("You can change vehicle");
        toolTip.withColor(Color.parseColor("#0365B0"));
        toolTip.withShadow();
        toolTip.withTextColor(Color.parseColor("#FFFFFF"));
        toolTip.withAnimationType(ToolTip.AnimationType.FROM_TOP);
        // The tooltip points at the vehicle button. This activity is registered as its click
        // listener, and onToolTipViewClicked has an empty body.
        tooltipLayout.showToolTipForView(toolTip, vehicleButton).setOnToolTipViewClickedListener(this);

        // Built with vehicleListener; the vehicle button opens it through showDialog.
        vehicleSelector = new SwitchVehicleDialog(activity, vehicleListener);

    }

    @Override
    public void onBackPressed() {
        // Back is handled for the right-hand drawer before the page is left.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Holds the page's current choices. The defaults below stand for "nothing chosen yet".
     */
    public class SelectionState {
        /**
         * These four stay null until the first successful category response fills them from
         * suitable_vehicle.
         */
        String makeName;
        String modelName;
        String fuelType;
        String modelImg;
        /**
         * This label shows in the header until a provider is matched from the launch slug or
         * tapped in the list.
         */
        private String spName = "Choose service";
        private String spImage = "";
        private String spSlug = "";
        /**
         * Stays "0" until readIntentExtras copies the saved location. PkgAdapter sends these
         * values on with each package tap.
         */
        private String latitude = "0";
        private String longitude = "0";
        /**
         * onCreate overwrites this with the VEHICLE_ID extra, or "1", before any request is sent.
         */
        private String vehicleId = "0";
        private String categoryId = "";
        private String categoryName = "";
        /**
         * -1 marks that no category is selected; updateCategorySelection skips the package update
         * in that case.
         */
        int selectedCategoryIndex = -1;

        public String getFuelType() {
            return fuelType;
        }

        public void setSelectedCategoryIndex(int position) {
            this.selectedCategoryIndex = position;
        }

        public void setFuelType(String fuelType) {
            this.fuelType = fuelType;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setSpLogo(String spLogo) {
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getMakeName() {
            return makeName;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getModelImg() {
            return modelImg;
        }

        public void setMakeImage(String makeImage) {

        }

        public String getModelName() {
            return modelName;
        }

        public void setMakeName(String makeName) {
            this.makeName = makeName;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public void setModelImg(String modelImg) {
            this.modelImg = modelImg;
        }

        public int getSelectedCategoryIndex() {
            return selectedCategoryIndex;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getSpImage() {
            return spImage;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getSpName() {
            return spName;
        }

        public void setSpImage(String spImage) {
            this.spImage = spImage;
        }

        public String getSpSlug() {
            return spSlug;
        }

        public void setSpName(String spName) {
            this.spName = spName;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setSpSlug(String spSlug) {
            this.spSlug = spSlug;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }
    }

    /**
     * Binds one row per entry of the activity's spList. Tapping a row makes that provider the
     * current one.
     */
    public class SPListAdapter extends RecyclerView.Adapter<SPListAdapter.SPListViewHolder> {
        Activity activity;
        LayoutInflater inflater;

        public SPListAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public void onBindViewHolder(@NonNull final SPListViewHolder holder, int position) {
            // position indexes spList directly, so the list must not change size without a
            // notifyDataSetChanged.
            final SPListPojo item = spList.get(position);
            Glide.with(activity).load(item.getPortfolioImg()).into(holder.image);
            holder.nameText.setText(item.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectionState.setSpName(item.getName());
                    selectionState.setSpImage(item.getPortfolioImg());
                    // All three values are set before updateCurrentSp, whose category request
                    // reads spSlug at send time.
                    selectionState.setSpSlug(item.getSlug());

                    updateCurrentSp();

                    // performClick runs the spButton listener. The list is open at this point, so
                    // the collapse branch runs and closes it.
                    spButton.performClick();
                }
            });
        }

        @Override
        public int getItemCount() {
            return spList.size();
        }

        @NonNull
        @Override
        public SPListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_sp_list, parent, false);
            return new SPListViewHolder(view);
        }

        public class SPListViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameText;

            public SPListViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                nameText = itemView.findViewById(R.id.spName);
            }
        }
    }

    /**
     * Binds the category rows in the right-hand drawer from the activity's categories list.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        Activity activity;
        LayoutInflater inflater;

        public CategoryAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
            final SPCategory category = categories.get(position);
            Glide.with(activity).load(category.getSpCategoryImg()).into(holder.image);
            holder.radioButton.setText(category.getSpCategoryName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's position is stored as the selected index, and
                    // updateCategorySelection uses it to read categories.
                    selectionState.setCategoryId(category.getSpCategoryId());
                    selectionState.setCategoryName(category.getSpCategoryName());
                    selectionState.setSpLogo(category.getSpCategoryImg());
                    selectionState.setSelectedCategoryIndex(position);
                    // Closes the drawer. updateCategorySelection then hands the tapped category's
                    // packages to pkgAdapter without any network request.
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                    updateCategorySelection();
                }
            });

            // Compares ids as strings. Every row is either checked or cleared, which a recycled
            // row needs so it does not keep an earlier check.
            if (selectionState.getCategoryId().equals(category.getSpCategoryId())) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            // At density 3.0 this gap is 30 px.
            int bulletGap = (int) dpToPx(10);

            SpannableStringBuilder strBuilderBullet = new SpannableStringBuilder();
            // Each highlight becomes one bulleted line, with a newline between lines and none
            // after the last. The highlights "a", "b" and "c" give "a\nb\nc", and each span covers
            // only its own text. An empty list gives empty text.
            for (int i = 0; i < category.getHighlight().size(); i++) {
                String feature = category.getHighlight().get(i);
                SpannableString spannableString = new SpannableString(feature);
                spannableString.setSpan(new BulletSpan(bulletGap), 0, feature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilderBullet.append(spannableString);
                if (i + 1 < category.getHighlight().size()) {
                    strBuilderBullet.append("\n");
                }
            }

            holder.highlightText.setText(strBuilderBullet);


        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_sp_category_list, parent, false);
            return new CategoryViewHolder(view);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            RadioButton radioButton;
            TextView highlightText;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                radioButton = itemView.findViewById(R.id.radiobutton);
                highlightText = itemView.findViewById(R.id.highlightText);
            }
        }
    }

    public class PkgAdapter extends RecyclerView.Adapter<PkgAdapter.PkgViewHolder> {
        /**
         * The adapter's own list of packages, replaced as a whole by setPackages.
         */
        ArrayList<Pkg> packages = new ArrayList<>();
        ArrayList<ColorTheme> colorThemes;
        Activity activity;
        LayoutInflater inflater;

        public PkgAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            // onBindViewHolder shuffles this list in place on every bind.
            colorThemes = UiHelper.getThemeColors();
        }

        private void fillHighlights(LinearLayout view, List<String> highlights) {
            // Clears the view first because holders are recycled. Without this, a reused row would
            // keep the previous package's lines and add the new ones after them.
            view.removeAllViews();
            for (int i = 0; i < highlights.size(); i++) {
                String highlight = highlights.get(i);
                // Inflated with a null parent, so the layout params of the XML root are not
                // applied and addView uses the LinearLayout's default params.
                View bulletText = inflater.inflate(R.layout.bullettext, null);
                TextView highlightText = bulletText.findViewById(R.id.textview);
                highlightText.setText(highlight);
                view.addView(bulletText);
            }
        }

        private void fillFeatures(LinearLayout view, List<String> features) {
            // Same clearing as fillHighlights, for the same reason.
            view.removeAllViews();
            for (int i = 0; i < features.size(); i++) {
                String feature = features.get(i);
                View bulletText = inflater.inflate(R.layout.bullettext, null);
                TextView highlightText = bulletText.findViewById(R.id.textview);
                highlightText.setText(feature);
                view.addView(bulletText);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull final PkgViewHolder holder, int position) {
            final Pkg pkg = packages.get(position);

            // Shuffling and then taking entry 0 gives each bind a random theme, so a row can
            // change colour when it scrolls back into view. parseColor throws for a colour string
            // it cannot parse.
            Collections.shuffle(colorThemes);
            holder.card.setCardBackgroundColor(Color.parseColor(colorThemes.get(0).getBackgroundColor()));
            holder.workshopCount.setTextColor(Color.parseColor(colorThemes.get(0).getTextColor()));

            Glide.with(activity).load(pkg.getPkgImg()).into(holder.image);
            holder.title.setText(pkg.getPkgName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each extra is read from selectionState at tap time, so the latest vehicle id
                    // and coordinates reach PkgBidPage.
                    Intent intent = new Intent(activity, PkgBidPage.class);
                    intent.putExtra(PKG_SLUG, pkg.getPkgSlug());

                    intent.putExtra(LATITUDE, selectionState.getLatitude());
                    intent.putExtra(LONGITUDE, selectionState.getLongitude());
                    intent.putExtra(RequestKeys.VEHICLE_ID, selectionState.getVehicleId());
                    startActivity(intent);
                }
            });

            fillHighlights(holder.highlightView, pkg.getHighlight());
            fillFeatures(holder.featureView, pkg.getFetures());

            holder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tag toggles between "0" (collapsed) and "1" (expanded). The button needs
                    // a tag from the layout, since a null tag would throw here. Any tag other than
                    // "0" takes the collapse branch.
                    if (v.getTag().toString().equals("0")) {
                        v.setTag("1");
                        expandView(holder.featureView);
                        holder.seeMoreText.setText("Hide");
                        holder.arrowImage.setRotation(90f);
                    } else {
                        v.setTag("0");
                        collapseView(holder.featureView);
                        holder.seeMoreText.setText("See More Feature");
                        holder.arrowImage.setRotation(0f);
                    }
                }
            });
        }

        public void setPackages(List<Pkg> packages) {
            // Copies the given elements into this adapter's own list and then rebinds every row. A
            // null argument throws in addAll.
            this.packages.clear();
            this.packages.addAll(packages);
            notifyDataSetChanged();
        }

        void expandView(final View view) {
            // Measures at the parent's current width with unlimited height to learn the full
            // height the content needs, before it is shown.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = view.getMeasuredHeight();

            // Starts at 1 px and makes the view visible, so the animation grows it from almost
            // nothing.
            view.getLayoutParams().height = 1;
            view.setVisibility(View.VISIBLE);
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Each frame sets the height to targetHeight times progress, so 400 px at 0.5
                    // gives 200 px. The last frame switches to WRAP_CONTENT so the view can resize
                    // freely afterwards.
                    view.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    // Returning true tells the animation framework that each frame changes the
                    // view's size.
                    return true;
                }
            };

            // Expansion speed of 1dp/ms
            animation.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
            // A targetHeight of 300 px at density 2.0 gives a duration of 150 ms.
            view.startAnimation(animation);
        }

        void collapseView(final View view) {
            // Uses the height from the last measure pass, so the view should already have been
            // laid out.
            final int initialHeight = view.getMeasuredHeight();

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The view is hidden on the final frame rather than shrunk to zero. With a
                    // height of 200 px, at progress 0.25 the height is 200 - 50 = 150 px.
                    if (interpolatedTime == 1) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                        view.requestLayout();
                    }
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };

            // Collapse speed of 1dp/ms
            animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
            // An initialHeight of 300 px at density 3.0 gives a duration of 100 ms.
            view.startAnimation(animation);
        }

        @Override
        public int getItemCount() {
            return packages.size();
        }

        @NonNull
        @Override
        public PkgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_sp_pkg_list, parent, false);
            return new PkgViewHolder(view);
        }

        public class PkgViewHolder extends RecyclerView.ViewHolder {
            TextView workshopCount;
            CardView card;
            ImageView image;
            TextView title;
            LinearLayout highlightView;
            LinearLayout featureView;
            TextView seeMoreText;
            ImageView arrowImage;
            View seeMoreButton;

            public PkgViewHolder(@NonNull View itemView) {
                super(itemView);
                workshopCount = itemView.findViewById(R.id.txtWorkshopCount);
                card = itemView.findViewById(R.id.card);
                image = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.title);
                highlightView = itemView.findViewById(R.id.highlightView);
                featureView = itemView.findViewById(R.id.featureView);
                seeMoreText = itemView.findViewById(R.id.txtSeeMore);
                arrowImage = itemView.findViewById(R.id.imgArrow);
                seeMoreButton = itemView.findViewById(R.id.btnSeeMore);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_s_p_choose_page);

        // Must be set before applyWindowStyle and every later step, since they pass it to helpers,
        // adapters and the dialog.
        activity = this;
        applyWindowStyle(0, 0, 0, 0);
        gson = new Gson();

        if (new PreferenceHelper(activity).hasKey("USERPOJO")) {
            UserPojo userPojo = gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"), UserPojo.class);
        }
        // Set before any request is built. A missing VEHICLE_ID extra falls back to "1".
        selectionState.setVehicleId(getIntent().hasExtra(VEHICLE_ID) ? getIntent().getStringExtra(VEHICLE_ID) : "1");
        // The order below matters. Views come before listeners and adapters, adapters and
        // vehicleSelector come before any response arrives, and readIntentExtras comes before
        // fetchSpList so the coordinates and spSlug are in place.
        bindViews();
        setListeners();
        setupRecyclers();
        readIntentExtras();
        fetchSpList();
    }
}
