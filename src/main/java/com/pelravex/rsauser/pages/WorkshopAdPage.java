/*
 * Shows one partner workshop's ad page and lets the user add its products to the cart. onCreate
 * reads the city banner, vehicle and location from the intent extras and restores the saved user,
 * then loadPartnerAdPage fetches the workshop header and the tab list. Adding the tabs selects the
 * first one, and tab selection runs refreshList, which picks the service, spare or brand loader
 * from the tab's flags and fills the RecyclerView with ProductServiceAdapter or
 * ProductPartAdapter. Every request body reads the shared fields vehicleId, workshop, selectedTab
 * and user when Volley sends it. Cart actions need a user token; without one they open
 * LoginBottomSheet, whose phone hint comes back through request code 55.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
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
import com.pelravex.rsauser.callbacks.ClickListener;
import com.pelravex.rsauser.callbacks.ConfirmListener;
import com.pelravex.rsauser.callbacks.ResultListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.customviews.SwitchVehicleDialog;
import com.pelravex.rsauser.pojo.PartnerAdTabPojo;
import com.pelravex.rsauser.pojo.ProductPartPojo;
import com.pelravex.rsauser.pojo.ProductServiceList;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.pelravex.rsauser.pojo.WorkshopDetail;
import com.pelravex.rsauser.utils.LoginBottomSheet;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.QuantityDialog;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The activity serves both as the screen and as the owner of every request and adapter, so the
 * inner adapters read its fields (user, loginHelper, quantityDialog) and call its private request
 * methods directly.
 */
public class WorkshopAdPage extends AppCompatActivity {
    /**
     * Container of the back button; setStatusBarColor moves it below the status bar because the
     * window is drawn behind it.
     */
    RelativeLayout backLayout;
    Activity activity;
    TextView walletText;
    TextView kmDistance;
    TextView cityName;
    ImageView headerImg;
    ImageView backButton;
    ImageView headerImg1;
    ImageView headerImg2;
    ImageView walletImg;
    RatingBar ratingBar;
    TabLayout tabLayout;
    RecyclerView recyclerView;
    Dialog progressDialog;
    LoginBottomSheet loginHelper;
    Gson gson;
    /**
     * The four defaults below never survive onCreate, since getStringExtra returns null for an
     * extra that is absent.
     */
    String cityBannerId = "1";
    String vehicleId = "1";
    String latitude = "0";
    String longitude = "0";
    /**
     * Stays null when no USERPOJO is saved; every token check therefore tests user for null first.
     */
    UserPojo user;
    /**
     * Empty until loadPartnerAdPage parses workshop_info; the list request bodies send its id as
     * workshop_id.
     */
    WorkshopDetail workshop = new WorkshopDetail();
    /**
     * Filled once from tab_data; a tab's position here is the Integer stored as its TabLayout tag.
     */
    ArrayList<PartnerAdTabPojo> tabs = new ArrayList<>();
    /**
     * The tab whose flags and target id drive refreshList and the list request bodies.
     */
    PartnerAdTabPojo selectedTab = new PartnerAdTabPojo();
    SwitchVehicleDialog vehicleSelector;
    View changeVehicleButton;
    QuantityDialog quantityDialog;
    /**
     * False only until the first onPostResume, so the resume that follows onCreate does not load
     * the list a second time.
     */
    boolean resumed = false;
    /**
     * Progress view shown while the page info or a product list is loading.
     */
    View loader;

    /**
     * Reads the platform's status_bar_height dimension in pixels, used as the top margin of the
     * back button.
     */
    private int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Below KitKat the method returns early and leaves the back button's layout unchanged.
     */
    public void setStatusBarColor(int r, int g, int b, int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Lets the layout extend under the status bar, so the header image fills the top of
            // the screen.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // onCreate passes all zeros, giving a fully transparent bar over the header.
            window.setStatusBarColor(Color.argb(a, r, g, b));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat has no status bar colour call, so the bar is made translucent instead.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Left margin of 10 pixels; the top margin equals the status bar height so the back button
        // stays tappable below the bar.
        layoutParams.setMargins(10, getStatusBarHeight(), 0, 0);
        backLayout.setLayoutParams(layoutParams);
    }

