/*
 * Shows the spare parts for one spare type and vehicle: brand logos in a horizontal list, property
 * tabs, and a product list with cart controls, with a quote form used when no products come back.
 * onCreate binds the views, builds the shared lists and SearchState, copies the intent extras into
 * SearchState, then sends the brand and property requests through the app's Volley queue.
 * SearchState holds the spare slug, vehicle id, brand slug and selected property id, and each POST
 * body is built from it when Volley sends the request. Brand clicks, tab selections and
 * add-to-cart results call loadProducts again. A vehicle switch reloads properties, which rebuilds
 * the tabs and so reloads products. The user read from preferences supplies the token for the
 * product and cart requests.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.pelravex.rsauser.callbacks.ConfirmListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.customviews.SwitchVehicleDialog;
import com.pelravex.rsauser.pojo.BrandPojo;
import com.pelravex.rsauser.pojo.ProductPartPojo;
import com.pelravex.rsauser.pojo.SpareProperties;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.LoginBottomSheet;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.QuantityDialog;
import com.pelravex.rsauser.utils.TyreEducationView;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements the tooltip click callback so that setupTooltip can register this activity on the
 * tooltip it shows.
 */
public class SpareChoosePage extends AppCompatActivity implements ToolTipView.OnToolTipViewClickedListener{
    /**
     * Set to this in onCreate before any other setup step, because the request callbacks, Glide
     * loads, dialogs and adapters all read it.
     */
    Activity activity;
    View backButton,quoteButton,changeVehicleButton,quoteForm,tookMeBackButton;
    TextView pageHeader,propertiesTypeView,walletText,vehicleText,partNameText,partBrandText;
    EditText mobileInput;
    SwitchVehicleDialog vehiclePicker;
    ShimmerFrameLayout brandShimmer;
    LoginBottomSheet loginPrompt;
    TabLayout propertiesTabs;
    ImageView walletImage,vehicleImage,partImage,bigPartImage,partBrandImage;
    RecyclerView brandList,productList;
    Dialog progressDialog;
    TyreEducationView educationView;
    QuantityDialog qtyPicker;
    FrameLayout educationContainer;
    ToolTipRelativeLayout tooltipLayout;
    BrandAdapter brandAdapter;
    ProductAdapter productAdapter;
    Gson gson;
    /**
     * Null after loadUser when no USERPOJO preference exists. session runs on each onPostResume
     * and replaces null with a UserPojo whose token is "0", which isLoggedIn still treats as
     * logged out.
     */
    UserPojo user;
    /**
     * Created in setupAdapters, so readIntentExtras and every loader must run after that step.
     */
    SearchState searchState;
    /**
     * Shared with BrandAdapter, which reads it directly. loadBrands clears and refills this same
     * list so the adapter keeps seeing it.
     */
    ArrayList<BrandPojo>brands;
    /**
     * Refilled in place by loadProperties and read by populateTabs to build one tab per entry.
     */
    ArrayList<SpareProperties>properties;
    /**
     * Shared with ProductAdapter. loadProducts clears and refills it, and the quantity flow edits
     * single entries by position.
     */
    ArrayList<ProductPartPojo>products;

    /**
     * Reads the stored user JSON again on each call. With nothing stored it builds an empty
     * UserPojo with token "0", so from the first resume onward user is never null here.
     */
    private void session(){
        if (new PreferenceHelper(activity).hasKey("USERPOJO")) {
            user = gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"),UserPojo.class);
        } else {
            user=new UserPojo();
            user.setTokenId("0");
        }
    }