    /**
     * Starts the Play Services phone number picker; the chosen number arrives in onActivityResult
     * under request code 55.
     */
    public void requestPhoneHint() throws IntentSender.SendIntentException {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Credentials.getClient(activity).getHintPickerIntent(hintRequest);
        // 55 must match the requestCode check in onActivityResult.
        startIntentSenderForResult(intent.getIntentSender(),
                55, null, 0, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the phone hint result is handled; other request codes pass through to the
        // superclass only.
        if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                // The picker returns the number in international form, so a leading +91 is removed
                // before it is put into the login sheet.
                loginHelper.setMobile(credential.getId().replace("+91", ""));
            }
        }
    }

    /**
     * Given to LoginBottomSheet so the sheet can ask for the phone hint; if the picker cannot be
     * started, the exception is dropped and nothing is shown.
     */
    ClickListener hintCallback = new ClickListener() {
        @Override
        public void onAction() {
            try {
                requestPhoneHint();
            } catch (Exception e) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_workshop_ad_page);
        activity = this;
        backLayout = findViewById(R.id.backLayout);
        // Needs backLayout already found, because the margin is applied to it.
        setStatusBarColor(0, 0, 0, 0);
        gson = new Gson();
        // Restores the logged-in user saved as JSON under USERPOJO; without that key user stays
        // null and requests send token 0.
        if (new PreferenceHelper(activity).hasKey("USERPOJO")) {
            user = gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"), UserPojo.class);
        }
        cityBannerId = getIntent().getStringExtra(RequestKeys.CITY_BANNER_ID);
        vehicleId = getIntent().getStringExtra(RequestKeys.VEHICLE_ID);
        latitude = getIntent().getStringExtra(RequestKeys.LATITUDE);
        longitude = getIntent().getStringExtra(RequestKeys.LONGITUDE);
        // initViews must run before bindListeners, which attaches listeners to the views it finds.
        initViews();
        bindListeners();
        // Without a connection the page info is never requested, so no tabs or list appear.
        if (NetworkHelper.checkConnectionWithToast(activity)) {
            loadPartnerAdPage();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Later resumes, for example after the login sheet, cart page or detail page, reload the
        // saved user so a new token is used, then reload the current tab's list.
        if (resumed) {
            if (new PreferenceHelper(activity).hasKey("USERPOJO")) {
                user = gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"), UserPojo.class);
            }
            // Rebuilds the list so in-cart states and quantities changed on other screens are
            // shown.
            refreshList();
        } else {
            resumed = true;
        }
    }

    /**
     * Connects the back button, the vehicle switcher and tab selection; tab selection is what
     * drives every list load.
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        changeVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicleSelector.showDialog();
            }
        });
        // Only selection matters; choosing the same tab again does not reload the list.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the tab's tag holds its index in tabs
                int selectedIndex = Integer.parseInt(tab.getTag().toString());
                // selectedTab is replaced before refreshList because the list request bodies read
                // its target id when sent.
                selectedTab = tabs.get(selectedIndex);
                refreshList();

            }
        });
    }

    /**
     * vehicleJson is a JSON VehiclePojo. Only vehicleId and the wallet header change here. The list is
     * not reloaded, so the new vehicle is used from the next request on.
     */
    SwitchVehicleDialog.OnVehicleSelectedListener vehicleSelectListener = new SwitchVehicleDialog.OnVehicleSelectedListener() {
        @Override
        public void onVehicleSelected(String vehicleJson) {
            // The same JSON is parsed into a VehiclePojo for each field read; vehicleId takes the
            // model-fuel id the list requests send as vehicle_id.
            vehicleId = gson.fromJson(vehicleJson, VehiclePojo.class).getImartVehicleModelFuelId();
            Glide.with(activity)
                    .load(gson.fromJson(vehicleJson, VehiclePojo.class).getModelImg())
                    .into(walletImg);

            // Once this sets the header text, the list loaders no longer overwrite it, because
            // they fill it only while it is empty.
            walletText.setText(gson.fromJson(vehicleJson, VehiclePojo.class).getModelName() + " | "
                    + gson.fromJson(vehicleJson, VehiclePojo.class).getFuelType());
        }
    };

    /**
     * Creates the dialogs and finds the views; the vehicle and login helpers get the listeners
     * defined as fields above, so those fields must already be initialised.
     */
    private void initViews() {
        quantityDialog = new QuantityDialog(activity);
        progressDialog = UiHelper.createProgressDialog(activity);
        ratingBar = findViewById(R.id.wpRating);
        loader = findViewById(R.id.recLoader);
        cityName = findViewById(R.id.txtCityName);
        kmDistance = findViewById(R.id.txtKmDistance);
        walletText = findViewById(R.id.txtVehiceWallet);
        ImageView verifiedImg = findViewById(R.id.imgVerified);
        headerImg = findViewById(R.id.headerImg);
        backButton = findViewById(R.id.imgBack);
        walletImg = findViewById(R.id.imgWallet);
        headerImg1 = findViewById(R.id.imgHeader1);
        headerImg2 = findViewById(R.id.imgHeader2);
        recyclerView = findViewById(R.id.rec);
        tabLayout = findViewById(R.id.tabLayout);
        changeVehicleButton = findViewById(R.id.btnChangeVehicle);
        // A vertical list; each loader swaps in a fresh adapter rather than updating the old one.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The dialog reports the picked vehicle to vehicleSelectListener.
        vehicleSelector = new SwitchVehicleDialog(activity, vehicleSelectListener);
        // hintCallback lets the login sheet start requestPhoneHint on this activity, so the result
        // comes back to onActivityResult here.
        loginHelper = new LoginBottomSheet(activity, hintCallback);
    }

    /**
     * Chooses the loader from the tab flags, each compared as the text 1 or 0.
     */
    private void refreshList(){
        // Clears the old rows at once so the previous tab's items are not shown while the new
        // request runs.
        recyclerView.setAdapter(null);
        recyclerView.removeAllViews();
        // Exactly one of isService, isSpare and isBrand must be 1 and the others 0; for example
        // flags 0,1,0 load spare parts, while any other mix loads nothing and leaves the list
        // empty.
        if(selectedTab.getIsService().toString().equals("1") && selectedTab.getIsSpare().toString().equals("0") && selectedTab.getIsBrand().toString().equals("0")){
            loadServiceProducts();
        }else if (selectedTab.getIsService().toString().equals("0") && selectedTab.getIsSpare().toString().equals("1") && selectedTab.getIsBrand().toString().equals("0")){
            loadSpareProducts();
        }else if (selectedTab.getIsService().toString().equals("0") && selectedTab.getIsSpare().toString().equals("0") && selectedTab.getIsBrand().toString().equals("1")){
            loadBrandProducts();
        }
    }

    /**
     * Builds one TabLayout tab per entry in tabs, in the same order.
     */
    private void addTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // The index tag is how onTabSelected finds the matching PartnerAdTabPojo.
            tab.setTag(Integer.valueOf(i));
            String tabName = tabs.get(i).getName() + "";
            tab.setText(tabName);
            // The first tab added to the empty TabLayout becomes selected, which fires
            // onTabSelected and loads that tab's list without any user action.
            tabLayout.addTab(tab);
        }
    }

    /**
     * Fills the header from workshop; it runs inside loadPartnerAdPage's try block, so a rating or
     * distance that is not a number throws there, a toast is shown and addTabs is skipped.
     */
    private void bindWorkshopInfo() {
        // The rating arrives as text and is parsed to a float for the RatingBar.
        ratingBar.setRating(Float.parseFloat(workshop.getRating()));
        cityName.setText(workshop.getCityName());
        Glide.with(activity)
                .load(workshop.getHeaderImg())
                .into(headerImg);
        // The distance must be a whole number of km: 12 shows 12 km, while 55 is over 40 and shows
        // the secondary distance label instead.
        kmDistance.setText(Integer.parseInt(workshop.getDistance()) > 40 ? workshop.getSecondaryDistanceLabel() + "" : workshop.getDistance() + " km");
        // The verified badge goes into the first header slot only when isVerified is 1.
        if (workshop.getIsVerified().equals("1")) {
            Glide.with(activity)
                    .load(workshop.getVerifiedImg())
                    .into(headerImg1);
        }
        // The second header slot shows the authorised image only for an authorised workshop that
        // is not multibrand.
        if (workshop.getIsAuthorized().equals("1") && workshop.getIsMultibrand().equals("0")) {
            Glide.with(activity)
                    .load(workshop.getAuthorizedImg())
                    .into(headerImg2);
        }
        // And the multibrand image only for the opposite case; when both flags match, the slot is
        // left as the layout defines it.
        if (workshop.getIsAuthorized().equals("0") && workshop.getIsMultibrand().equals("1")) {
            Glide.with(activity)
                    .load(workshop.getMultibrandImg())
                    .into(headerImg2);
        }
    }

    /**
     * Loads the spare parts of the selected tab for this workshop and vehicle and shows them with
     * ProductPartAdapter.
     */
    private void loadSpareProducts() {
        loader.setVisibility(View.VISIBLE);
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://api.partner-shop.example/user/v2/imartapi_getProductPartListPartnerAd", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a response with isSuccess true replaces the list; otherwise it stays
                    // empty after refreshList cleared it.
                    if (object.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<ProductPartPojo>>() {
                        }.getType();
                        ArrayList<ProductPartPojo> products = new ArrayList<>();
                        // Items come from response.product_list, decoded by Gson through the
                        // TypeToken so the element type is kept.
                        products.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("product_list").toString(), type));
                        ProductPartAdapter adapter = new ProductPartAdapter(activity, products);
                        recyclerView.setAdapter(adapter);
                        // Fills the vehicle header from the first item only while the header is
                        // empty, so a vehicle picked in the dialog is not overwritten.
                        if(!products.isEmpty() && walletText.getText().toString().equals("")){
                            Glide.with(activity)
                                    .load(products.get(0).getModelImg())
                                    .into(walletImg);
                            walletText.setText(products.get(0).getModelName() + " | " + products.get(0).getFuelType());
                        }

                    } else {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception err) {
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end here after Volley's retries, hiding the loader and
                // showing the generic server error text.
                loader.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                // Built when Volley sends the request, so it uses the vehicle, workshop and tab
                // current at that moment.
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("vehicle_id", vehicleId);
                    object.put("workshop_id", workshop.getId());
                    object.put("spare_id", selectedTab.getTargetId());
                    // A missing user or token is sent as 0, the same value isUserLoggedIn treats
                    // as logged out.
                    object.put("user_token", (user == null || user.getTokenId() == null) ? "0" : user.getTokenId());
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
        // 5 second first timeout, up to 3 retries, multiplier 1.0 so Volley doubles the timeout
        // each retry: 5, 10, 20 and 40 seconds over at most 4 attempts.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Loads the service products for the selected tab and shows them with ProductServiceAdapter.
     */
    private void loadServiceProducts() {
        loader.setVisibility(View.VISIBLE);
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://api.partner-shop.example/user/v2/imartapi_getServiceProductsWPBySP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<ProductServiceList>>() {
                        }.getType();
                        ArrayList<ProductServiceList> services = new ArrayList<>();
                        // Service lists are read from response.related_list, not product_list as
                        // in the part loaders.
                        services.addAll(gson.fromJson(object.getJSONObject("response")
                                .getJSONArray("related_list").toString(), type));
                        ProductServiceAdapter adapter = new ProductServiceAdapter(activity, services);
                        recyclerView.setAdapter(adapter);
                        // Same rule as the part loaders: the header is filled from the first
                        // service only while it is still empty.
                        if(!services.isEmpty() && walletText.getText().toString().equals("")){
                            Glide.with(activity)
                                    .load(services.get(0).getModelImg())
                                    .into(walletImg);
                            walletText.setText(services.get(0).getModelName() + " | " + services.get(0).getFuelType());
                        }
                    } else {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception err) {
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();

                    object.put("vehicle_id", vehicleId);
                    object.put("workshop_id", workshop.getId());
                    // The tab target id goes out as sp_id, and this request carries no user token.
                    object.put("sp_id", selectedTab.getTargetId());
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
        // Same retry schedule as the spare loader: 5, 10, 20 and 40 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Same flow as loadSpareProducts, but for brand tabs; its own endpoint is given the target as
     * brand_id and the result reuses ProductPartAdapter.
     */
    private void loadBrandProducts() {
        loader.setVisibility(View.VISIBLE);
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://api.partner-shop.example/user/v2/imartapi_getProductBrandListPartnerAd", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<ProductPartPojo>>() {
                        }.getType();
                        ArrayList<ProductPartPojo> products = new ArrayList<>();
                        // Brand results share the product_list key and the ProductPartPojo shape
                        // with spare parts.
                        products.addAll(gson.fromJson(object.getJSONObject("response")
                                .getJSONArray("product_list").toString(), type));
                        ProductPartAdapter adapter = new ProductPartAdapter(activity, products);
                        recyclerView.setAdapter(adapter);
                        if(!products.isEmpty() && walletText.getText().toString().equals("")){
                            Glide.with(activity)
                                    .load(products.get(0).getModelImg())
                                    .into(walletImg);
                            walletText.setText(products.get(0).getModelName() + " | " + products.get(0).getFuelType());
                        }

                    } else {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception err) {
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();

                    object.put("vehicle_id", vehicleId);
                    object.put("workshop_id", workshop.getId());
                    // The tab target id is sent as brand_id, together with the same vehicle,
                    // workshop and token fields as the spare request.
                    object.put("brand_id", selectedTab.getTargetId());
                    object.put("user_token", (user == null || user.getTokenId() == null) ? "0" : user.getTokenId());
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
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }


    /**
     * Rows for service tabs, each with a detail link and an add-to-cart button; it reads the
     * activity's user and loginHelper directly.
     */
    public class ProductServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Activity activity;
        ArrayList<ProductServiceList> services;
        LayoutInflater inflater;

        public ProductServiceAdapter(Activity activity, ArrayList<ProductServiceList> services) {
            this.activity = activity;
            this.services = services;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, as RecyclerView adds the row itself.
            View v = inflater.inflate(R.layout.adapter_related_product_service_list2, parent, false);
            return new ProductServiceViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return services.size();
        }

        /**
         * Every holder comes from onCreateViewHolder here, so the cast always holds.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ProductServiceViewHolder) holder).bind(position);
        }


        /**
         * Holds the views of one service row, found once when the row is created and reused as
         * rows recycle.
         */
        public class ProductServiceViewHolder extends RecyclerView.ViewHolder {
            TextView vehicleText, serviceText, costTableText, priceText;
            ImageView vehicleImg, garageImg;
            View detailButton, addButton;

            public ProductServiceViewHolder(View itemView) {
                super(itemView);
                vehicleText = itemView.findViewById(R.id.txtVehicle);
                serviceText = itemView.findViewById(R.id.txtService);
                vehicleImg = itemView.findViewById(R.id.imgVehicle);
                garageImg = itemView.findViewById(R.id.imgGarrage);
                costTableText = itemView.findViewById(R.id.txtCostTable);
                priceText = itemView.findViewById(R.id.txtPrice);
                detailButton = itemView.findViewById(R.id.btnViewDetail);
                addButton = itemView.findViewById(R.id.btnAdd);
            }

            /**
             * Binds on every recycle, so each listener is replaced and captures the current
             * service and position.
             */
            public void bind(final int position) {
                final ProductServiceList service = services.get(position);
                Glide.with(activity)
                        .load(service.getWorkshopImage())
                        .into(garageImg);
                Glide.with(activity)
                        .load(service.getModelImg())
                        .into(vehicleImg);
                serviceText.setText(service.getProductName());
                vehicleText.setText(service.getModelName() + " | " + service.getFuelType());
                // Shows the price followed by the rupee symbol; the actual price below is struck
                // through to show the saving.
                priceText.setText(service.getProductPrice() + " " + activity.getResources().getString(R.string.rupee_symbol));
                costTableText.setText(service.getActualPrice() + " " + activity.getResources().getString(R.string.rupee_symbol));
                // ORs the strike flag into the existing paint flags so the others are kept.
                costTableText.setPaintFlags(costTableText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                detailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the page's location and the product code and id to the service
                        // detail screen.
                        Intent intent = new Intent(activity, ProductServiceDetailPage.class);
                        intent.putExtra(RequestKeys.LATITUDE, latitude + "");
                        intent.putExtra(RequestKeys.LONGITUDE, longitude + "");
                        intent.putExtra(RequestKeys.PRODUCT_CODE, service.getProductCode());
                        intent.putExtra(RequestKeys.PRODUCT_ID, service.getProductId());
                        activity.startActivity(intent);
                    }
                });
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty token opens the login sheet instead of calling the cart
                        // API.
                        if (user == null || user.getTokenId() == null || user.getTokenId().equals("")) {
                            loginHelper.show(getSupportFragmentManager(), "Login");
                        } else {
                            // Called only once the token check above has passed.
                            addServiceToCart(position, service.getProductCode());
                        }
                    }
                });
            }
        }
    }

    /**
     * Adds a service to the cart. The caller must make sure user and its token are set, because
     * getBody reads user.getTokenId() directly.
     */
    private void addServiceToCart(final int position, final String serviceCode) {
        // Not cancellable, so the user cannot act again until the cart response or error arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://api.partner-shop.example/user/v2/imartapi_addServiceProductToCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        // The list is reloaded only if the service adapter is still showing, since
                        // the user may have changed tab meanwhile.
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof ProductServiceAdapter) {
                            Toast.makeText(activity, "Added in your cart.", Toast.LENGTH_SHORT).show();
                            refreshList();
                        }
                    } else {
                        // A 401 code means the token was refused, so the login sheet is offered
                        // again.
                        if (object.getString("code").equals("401")) {
                            loginHelper.show(getSupportFragmentManager(), "Login");
                        } else {
                            Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                            // Any other refusal shows the server message and closes this page.
                            activity.finish();
                        }
                    }
                } catch (Exception err) {
                    progressDialog.dismiss();
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the progress dialog; no message is shown.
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
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();

                    object.put("product_service_code", serviceCode);
                    // Sent as is, with no 0 placeholder, relying on the caller's token check.
                    object.put("user_token", user.getTokenId());
                    requestBody = object.toString();
                } catch (Exception error) {
                    error.printStackTrace();
                }
                return requestBody.getBytes();
            }


        };
        // 2.5 second first timeout and 1 retry: Volley tries at 2.5 and then 5 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }


    /**
     * Rows for the spare and brand tabs. Each row shows either an add-to-cart button or, when
     * getInCart() is 1, the quantity and go-to-cart controls.
     */
    public class ProductPartAdapter extends RecyclerView.Adapter<ProductPartAdapter.ProductPartViewHolder> {
        /**
         * The activity that supplies the inflater and resources and launches the cart page.
         */
        Activity activity;
        ArrayList<ProductPartPojo> products;
        LayoutInflater inflater;

        /**
         * Keeps the list it is given, so setQty in the quantity flow changes the same items it
         * draws.
         */
        public ProductPartAdapter(Activity activity, ArrayList<ProductPartPojo> products) {
            this.activity = activity;
            this.products = products;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }


        @Override
        public ProductPartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.adapter_spare_product_list_partner_ad, parent, false);
            return new ProductPartViewHolder(v);
        }

        /**
         * Rebinds every field and both visibility states on each call, because recycled rows keep
         * whatever the previous item set.
         */
        @Override
        public void onBindViewHolder(final ProductPartViewHolder holder, int position) {
            final ProductPartPojo product = products.get(position);
            // Current price and maximum price both lead with the rupee symbol; the maximum is
            // struck through below.
            holder.discountPrice.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + product.getPrice());
            holder.cutPrice.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + product.getMaxPrice());
            holder.offDiscount.setText(product.getOffDisscount());
            holder.cutPrice.setPaintFlags(holder.cutPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.qtyText.setText(product.getQty() + "");
            holder.brandName.setText(product.getBrandName());
            holder.inputText.setText(product.getInput());
            Glide.with(activity)
                    .load(product.getWorkshopImage())
                    .into(holder.workshopImg);
            Glide.with(activity)
                    .load(product.getModelImg())
                    .into(holder.vehicleImg);
            holder.vehicleText.setText(product.getModelName() + " | " + product.getFuelType());
            // The add listener is set for every row, though it is only visible when the item is
            // not in the cart.
            holder.addToCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Needs a real token; otherwise the login sheet opens and nothing is sent.
                        if (isUserLoggedIn()) {
                            ResultListener listener = new ResultListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailure() {
                                    // Reloads the current tab so the row's in-cart state and
                                    // quantity are read back from the server.
                                    refreshList();
                                }
                            };
                            // The body is built here as JSON with the part code and token, and
                            // addSparePartToCart sends it unchanged.
                            JSONObject object = new JSONObject();
                            object.put("product_part_code", product.getProductCode());
                            object.put("user_token", user.getTokenId());
                            addSparePartToCart(listener, object.toString());
                        }else{
                            loginHelper.show(getSupportFragmentManager(),"login");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // An in-cart item swaps the add button for the quantity and go-to-cart controls.
            if(product.getInCart()==1){
                holder.addToCartView.setVisibility(View.GONE);
                holder.qtyCartView.setVisibility(View.VISIBLE);
                holder.qtyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog returns the row position it was opened with, as text, along
                        // with the chosen quantity.
                        QuantityDialog.OptionListener listener = new QuantityDialog.OptionListener() {
                            @Override
                            public void onOptionSelected(final String position, final String qty) {
                                try{

                                    ConfirmListener confirmListener = new ConfirmListener() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        @Override
                                        public void onNegative() {
                                            // Writes the chosen quantity into the item and redraws
                                            // only that row, without reloading the list.
                                            products.get(Integer.parseInt(position)).setQty(qty);
                                            notifyItemChanged(Integer.parseInt(position));
                                        }
                                    };
                                    JSONObject object = new JSONObject();
                                    // Sends the cart item id, not the product code, because the
                                    // quantity belongs to the cart entry.
                                    object.put("cart_id", products.get(Integer.parseInt(position)).getCartItemId());
                                    object.put("qty", qty);
                                    object.put("user_token", user.getTokenId());
                                    updateSparePartQty(confirmListener, object.toString());
                                }catch (Exception e){

                                }
                            }
                        };
                        // Position and current quantity go in as text; the dialog hands the
                        // position back so the listener can find the item.
                        quantityDialog.open(position+"",product.getQty()+"", listener);
                    }
                });
            }else {
                holder.addToCartView.setVisibility(View.VISIBLE);
                holder.qtyCartView.setVisibility(View.GONE);
            }
            // Opens the cart page; returning from it triggers onPostResume, which reloads the
            // list.
            holder.goToCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, MyCartPage.class);
                    startActivity(intent);
                }
            });
            // The branding image is loaded last, after both visibility branches.
            Glide.with(activity)
                    .load(product.getBrandingImg())
                    .into(holder.brandingImg);
        }

        /**
         * Logged in means a token that is non-null, non-empty and not the 0 placeholder the
         * request bodies send for no user.
         */
        boolean isUserLoggedIn() {
            return (user != null && user.getTokenId() != null && !user.getTokenId().equals("") && !user.getTokenId().equals("0"));
        }

        /**
         * Holds the views of one part row; qtyCartView groups the quantity and go-to-cart controls
         * that replace addToCartView.
         */
        public class ProductPartViewHolder extends RecyclerView.ViewHolder {
            TextView brandName, inputText, discountPrice, cutPrice, offDiscount,
                    qtyText, vehicleText, cityName;
            ImageView brandingImg, workshopImg, vehicleImg;
            View addToCartView, qtyView, goToCartView, qtyCartView;

            public ProductPartViewHolder(View itemView) {
                super(itemView);
                workshopImg = itemView.findViewById(R.id.imgWorkshop);
                brandingImg = itemView.findViewById(R.id.imgBrandingImg);
                brandName = itemView.findViewById(R.id.txtBrandName);
                discountPrice = itemView.findViewById(R.id.txtDisscountPrice);
                cutPrice = itemView.findViewById(R.id.txtCutPrice);
                offDiscount = itemView.findViewById(R.id.txtOffDisscount);
                cityName = itemView.findViewById(R.id.txtCityName);
                qtyView = itemView.findViewById(R.id.viewQty);
                addToCartView = itemView.findViewById(R.id.viewAddToCart);
                qtyCartView = itemView.findViewById(R.id.viewQtyCart);
                qtyText = itemView.findViewById(R.id.txtQty);
                vehicleImg = itemView.findViewById(R.id.imgVehicle);
                vehicleText = itemView.findViewById(R.id.txtVehicle);
                goToCartView = itemView.findViewById(R.id.btnGoToCart);
                inputText = itemView.findViewById(R.id.txtInput);
            }
        }
    }

    /**
     * Fetches the workshop header and the tab list; it runs once from onCreate, and everything
     * else on the page follows from its response.
     */
    private void loadPartnerAdPage() {
        loader.setVisibility(View.VISIBLE);
        // The body sends the city banner id and the coordinates from the intent.
        Request<String> request = new StringRequest(Request.Method.POST, "https://api.partner-shop.example/user/v2/imartapi_getPartnerAdPageInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The first tab's list shows the loader again while it loads.
                loader.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        // workshop must be set before the tabs are added, since adding them starts
                        // a list request whose body reads its id.
                        workshop = gson.fromJson(object.getJSONObject("response").getJSONObject("workshop_info").toString(), WorkshopDetail.class);
                        Type type = new TypeToken<ArrayList<PartnerAdTabPojo>>() {
                        }.getType();
                        // Appends to tabs, so the tag indexes from addTabs line up only while the
                        // list starts out empty.
                        tabs.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("tab_data").toString(), type));
                        // The header is bound first; if it throws on its numeric fields, addTabs
                        // does not run.
                        bindWorkshopInfo();
                        addTabs();
                    } else {
                        Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception err) {
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();

                    // The three values come straight from the intent extras read in onCreate.
                    object.put("city_banner_id", cityBannerId);
                    object.put("latitude", latitude);
                    object.put("longitude", longitude);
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
        // Shorter schedule than the list loaders: 2.5 then 5 seconds, two attempts in all.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Posts a prepared JSON body to add one spare part to the cart and reports back through the
     * listener; the adapter's handler reloads the list.
     */
    private void addSparePartToCart(final ResultListener listener, final String body) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://api.partner-shop.example/user/v2/imartapi_addSpareProductToCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        listener.onFailure();
                    } else {
                        Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        listener.onSuccess();
                    }
                } catch (Exception err) {
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                    listener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onSuccess();
                error.printStackTrace();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // The caller builds the JSON, so this request only sends it.
                return body.getBytes();
            }


        };
        // 2.5 second first timeout with one retry at 5 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Posts a prepared JSON body to change a cart item's quantity and reports back through the
     * ConfirmListener, whose handler in ProductPartAdapter updates the row.
     */
    private void updateSparePartQty(final ConfirmListener listener, final String body) {
        Request<String> request = new StringRequest(Request.Method.POST, "https://api.partner-shop.example/user/v2/imartapi_setSpareProductCartQty", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        listener.onNegative();
                    } else {
                        Toast.makeText(activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        listener.onPositive();
                    }
                } catch (Exception err) {
                    String message = "";
                    if (err instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (err instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (err instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (err instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = err.getMessage();
                    }
                    Toast.makeText(activity, message + "", Toast.LENGTH_SHORT).show();
                    listener.onPositive();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onPositive();
                error.printStackTrace();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // The body holds cart_id, qty and user_token, built by the quantity dialog's
                // listener.
                return body.getBytes();
            }


        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }
}