    /**
     * Posts the caller's ready-built JSON string as the body. If the reply parses and isSuccess is
     * true, the server message is toasted and listener.onFailure runs; the product adapter uses
     * that callback to reload the list. A false isSuccess, an unparseable reply or a Volley error
     * all end in listener.onSuccess.
     */
    private void addToCart(com.pelravex.rsauser.callbacks.ResultListener listener,String params){
        Request<String> req = new StringRequest(Request.Method.POST, "https://api.example/user/v2/imartapi_addSpareProductToCart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res= new JSONObject(response);
                    if (res.getBoolean("isSuccess")) {
                        Toast.makeText(activity,""+res.getString("message"),Toast.LENGTH_SHORT).show();
                        listener.onFailure();
                    } else {
                        Toast.makeText(activity,""+res.getString("message"),Toast.LENGTH_SHORT).show();
                        listener.onSuccess();
                    }
                } catch (Exception error) {
                    // Reached when the reply is not JSON or lacks isSuccess or message. A toast is
                    // shown and the listener gets onSuccess, as it does for a rejected request.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                    listener.onSuccess();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors show no toast. The listener still gets onSuccess and the
                // stack trace is only printed.
                listener.onSuccess();
                error.printStackTrace();
            }
        }
        ) {

            @Override
            public byte[] getBody() {
                // The string is sent as-is, encoded with the platform default charset.
                return params.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // 2500 ms for the first attempt and one retry. With backoff multiplier 1.0, Volley raises
        // the timeout to 2500 + 2500 × 1.0 = 5000 ms for that retry.
        DefaultRetryPolicy policy=  new DefaultRetryPolicy(2500, 1, 1.0f);
        // Adding the request starts it asynchronously, and Volley delivers the listener callbacks
        // on the main thread, so they may touch views directly.
        RequestQueue queue= Application.requestQueue(activity);
        req.setRetryPolicy(policy);
        queue.add(req);

    }

    /**
     * Same request shape as addToCart, but it reports through ConfirmListener. If isSuccess is
     * true, the message is toasted and onNegative runs; the quantity flow uses that to store the
     * new quantity and rebind the row. Any other outcome, including a parse failure or a network
     * error, calls onPositive.
     */
    private void updateCartQty(ConfirmListener listener,String params){
        Request<String> req = new StringRequest(Request.Method.POST, "https://api.example/user/v2/imartapi_setSpareProductCartQty", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res= new JSONObject(response);
                    if (res.getBoolean("isSuccess")) {
                        Toast.makeText(activity,""+res.getString("message"),Toast.LENGTH_SHORT).show();
                        listener.onNegative();
                    } else {
                        Toast.makeText(activity,""+res.getString("message"),Toast.LENGTH_SHORT).show();
                        listener.onPositive();
                    }
                } catch (Exception error) {
                    // A reply without valid JSON, isSuccess or message lands here. It is toasted
                    // and reported through onPositive, as a rejection is.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                    listener.onPositive();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged. onPositive, which the product adapter leaves empty,
                // keeps the row's current quantity.
                listener.onPositive();
                error.printStackTrace();
            }
        }
        ) {

            @Override
            public byte[] getBody() {
                return params.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy policy=  new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue= Application.requestQueue(activity);
        req.setRetryPolicy(policy);
        queue.add(req);

    }
    /**
     * Takes the page_header object from the brand response. A missing spare_name keeps the
     * header's previous text and only prints the trace.
     */
    private void applyPageHeader(JSONObject parent) {
        try {
            pageHeader.setText(parent.getString("spare_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With show true, the education view is set up for spareId and placed in the container. With
     * false, the container is hidden. loadBrands calls it after each successful brand load.
     */
    private void showEducation(boolean show,String spareId){
        if (show) {
            educationView.setType(spareId);
            // Clearing first means repeated brand loads leave a single education view in the
            // container instead of adding another copy.
            educationContainer.removeAllViews();
            educationContainer.addView(educationView.getView());
        } else {
            educationContainer.setVisibility(View.GONE);
        }
    }
    /**
     * The part and vehicle ids are stored in the image tags, and the quote button and submitQuote
     * read them from there. A "0" tag, or none at all, is treated as "not found". Any missing key
     * jumps to the catch, leaving the remaining fields unchanged.
     */
    private void showQuote(JSONObject obj) {
        try {
            Glide.with(activity).load(obj.getString("model_img")).into(vehicleImage);
            // The same part image URL fills both the small and the large part image.
            Glide.with(activity).load(obj.getString("part_img")).into(partImage);
            Glide.with(activity).load(obj.getString("part_img")).into(bigPartImage);
            Glide.with(activity).load(obj.getString("brand_img")).into(partBrandImage);

            partImage.setTag(obj.getString("part_id"));
            vehicleImage.setTag(obj.getString("vehicle_id"));
            vehicleText.setText(obj.getString("model_name")+" | "+obj.getString("fuel_type"));
            partNameText.setText(obj.getString("part_name"));
            partBrandText.setText(obj.getString("brand_name"));
        } catch (Exception e) {
            Toast.makeText(activity, "Please contact us", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Unlike session, this leaves user null when nothing is stored. onCreate checks for null
     * before prefilling the mobile field, and loadProducts leaves out user_token while user is
     * null.
     */
    private void loadUser(){
        user=new PreferenceHelper(activity).hasKey("USERPOJO")?gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"),UserPojo.class):null;
    }

    /**
     * Needs bindViews to have run first. vehiclePicker is read only when the change-vehicle button
     * is clicked, so setupAdapters only has to run before the first click.
     */
    private void setClickListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tookMeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty mobile, then the vehicle tag, then the part tag, and
                // the quote is sent only when all three pass. The tags are set by showQuote, so
                // before any quote object has loaded both are null and the "No Vehicle Found"
                // toast appears.
                if (mobileInput.getText().toString().equals("")) {
                    mobileInput.setFocusable(true);
                    mobileInput.setError("Enter Your Contact Number");
                } else {
                    if (vehicleImage.getTag() == null || vehicleImage.getTag().toString().equals("0")) {
                        Toast.makeText(activity, "No Vehicle Found", Toast.LENGTH_SHORT).show();
                    } else {
                        if (partImage.getTag() == null || partImage.getTag().toString().equals("0")) {
                            Toast.makeText(activity, "No Service Found", Toast.LENGTH_SHORT).show();
                        } else {
                            submitQuote();
                        }
                    }
                }
            }
        });
        changeVehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A vehicle chosen in the dialog reaches vehicleSelectListener, which stores the
                // new vehicle id and reloads the properties.
                vehiclePicker.show();
            }
        });
    }


    /**
     * Rebuilds one tab per property. Adding the first tab to an empty TabLayout selects it, which
     * fires onTabSelected and loads products for that property id. With no properties no tab is
     * selected, so products are loaded directly with the current partsModelFuelMapId.
     */
    private void populateTabs(){
        propertiesTabs.removeAllTabs();
        for (int i = 0; i < properties.size(); i++) {
            final TabLayout.Tab tab = propertiesTabs.newTab();
            // The id is stored as a string tag. For example, a property with id 7 becomes tag "7",
            // and onTabSelected passes it on as partsModelFuelMapId.
            tab.setTag(""+properties.get(i).getId());
            tab.setText(properties.get(i).getProperty());
            propertiesTabs.addTab(tab);
        }
        if (propertiesTabs.getTabCount() == 0) {
            loadProducts();
        }
    }
    /**
     * Looks up every view of activity_spare_choose_page and builds the progress dialog. It must
     * follow setContentView, and every later setup step uses these fields.
     */
    private void bindViews(){
        mobileInput=findViewById(R.id.edtUserMobile);
        progressDialog= UiHelper.createProgressDialog(activity);
        brandList=findViewById(R.id.recBrandList);
        productList=findViewById(R.id.recProduct);
        brandShimmer=findViewById(R.id.shrimmerBrandList);
        changeVehicleButton=findViewById(R.id.btnChangeVehicle);
        educationContainer=findViewById(R.id.viewEducation);
        pageHeader=findViewById(R.id.txtPageHeader);
        propertiesTypeView=findViewById(R.id.txtPropertiesType);
        propertiesTabs=findViewById(R.id.tabProperties);
        walletText=findViewById(R.id.txtVehiceWallet);
        walletImage=findViewById(R.id.imgWallet);
        backButton=findViewById(R.id.back);
        tookMeBackButton=findViewById(R.id.btnTookMeBack);
        quoteButton=findViewById(R.id.btnQuote);
        quoteForm=findViewById(R.id.layoutFormQuote);
        vehicleText=findViewById(R.id.txtVehicle);
        partNameText=findViewById(R.id.txtPartName);
        partBrandText=findViewById(R.id.txtPartBrand);
        vehicleImage=findViewById(R.id.imgVehicle);
        bigPartImage=findViewById(R.id.imgBigPart);
        partImage=findViewById(R.id.imgPart);
        partBrandImage=findViewById(R.id.imgPartBrand);
    }


    /**
     * Shows the brand shimmer and posts the spare slug. On success it replaces the brand list,
     * sets the page header, picks the selected brand and, after layout, scrolls to it and applies
     * the first brand's quantity limit and education flag. The shimmer gives way to the list on
     * every outcome.
     */
    private void loadBrands() {
        showBrandLoading();
        Request<String> req = new StringRequest(Request.Method.POST, "https://api.example/user/v2/imartapi_spareChoosePageGetSpareBrandList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res= new JSONObject(response);
                    if (res.getBoolean("isSuccess")) {
                        java.lang.reflect.Type type = new TypeToken<ArrayList<BrandPojo>>() {
                        }.getType();
                        // Cleared and refilled in place because brandAdapter holds this same list.
                        brands.clear();
                        brands.addAll(gson.fromJson(res.getJSONObject("response").getJSONArray("brand_list").toString(), type));

                        applyPageHeader(res.getJSONObject("response").getJSONObject("page_header"));
                        // When the caller chose no brand, the first brand's slug replaces the one
                        // from the intent. When the intent flagged a chosen brand, its slug is
                        // kept and the flag is cleared, so a later reload falls back to the first
                        // brand.
                        if (!searchState.brandSelected) {
                            if (!brands.isEmpty()) {
                                searchState.setBrandSlug(brands.get(0).getSlug());
                            }
                        } else {
                            searchState.setBrandSelected(false);
                        }
                        // Marks the first brand whose slug equals the current one and remembers
                        // its index. If none matches, nothing is marked and index stays 0. For
                        // example, slugs a, b, c with current slug b mark b and give index 1.
                        int index = 0;
                        for (int i = 0; i < brands.size(); i++) {
                            if (brands.get(i).getSlug().equals(searchState.getBrandSlug())) {
                                brands.get(i).setLocalSelected(true);
                                index = i;
                                break;
                            }
                        }
                        brandAdapter.notifyDataSetChanged();
                        // The index is stored in the view tag so the posted runnable can read it
                        // once the adapter has laid out the new items.
                        brandList.setTag(index);
                        // Posted so that the scroll, quantity limit and education panel run after
                        // the list has taken the refreshed data.
                        brandList.post(new Runnable() {
                            @Override
                            public void run() {
                                brandList.smoothScrollToPosition((Integer) brandList.getTag());
                                if (!brands.isEmpty()) {
                                    // The quantity limit and the education flag both come from the
                                    // first brand in the list. The max-buy value must parse as an
                                    // int; otherwise parseInt throws inside this runnable.
                                    qtyPicker.setMaxOptions(Integer.parseInt(brands.get(0).getQtyMaxBuy()));
                                }
                                if (!brands.isEmpty() && brands.get(0).getShowAppEducation().equals("1")) {
                                    showEducation(true,brands.get(0).getSpareId());
                                } else {
                                    showEducation(false,"");
                                }
                            }
                        });
                    }
                } catch (Exception error) {
                    // A reply that is not JSON, or that lacks isSuccess or a key read above, lands
                    // here and is toasted. The list may already have been replaced if the failure
                    // came after the refill.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                }
                // Runs after a success, a false isSuccess and a parse failure alike, and the error
                // listener does the same. The shimmer therefore stops once any answer or error
                // arrives.
                showBrandList();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showBrandList();
            }
        }
        ) {

            @Override
            public byte[] getBody() {
                // Built when Volley sends the request, so it uses the spare slug set by
                // readIntentExtras, which onCreate runs before loadBrands.
                String json = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("spare_slug", searchState.getSpareSlug());
                    json = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If building the JSON fails, an empty body is sent.
                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        req.setRetryPolicy(policy);
        queue.add(req);

    }

    /**
     * Copies the launch extras into searchState. A missing string extra yields null and overwrites
     * the empty-string defaults. A missing flag yields false. A missing vehicle id yields "1", the
     * same as the SearchState default.
     */
    private void readIntentExtras(){
        searchState.setLatitude(getIntent().getStringExtra(RequestKeys.LATITUDE));
        searchState.setLongitude(getIntent().getStringExtra(RequestKeys.LONGITUDE));
        searchState.setBrandSlug(getIntent().getStringExtra(RequestKeys.BRAND_SLUG));
        searchState.setSpareSlug(getIntent().getStringExtra(RequestKeys.SPARE_SLUG));
        searchState.setBrandSelected(getIntent().getBooleanExtra(RequestKeys.IS_AFTER_API_WORK, false));
        // hasExtra is checked here, unlike the lines above, so an absent vehicle id becomes "1"
        // instead of null.
        searchState.setVehicleId(getIntent().hasExtra(RequestKeys.VEHICLE_ID)?getIntent().getStringExtra(RequestKeys.VEHICLE_ID):"1" );
    }

    /**
     * Posts the whole search state, plus the user token when a user exists. A successful non-empty
     * list shows the products and hides the quote form. An empty list, or isSuccess false, fills
     * the quote form from response.quote and shows it. Each reply replaces the list as it arrives,
     * whichever call sent it.
     */
    private void loadProducts() {
        Request<String> req = new StringRequest(Request.Method.POST, "https://api.example/user/v2/imartapi_getProductPartList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res= new JSONObject(response);
                    if (res.getBoolean("isSuccess")) {
                        java.lang.reflect.Type type = new TypeToken<ArrayList<ProductPartPojo>>() {
                        }.getType();
                        // Replaced in place because productAdapter reads this same list.
                        products.clear();
                        products.addAll(gson.fromJson(res.getJSONObject("response").getJSONArray("product_list").toString(), type));
                        productAdapter.notifyDataSetChanged();
                        // An empty product list is the case that switches the page to the quote
                        // form.
                        if (products.isEmpty()) {
                            quoteForm.setVisibility(View.VISIBLE);
                            showQuote(res.getJSONObject("response").getJSONObject("quote"));
                        } else {
                            quoteForm.setVisibility(View.GONE);
                        }
                    } else {
                        // The quote object is read before the form is shown, so if it is missing
                        // the catch toasts and the form keeps its previous visibility.
                        showQuote(res.getJSONObject("response").getJSONObject("quote"));
                        quoteForm.setVisibility(View.VISIBLE);
                    }
                } catch (Exception error) {
                    // Parse failures only toast. The list and the quote form stay as they were,
                    // unless the failure came after the list had been refilled.
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the previous products stay on screen.
                error.printStackTrace();
            }
        }
        ) {

            @Override
            public byte[] getBody() {
                String json = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("spare_slug", searchState.getSpareSlug());
                    params.put("vehicle_id", searchState.getVehicleId());
                    params.put("brand_slug", searchState.getBrandSlug());
                    // partsModelFuelMapId stays "0" until a property tab is selected.
                    params.put("vehicle_parts_model_fuel_map_id", searchState.getPartsModelFuelMapId());
                    params.put("latitude", searchState.getLatitude());
                    params.put("longitude", searchState.getLongitude());
                    // With no user, the token key is left out rather than sent empty. After the
                    // first onPostResume, user is non-null and an anonymous user sends "0".
                    if(user!=null) {
                        params.put("user_token", user.getTokenId());
                    }
                    json = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        req.setRetryPolicy(policy);
        queue.add(req);

    }
    /**
     * Fetches the property tabs and the matching vehicle for the current spare slug and vehicle
     * id. On success it stores the vehicle details in searchState, redraws the vehicle banner and
     * rebuilds the tabs, which sets off the product load. A false isSuccess toasts the response
     * field. It is called from onCreate and after each vehicle switch.
     */
    private void loadProperties() {
        Request<String> req = new StringRequest(Request.Method.POST, "https://api.example/user/v2/imartapi_spareChoosePageGetSparePropertWithVehicle", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject res= new JSONObject(response);
                    if (res.getBoolean("isSuccess")) {
                        java.lang.reflect.Type type = new TypeToken<ArrayList<SpareProperties>>() {
                        }.getType();
                        // Cleared and refilled in place before populateTabs reads it.
                        properties.clear();
                        properties.addAll(gson.fromJson(res.getJSONObject("response").getJSONArray("property_list").toString(), type));
                        propertiesTypeView.setText(res.getJSONObject("response").getString("property"));
                        // A missing suitable_vehicle object stops the handler here. The properties
                        // list and its label are already updated, but the banner and tabs are not
                        // rebuilt.
                        searchState.setMakeName(res.getJSONObject("response").getJSONObject("suitable_vehicle").getString("make_name"));
                        searchState.setMakeImg(res.getJSONObject("response").getJSONObject("suitable_vehicle").getString("make_img"));
                        searchState.setModelName(res.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_name"));
                        searchState.setModelImg(res.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_img"));
                        searchState.setFuelType(res.getJSONObject("response").getJSONObject("suitable_vehicle").getString("fuel_type"));
                        showVehicleInfo();
                        populateTabs();
                    } else {
                        // On a false isSuccess, response is read as a plain message string, not as
                        // an object.
                        Toast.makeText(activity,""+res.getString("response"),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception error) {
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }
        ) {

            @Override
            public byte[] getBody() {
                String json = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("spare_slug", searchState.getSpareSlug());
                    params.put("vehicle_id", searchState.getVehicleId());

                    json = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        req.setRetryPolicy(policy);
        queue.add(req);
    }

    /**
     * Ends the loading state that showBrandLoading started.
     */
    private void showBrandList() {
        brandShimmer.stopShimmer();
        brandShimmer.setVisibility(View.GONE);
        brandList.setVisibility(View.VISIBLE);
    }

    /**
     * The banner shows the model name on the first line, then make, model and fuel joined by " |
     * ". For example, make M, model Q and fuel Diesel give "Q", then "M | Q | Diesel". It needs
     * loadProperties to have filled searchState.
     */
    private void showVehicleInfo(){
        Glide.with(activity).load(searchState.getModelImg()).into(walletImage);
        walletText.setText(searchState.getModelName()+"\n"+searchState.getMakeName()+" | "+searchState.getModelName()+" | "+searchState.getFuelType() );
    }

    /**
     * Shows the progress dialog and posts the typed mobile number with the vehicle id, part id and
     * names that showQuote placed on screen. The server message is toasted whatever the result,
     * and the activity finishes only when isSuccess is true. The dialog is dismissed on each reply
     * and on network errors.
     */
    private void submitQuote(){
        progressDialog.show();
        Request<String> req = new StringRequest(Request.Method.POST, "https://api.example/user/v2/imartapi_setNewPartQuote", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject res = new JSONObject(response);
                    // The message is read before isSuccess, so a reply without message skips both
                    // the toast and the finish and goes to the catch.
                    Toast.makeText(activity, "" + res.getString("message"), Toast.LENGTH_LONG).show();
                    if (res.getBoolean("isSuccess")) {
                        activity.finish();
                    }
                } catch (Exception error) {
                    String message = null;
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }
        ) {

            @Override
            public byte[] getBody() {
                String json = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("mobile", mobileInput.getText().toString());
                    // The tags become strings here. The quote button's click handler has already
                    // ruled out null and "0".
                    params.put("vehicle_id", "" + vehicleImage.getTag());
                    params.put("part_id", "" + partImage.getTag());
                    params.put("brand_name", partBrandText.getText().toString());
                    params.put("part_name", partNameText.getText().toString());

                    json = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the body cannot be built, the dialog is closed here, and the empty body
                    // is still sent.
                    progressDialog.dismiss();
                }

                return json.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        req.setRetryPolicy(policy);
        queue.add(req);

    }

    /**
     * Hides the list behind the shimmer until showBrandList runs from either callback.
     */
    private void showBrandLoading() {
        brandList.setVisibility(View.GONE);
        brandShimmer.setVisibility(View.VISIBLE);
        brandShimmer.startShimmer();
    }

    /**
     * Attaches a tooltip pointing at the change-vehicle button and registers this activity for its
     * clicks. Any exception is swallowed so the page still opens without the tooltip.
     */
    private void setupTooltip(){
        try {
            tooltipLayout = findViewById(R.id.activity_main_tooltipRelativeLayout);
            ToolTip toolTip = new ToolTip();
            toolTip.withText("You can change vehicle");
            toolTip.withColor(Color.parseColor("#0365B0"));
            toolTip.withShadow();
            toolTip.withTextColor(Color.parseColor("#FFFFFF"));
            toolTip.withAnimationType(ToolTip.AnimationType.FROM_TOP);
            tooltipLayout.showToolTipForView(toolTip, changeVehicleButton).setOnToolTipViewClickedListener(this);
        } catch (Exception e) {}
    }

    /**
     * Creates the shared lists and SearchState before the adapters that read them, then the
     * dialogs and the tab listener. It must follow bindViews, since it sets layout managers on the
     * bound lists, and precede readIntentExtras, which writes into searchState.
     */
    private void setupAdapters(){
        qtyPicker=new QuantityDialog(activity);
        educationView=new TyreEducationView(activity);
        brands=new ArrayList<>();
        properties=new ArrayList<>();
        products=new ArrayList<>();
        searchState=new SearchState();
        brandAdapter=new BrandAdapter(activity);
        // Brands scroll horizontally and products vertically.
        brandList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL,false));
        productList.setLayoutManager(new LinearLayoutManager(activity));
        brandList.setAdapter(brandAdapter);
        productAdapter=new ProductAdapter(activity);
        productList.setAdapter(productAdapter);

        // credentialListener and vehicleSelectListener are field initializers, so they already
        // exist when these dialogs receive them.
        loginPrompt = new LoginBottomSheet(activity, credentialListener);
        vehiclePicker=new SwitchVehicleDialog(activity,vehicleSelectListener);
        propertiesTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab tag is the property id from populateTabs. It becomes partsModelFuelMapId
                // before the products are reloaded, so the new request uses it. Reselecting the
                // current tab does nothing.
                searchState.setPartsModelFuelMapId(""+tab.getTag());
                loadProducts();
                // The education view is given the tab's label text.
                educationView.setValues(""+tab.getText());
            }
        });
    }

    /**
     * Parses the chosen vehicle JSON and keeps only its model-fuel id as the new vehicle id. It
     * then reloads the properties, which rebuilds the tabs and then the products; the brand list
     * is not reloaded.
     */
    SwitchVehicleDialog.OnVehicleSelectedListener vehicleSelectListener= new SwitchVehicleDialog.OnVehicleSelectedListener() {
        @Override
        public void onVehicleSelected(String vehicleJson) {
            searchState.setVehicleId(gson.fromJson(vehicleJson, com.pelravex.rsauser.pojo.VehiclePojo.class).getImartVehicleModelFuelId());
            loadProperties();
        }
    };

    /**
     * Sets the status bar colour through UiHelper; onCreate passes 0 for every channel.
     */
    public void applyWindowStyle(int red , int green , int blue , int alpha){
        UiHelper.setStatusBarColor(activity,red,green,blue,alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above this flag gives the status bar dark icons. setSystemUiVisibility
            // replaces any other system UI flags set on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Fully desaturates the image and draws it at alpha 50 of 255, about 20 percent opacity. The
     * locked state is stored under the isLocked tag key, and restoreImage resets all three
     * changes.
     */
    public void grayOut(ImageView imageView){
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
        // 50 out of 255 keeps unselected brand logos faint but visible.
        imageView.setImageAlpha(50);
        imageView.setTag(R.string.isLocked,true);
    }

    @Override
    public void onToolTipViewClicked(ToolTipView toolTipView) {

    }

    /**
     * Used for the selected brand in onBindViewHolder. Full opacity is 255, and the lock tag goes
     * back to false.
     */
    public void restoreImage(ImageView imageView){
        imageView.setColorFilter(null);
        imageView.setImageAlpha(255);
        imageView.setTag(R.string.isLocked,false);
    }

    /**
     * Request state shared by every loader and read when each request body is built. The defaults
     * are vehicle id "1", property id "0", and empty slugs and coordinates. The make, model, image
     * and fuel fields stay null until loadProperties fills them.
     */
    public class SearchState{
        String vehicleId="1", spareSlug="",brandSlug="",latitude="",longitude="",partsModelFuelMapId="0",makeName,modelName,modelImg,fuelType;
        /**
         * True only when the launching intent sets the IS_AFTER_API_WORK extra. loadBrands reads
         * it once and then clears it.
         */
        boolean brandSelected=false;

        public String getBrandSlug() {
            return brandSlug;
        }

        public void setBrandSlug(String brandSlug) {
            this.brandSlug = brandSlug;
        }

        public void setBrandSelected(boolean brandSelected) {
            this.brandSelected = brandSelected;
        }

        public String getFuelType() {
            return fuelType;
        }

        public void setFuelType(String fuelType) {
            this.fuelType = fuelType;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getMakeName() {
            return makeName;
        }

        public void setMakeImg(String makeImg) {}

        public String getModelImg() {
            return modelImg;
        }

        public void setMakeName(String makeName) {
            this.makeName = makeName;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelImg(String modelImg) {
            this.modelImg = modelImg;
        }

        public String getSpareSlug() {
            return spareSlug;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setSpareSlug(String spareSlug) {
            this.spareSlug = spareSlug;
        }

        public String getPartsModelFuelMapId() {
            return partsModelFuelMapId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }

        public void setPartsModelFuelMapId(String partsModelFuelMapId) {
            this.partsModelFuelMapId = partsModelFuelMapId;
        }
    }

    /**
     * Given to the login sheet. Its action opens the phone number hint picker, and any exception
     * while launching it is ignored.
     */
    com.pelravex.rsauser.callbacks.ClickListener credentialListener=new com.pelravex.rsauser.callbacks.ClickListener() {
        @Override
        public void onAction() {
            try {
                requestPhoneHint();
            } catch (Exception e) {

            }
        }
    };
    /**
     * Builds a hint request for phone numbers and launches the Play services hint picker. The
     * chosen credential comes back through onActivityResult. It throws SendIntentException if the
     * pending intent cannot be started.
     */
    public void requestPhoneHint() throws IntentSender.SendIntentException {
        HintRequest.Builder hintBuilder = new HintRequest.Builder();

        // Limits the picker to phone number identifiers, so the credential id handled later is a
        // phone number.
        hintBuilder.setPhoneNumberIdentifierSupported(true);

        HintRequest hintRequest = hintBuilder.build();

        PendingIntent intent = Credentials.getClient(activity).getHintPickerIntent(hintRequest);
        // 55 identifies the phone number hint picker result
        startIntentSenderForResult(intent.getIntentSender(), 55, null, 0, 0, 0);
    }

    /**
     * Handles only a successful result from the phone hint picker and ignores any other request
     * code or a cancelled pick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 55 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            // Every occurrence of "+91" is removed before the number goes to the login sheet. For
            // example, "+911234567890" becomes "1234567890".
            loginPrompt.setMobile(credential.getId().replace("+91",""));
        }
    }

    /**
     * Order matters here. Views are bound before the adapters attach, searchState exists before
     * the extras are written into it, and extras and user are set before the brand and property
     * requests build their bodies. The two requests run in parallel and may answer in either
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spare_choose_page);
        activity=this;
        gson=new Gson();
        applyWindowStyle(0,0,0,0);
        bindViews();
        setupAdapters();
        setClickListeners();
        readIntentExtras();
        setupTooltip();
        loadUser();
        loadBrands();
        loadProperties();
        // Prefills the quote form's mobile field only when the stored user has a non-empty mobile
        // number.
        if (user != null && user.getMobile()!=null&&!user.getMobile().equals("")) {
            mobileInput.setText(user.getMobile());
        }
    }

    /**
     * Reloads the stored user on each resume, so a user saved while this page was in the
     * background is used by later requests. It also makes user non-null.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        session();
    }

    /**
     * Draws the brand logos from the activity's brands list: the selected brand in full colour,
     * the others grayed out. A click selects a brand and reloads the products for it.
     */
    public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder>{
        Activity activity;
        LayoutInflater inflater;
        /**
         * Position of the last bound row whose brand is marked selected, or -1 before any such row
         * has been bound. A click unmarks the brand at this position before marking the new one.
         */
        int selectedPosition=-1;

        public BrandAdapter(Activity activity){
            this.activity=activity;
            this.inflater=LayoutInflater.from(activity);
        }

        @Override
        public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView =inflater.inflate(R.layout.adapter_spare_brand_list,parent,false);
            return new BrandViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(BrandViewHolder holder,final int position) {
            final BrandPojo brand=brands.get(position);
            Glide.with(activity).load(brand.getBrandingImg()).into(holder.brandImage);

            // Each bind updates selectedPosition from the item flags, so it follows the flags set
            // by loadBrands and by clicks.
            if(brand.isLocalSelected()) {
                restoreImage(holder.brandImage);
                selectedPosition = position;
            }else{
                grayOut(holder.brandImage);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Unmarks the previously selected brand before the clicked one is marked.
                        // With -1 there is nothing to unmark.
                        if (selectedPosition != -1) {
                            brands.get(selectedPosition).setLocalSelected(false);
                        }
                        brand.setLocalSelected(true);
                        searchState.setBrandSlug(brand.getSlug());
                        // Rebinding all rows grays the old brand, restores the new one and updates
                        // selectedPosition. loadProducts then builds its body with the new brand
                        // slug. Any exception in this handler is ignored.
                        notifyDataSetChanged();
                        loadProducts();
                    } catch (Exception e) {

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return brands.size();
        }

        public class BrandViewHolder extends RecyclerView.ViewHolder {
            ImageView brandImage;
            public BrandViewHolder(View itemView) {
                super(itemView);
                brandImage=itemView.findViewById(R.id.img);
            }

        }
    }

    /**
     * Binds each product's rating, prices, discount, distance, quantity and image. Each row shows
     * either an add-to-cart control or quantity controls, depending on whether the product is
     * already in the cart.
     */
    public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
        Activity activity;
        LayoutInflater inflater;

        public ProductAdapter(Activity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.adapter_spare_product_list, parent, false);
            return new ProductViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ProductViewHolder holder, final int position) {
            final ProductPartPojo product = products.get(position);
            // The rating arrives as a string and must parse as a float; otherwise binding this row
            // throws.
            holder.ratingBar.setRating(Float.parseFloat(product.getWorkshopRating()));
            holder.discountPriceText.setText(activity.getResources().getString(R.string.rupee_symbol)+" " +product.getPrice());
            holder.cutPriceText.setText(activity.getResources().getString(R.string.rupee_symbol)+" " +product.getMaxPrice());
            holder.offDiscountText.setText(product.getOffDisscount());
            // The strike-through flag is ORed into the existing paint flags so the others stay
            // set, which shows the max price as crossed out.
            holder.cutPriceText.setPaintFlags(holder.cutPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.cityText.setText("" + product.getDistance());
            holder.qtyText.setText("" + product.getQty());
            Glide.with(activity).load(product.getProductImg()).into(holder.workshopImage);

            holder.addToCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Logged-in users add the product by its code with their token. Anyone
                        // else gets the login bottom sheet.
                        if (isLoggedIn()) {
                            com.pelravex.rsauser.callbacks.ResultListener listener = new com.pelravex.rsauser.callbacks.ResultListener() {
                                @Override
                                public void onSuccess() {

                                }

                                // onFailure is the callback addToCart calls when the server
                                // reports isSuccess true. The reload here refreshes the rows, so
                                // one now marked in the cart switches to the quantity controls.
                                @Override
                                public void onFailure() {
                                    loadProducts();
                                }
                            };
                            JSONObject params = new JSONObject();
                            params.put("product_part_code", product.getProductCode());
                            params.put("user_token",user.getTokenId());
                            addToCart(listener,params.toString());
                        } else {
                            loginPrompt.show(getSupportFragmentManager(), "login");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Rows are recycled, so both branches set both visibilities to match the current
            // product.
            if (product.getInCart() == 1) {
                holder.addToCartView.setVisibility(View.GONE);
                holder.qtyCartView.setVisibility(View.VISIBLE);
                holder.qtyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog returns the adapter position it was opened with, as a string,
                        // together with the picked quantity. Both are used to update the right
                        // cart line.
                        QuantityDialog.OptionListener listener = new QuantityDialog.OptionListener() {
                            @Override
                            public void onOptionSelected(final String position, final String currentSelectedValue) {
                                try {
                                    ConfirmListener confirmListener= new ConfirmListener() {
                                        @Override
                                        public void onPositive() {

                                        }

                                        // Runs when updateCartQty sees isSuccess true. It stores
                                        // the new quantity on the product at that position and
                                        // rebinds only that row.
                                        @Override
                                        public void onNegative() {
                                            products.get(Integer.parseInt(position)).setQty(currentSelectedValue);
                                            notifyItemChanged(Integer.parseInt(position));
                                        }
                                    };
                                    JSONObject params= new JSONObject();
                                    // The cart line id comes from the product at the returned
                                    // position. Exceptions here, including a null user, are
                                    // ignored.
                                    params.put("cart_id",products.get(Integer.parseInt(position)).getCartItemId());
                                    params.put("qty",currentSelectedValue);
                                    params.put("user_token",user.getTokenId());
                                    updateCartQty(confirmListener,params.toString());
                                } catch (Exception e) {

                                }

                            }
                        };
                        // The row's position and current quantity go to the dialog as strings. Its
                        // number of options was set by setMaxOptions in loadBrands.
                        qtyPicker.open("" + position, "" + product.getQty(), listener);
                    }
                });
            } else {
                holder.addToCartView.setVisibility(View.VISIBLE);
                holder.qtyCartView.setVisibility(View.GONE);
            }
            // Opens the cart screen from any row.
            holder.goToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i= new Intent(activity,MyCartPage.class);
                    startActivity(i);
                }
            });
        }

        /**
         * A user counts as logged in only with a token that is non-null and neither "" nor "0".
         * The placeholder user that session creates therefore fails this check.
         */
        boolean isLoggedIn() {
            return user != null && user.getTokenId() != null && !user.getTokenId().equals("") && !user.getTokenId().equals("0");
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        /**
         * Caches a product row's views once when the row is created, so binding does not look them
         * up again.
         */
        public class ProductViewHolder extends RecyclerView.ViewHolder  {
            ImageView workshopImage;
            RatingBar ratingBar;
            TextView discountPriceText, cutPriceText, offDiscountText, cityText,qtyText;
            View qtyView,goToCartButton,addToCartView,qtyCartView;

            public ProductViewHolder(View itemView) {
                super(itemView);
                workshopImage = itemView.findViewById(R.id.imgWorkshop);
                ratingBar = itemView.findViewById(R.id.ratingWorkshop);
                discountPriceText = itemView.findViewById(R.id.txtDisscountPrice);
                cutPriceText = itemView.findViewById(R.id.txtCutPrice);
                offDiscountText = itemView.findViewById(R.id.txtOffDisscount);
                cityText = itemView.findViewById(R.id.txtCityName);
                qtyView=itemView.findViewById(R.id.viewQty);
                addToCartView = itemView.findViewById(R.id.viewAddToCart);
                qtyCartView = itemView.findViewById(R.id.viewQtyCart);
                qtyText = itemView.findViewById(R.id.txtQty);
                goToCartButton=itemView.findViewById(R.id.btnGoToCart);
            }
        }
    }
}
