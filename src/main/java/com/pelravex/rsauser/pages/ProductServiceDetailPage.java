/*
 * Shows the detail of one service package for a vehicle at a workshop, plus a list of related
 * packages that can be added to the cart, all loaded by JSON POST requests. onCreate binds the
 * views, reads the stored user and the intent extras, then calls loadProductDetail. Its success
 * path fills the screen and only then calls loadRelatedProducts, because that request needs the
 * product id from the parsed detail. Booking the main package runs AddToCartTask, which posts
 * through HttpUtil off the main thread and opens the cart page on success; adding a related item
 * goes through Volley and removes it from relatedList. A response code of "401" opens a login
 * bottom sheet, and its action starts a phone-number hint picker whose result returns through
 * onActivityResult.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pojo.ProductServiceList;
import com.pelravex.rsauser.pojo.ServiceProductDetail;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.services.HttpUtil;
import com.pelravex.rsauser.utils.LoginBottomSheet;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductServiceDetailPage extends AppCompatActivity {

    /**
     * Same object as this, assigned at the start of onCreate; the network callbacks and the inner
     * classes use it as their Context.
     */
    Activity activity;

    Gson gson;
    /**
     * One modal spinner shared by addToCart and AddToCartTask; each path must dismiss it on every
     * outcome, or it stays on screen.
     */
    Dialog progressDialog;

    LoginBottomSheet loginHelper;
    PreferenceHelper prefs;
    UserPojo userPojo;

    View pageLoader, otherServiceLoader, bookServiceButton, goToCartButton, otherServiceLayout, bookedServiceButton;
    ImageView headerGarageImage, packageHeaderImage, verifiedImage, authorizedImage, backButton, multibrandImage, vehicleImage;
    TextView packageNameText, vehicleNameText, fuelText, vehicleCcText, actualPriceText, cutPriceText, footerPriceText, offLabelText, productSubtitleText, kmText, productNameText, featureText, bookedText;
    RecyclerView relatedRecycler;
    RatingBar workshopRating, headerRating;
    /**
     * Holds the extras of the launching intent; the detail request reads it, and the related list
     * passes latitude and longitude on to the next page.
     */
    RequestParams requestParams;
    /**
     * Starts empty and is replaced by the parsed server detail; loadRelatedProducts reads its
     * product id, so it must be filled before that request is sent.
     */
    ServiceProductDetail productDetail = new ServiceProductDetail();
    RelatedServiceAdapter relatedAdapter;
    /**
     * Backing data for RelatedServiceAdapter, which reads it by index; any change must be followed
     * by a notify call on the adapter.
     */
    ArrayList<ProductServiceList> relatedList = new ArrayList<>();

    /**
     * Adds the related item at this index of relatedList to the cart. The index must still match
     * the list when getBody runs, since the body reads the same position.
     */
    private void addToCart(int position) {
        // Makes the spinner non-cancelable so back cannot dismiss it while the request is pending.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.workshop.example/user/v2/imartapi_addServiceProductToCart", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                progressDialog.dismiss();
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.getBoolean("isSuccess")) {
                        // On success the item leaves the list, and the full refresh rebinds the
                        // rows so each click listener captures its new position.
                        relatedList.remove(position);
                        relatedAdapter.notifyDataSetChanged();
                    } else {
                        // getString turns a numeric code into text as well, so 401 sent as a
                        // number or as a string both open the login sheet.
                        if (rootObject.getString("code").equals("401")) {
                            loginHelper.show(getSupportFragmentManager(), "Login");
                        } else {
                            Toast.makeText(activity, "" + rootObject.getString("message"), Toast.LENGTH_SHORT).show();
                            // Any other failure shows the server message and closes the whole
                            // page, not just this action.
                            activity.finish();
                        }
                    }
                } catch (Exception error) {
                    // Turns the caught exception into a user message; a type not listed here shows
                    // its own getMessage text.
                    progressDialog.dismiss();
                    String err;
                    if (error instanceof NetworkError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        err = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        err = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        err = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        err = error.getMessage();
                    }
                    Toast.makeText(activity, "" + err, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport failure only hides the spinner and prints the trace; no message
                // reaches the user.
                progressDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject innerRequestBody = new JSONObject();

                    innerRequestBody.put("product_service_code", relatedList.get(position).getProductCode());
                    innerRequestBody.put("user_token", userPojo.getTokenId());

                    requestBody = innerRequestBody.toString();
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

        // A 2500 ms timeout with one retry; with a multiplier of 1.0, Volley raises the retry's
        // timeout to 2500 + 2500 = 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Converts dp to pixels with the screen density; for example, 10 dp at density 2.0 gives 20.0
     * px.
     */
    private float dpToPx(int dp) {
        return dp * this.getResources().getDisplayMetrics().density;
    }


    /**
     * Reads the user saved as JSON under "USERPOJO", or uses an empty UserPojo when the key is
     * absent. gson must already be set, which onCreate does first.
     */
    private void loadUserFromPrefs() {
        prefs = new PreferenceHelper(activity);
        if (prefs.hasKey("USERPOJO")) {
            userPojo = gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);
        } else {
            userPojo = new UserPojo();
        }
    }

    private void setClickListeners() {


        // Opens the cart and finishes this page, so back from the cart does not return here.
        goToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, MyCartPage.class);
                startActivity(i);
                finish();
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bookServiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a non-null, non-empty token to book; otherwise the login sheet opens
                // instead of the request.
                if (userPojo != null && userPojo.getTokenId() != null && !userPojo.getTokenId().equals("")) {
                    new AddToCartTask(activity).execute();
                } else {
                    loginHelper.show(getSupportFragmentManager(), "Login");
                }
            }
        });
    }

    /**
     * getStringExtra returns null for a missing extra, and the setters store it, so the defaults
     * in RequestParams are replaced by null in that case.
     */
    private void readIntentParams() {
        requestParams = new RequestParams();
        requestParams.setLatitude(getIntent().getStringExtra(RequestKeys.LATITUDE));
        requestParams.setLongitude(getIntent().getStringExtra(RequestKeys.LONGITUDE));
        requestParams.setServiceCode(getIntent().getStringExtra(RequestKeys.PRODUCT_CODE));
        requestParams.setProductId(getIntent().getStringExtra(RequestKeys.PRODUCT_ID));
    }

    /**
     * Must run after setContentView, since every lookup here searches the inflated layout.
     */
    private void init() {
        progressDialog = UiHelper.createProgressDialog(activity);
        pageLoader = findViewById(R.id.layoutPageLoader);
        otherServiceLoader = findViewById(R.id.loadOtherService);
        otherServiceLayout = findViewById(R.id.layoutOtherService);

        verifiedImage = findViewById(R.id.imgVerified);
        authorizedImage = findViewById(R.id.imgAuthorized);
        multibrandImage = findViewById(R.id.imgMultibrand);
        backButton = findViewById(R.id.back);
        headerGarageImage = findViewById(R.id.imgHeaderGarrage);

        bookServiceButton = findViewById(R.id.btnBookService);
        bookedServiceButton = findViewById(R.id.btnBookDoneService);
        goToCartButton = findViewById(R.id.btnGoToCart);
        packageHeaderImage = findViewById(R.id.imgPkgHeader);
        vehicleImage = findViewById(R.id.imgVehicle);
        featureText = findViewById(R.id.feature);
        bookedText = findViewById(R.id.txtYouBooked);
        footerPriceText = findViewById(R.id.txtActualFooterPrice);
        packageNameText = findViewById(R.id.txtPkgName);
        vehicleNameText = findViewById(R.id.txtVehileName);
        fuelText = findViewById(R.id.txtVehicleFuel);
        vehicleCcText = findViewById(R.id.txtVehileCC);
        productNameText = findViewById(R.id.txtPkgProductName);
        productSubtitleText = findViewById(R.id.txtPkgProductSubtitle);
        actualPriceText = findViewById(R.id.txtActualPrice);
        cutPriceText = findViewById(R.id.txtCutPrice);
        offLabelText = findViewById(R.id.txtOffLable);
        kmText = findViewById(R.id.txtKm);
        headerRating = findViewById(R.id.ratingHeader);
        workshopRating = findViewById(R.id.ratingWorkshop);
        relatedRecycler = findViewById(R.id.recRelatedService);
        relatedRecycler.setItemAnimator(new DefaultItemAnimator());
        // Related packages appear as a vertical list.
        relatedRecycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Fetches the package detail. The full-page loader stays visible until a response or error
     * arrives, and the related list is requested only from the success branch.
     */
    private void loadProductDetail() {
        pageLoader.setVisibility(View.VISIBLE);

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.workshop.example/user/v2/imartapi_getPkgProductDetail", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.getBoolean("isSuccess")) {
                        // The detail sits at response.service_product_detail inside the root
                        // object and is mapped onto ServiceProductDetail with Gson.
                        productDetail = gson.fromJson(rootObject.getJSONObject("response").getJSONObject("service_product_detail").toString(), ServiceProductDetail.class);
                        // Binding runs inside the try, so an exception while filling the views,
                        // such as an unparsable rating, is caught below and shown as a toast.
                        bindProductDetail();
                        loadRelatedProducts();
                    } else {
                        Toast.makeText(activity, "" + rootObject.getString("message"), Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }

                    // Hides the loader after both a success and a server-reported failure; the
                    // failure case has already called finish.
                    pageLoader.setVisibility(View.GONE);

                } catch (Exception error) {
                    String err;
                    if (error instanceof NetworkError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        err = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        err = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        err = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        err = error.getMessage();
                    }
                    Toast.makeText(activity, "" + err, Toast.LENGTH_SHORT).show();
                    pageLoader.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pageLoader.setVisibility(View.GONE);
                // A transport failure hides the loader and shows the generic server error string.
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject params = new JSONObject();


                    // Sends the product id, coordinates and token taken from the intent extras and
                    // the stored user; a null value is left out of the JSON by put.
                    params.put("product_id", requestParams.getProductId());
                    params.put("latitude", requestParams.getLatitude());
                    params.put("longitude", requestParams.getLongitude());
                    params.put("user_token", userPojo.getTokenId());
                    requestBody = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("getBody: ", e.getMessage());
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // A 5000 ms timeout with up to two retries; with a multiplier of 1.0, Volley doubles the
        // timeout on each retry, giving 5000, 10000 and 20000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 2, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Loads the packages related to the current product. It is only called after productDetail has
     * been filled, because the body reads its product id.
     */
    private void loadRelatedProducts() {

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.workshop.example/user/v2/imartapi_getPkgBidListRelated", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject rootObject = new JSONObject(response);
                    if (rootObject.getBoolean("isSuccess")) {

                        Type listType = new TypeToken<ArrayList<ProductServiceList>>() {
                        }.getType();
                        // Clears the list before adding, so a repeated call replaces the items
                        // instead of appending duplicates.
                        relatedList.clear();
                        ArrayList<ProductServiceList> tmpList = gson.fromJson(rootObject.getJSONObject("response").getJSONArray("related_list").toString(), listType);
                        relatedList.addAll(tmpList);

                        // Builds a fresh adapter over relatedList and swaps the loader for the
                        // list layout; when isSuccess is false, none of this runs and the loader
                        // stays visible.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                relatedAdapter = new RelatedServiceAdapter(activity);
                                relatedRecycler.setAdapter(relatedAdapter);

                                otherServiceLoader.setVisibility(View.GONE);
                                otherServiceLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception error) {
                    String err;
                    if (error instanceof NetworkError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        err = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        err = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        err = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        err = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        err = error.getMessage();
                    }
                    Toast.makeText(activity, "" + err, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject params = new JSONObject();
                    // Uses the id from the parsed detail, not the one from the intent extras.
                    params.put("product_id", productDetail.getProductId());
                    params.put("user_token", userPojo.getTokenId());
                    requestBody = params.toString();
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

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 2, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);

    }

    /**
     * Looks up the platform's status bar height dimension by name and returns it in pixels.
     */
    private int getStatusBarHeight() {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Fills every view from productDetail. The nested vehicle info and workshop detail objects
     * must be present, and the rating must be a numeric string.
     */
    private void bindProductDetail() {

        Glide.with(activity).load(productDetail.getWorkshopImage()).into(headerGarageImage);
        Glide.with(activity).load(productDetail.getPkgImg()).into(packageHeaderImage);
        Glide.with(activity).load(productDetail.getVehicleInfo().getModelImg()).into(vehicleImage);

        packageNameText.setText(productDetail.getPkgName());
        productNameText.setText(productDetail.getPkgName());
        // Float.parseFloat throws NumberFormatException for non-numeric text; the caller's catch
        // turns that into a toast.
        headerRating.setRating(Float.parseFloat(productDetail.getWorkshopRating()));

        vehicleNameText.setText(productDetail.getVehicleInfo().getMakeName() + ", " + productDetail.getVehicleInfo().getModelName());
        fuelText.setText(productDetail.getVehicleInfo().getFuelType());
        vehicleCcText.setText(productDetail.getVehicleInfo().getCc() + " CC");
        productNameText.setText(productDetail.getPkgName());
        productSubtitleText.setText(productDetail.getSubtitle());
        // The actual price is shown struck through, and the discount price is what the footer and
        // the booked label present as the price to pay.
        actualPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + productDetail.getActualPrice());
        cutPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + productDetail.getDiscountPrice());
        footerPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + productDetail.getDiscountPrice() + " /-");

        actualPriceText.setPaintFlags(cutPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Formats the discount with one decimal in the default locale; for example, 12.345 gives
        // "you saved 12.3%".
        offLabelText.setText("you saved " + String.format("%.1f", productDetail.getOffDisscount()) + "%");
        kmText.setText(productDetail.getWorkshopDetail().getDistance());
        workshopRating.setRating(Float.parseFloat(productDetail.getWorkshopRating()));

        // Each badge is shown only when its flag equals the string "1"; any other value hides it.
        if (productDetail.getWorkshopDetail().getIsVerified().equals("1")) {
            Glide.with(activity).load(productDetail.getWorkshopDetail().getVerifiedImg()).into(verifiedImage);
            verifiedImage.setVisibility(View.VISIBLE);
        } else {
            verifiedImage.setVisibility(View.GONE);
        }

        if (productDetail.getWorkshopDetail().getIsAuthorized().equals("1")) {
            Glide.with(activity).load(productDetail.getWorkshopDetail().getAuthorizedImg()).into(authorizedImage);
            authorizedImage.setVisibility(View.VISIBLE);
        } else {
            authorizedImage.setVisibility(View.GONE);
        }

        if (productDetail.getWorkshopDetail().getIsMultibrand().equals("1")) {
            Glide.with(activity).load(productDetail.getWorkshopDetail().getMultibrandImg()).into(multibrandImage);
            multibrandImage.setVisibility(View.VISIBLE);
        } else {
            multibrandImage.setVisibility(View.GONE);
        }

        // If the package is already in the cart, the booked view replaces the book button;
        // otherwise the book button is shown with a shimmer highlight.
        if (productDetail.getInCart()) {
            bookServiceButton.setVisibility(View.GONE);
            bookedServiceButton.setVisibility(View.VISIBLE);
            bookedText.setText("YOU BOOKED SERVICE\nAt " + activity.getResources().getString(R.string.rupee_symbol) + productDetail.getDiscountPrice() + " /-");
        } else {
            bookServiceButton.setVisibility(View.VISIBLE);
            bookedServiceButton.setVisibility(View.GONE);
            // The cast requires the book-service view in the layout to be a ShimmerFrameLayout;
            // the highlight repeats with a 500 ms pause.
            ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) bookServiceButton;
            shimmerFrameLayout.setShimmer(new com.facebook.shimmer.Shimmer.AlphaHighlightBuilder().setRepeatDelay(500).build());
            shimmerFrameLayout.startShimmer();
        }

        // Highlights and features are shown together as a bulleted list, one per line
        String featureStr = productDetail.getSpPkgHighlight() + "," + productDetail.getSpPkgFeatures();
        // Each comma splits off one bullet; for example, "Oil change,Filter" and "Wash" give three
        // lines. split drops empty strings at the end of the result.
        String[] splitStr = featureStr.split(",");
        int gapBetweenBullets = (int) dpToPx(10);


        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < splitStr.length; i++) {
            String currentString = splitStr[i];
            SpannableString string = new SpannableString(currentString);
            // Each piece gets a bullet with a gap of 10 dp, converted to pixels by dpToPx.
            string.setSpan(new BulletSpan(gapBetweenBullets), 0, currentString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(string);
            // A newline goes between entries but not after the last one.
            if (i < splitStr.length - 1)
                builder.append("\n");
        }
        featureText.setText(builder);
    }

    /**
     * Adds the main package to the cart with a blocking post on a background thread, then handles
     * the reply on the main thread.
     */
    class AddToCartTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the post throws, which onPostExecute reports as "No Response".
         */
        String response;
        /**
         * The task's own activity reference; the toasts in the catch and no-response branches use
         * it, while the other branches use the page's field.
         */
        Activity activity;

        public AddToCartTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinner on the main thread before the background work starts.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                JSONObject params = new JSONObject();
                // The service code comes from the intent extras, so this books the package the
                // page was opened for.
                params.put("product_service_code", requestParams.getServiceCode());
                params.put("user_token", userPojo.getTokenId());

                response = HttpUtil.post("https://www.workshop.example/user/v2/imartapi_addServiceProductToCart", params.toString(), "application/json");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (response != null) {
                try {
                    JSONObject object = new JSONObject(response);
                    // On success the cart page opens, this page finishes, and the server's message
                    // is shown.
                    if (object.getBoolean("isSuccess")) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(ProductServiceDetailPage.this.activity, MyCartPage.class);
                        ProductServiceDetailPage.this.activity.startActivity(intent);
                        ProductServiceDetailPage.this.activity.finish();
                        Toast.makeText(ProductServiceDetailPage.this.activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                        ProductServiceDetailPage.this.finish();
                    } else {
                        // A "401" code keeps the page open and shows the login sheet; any other
                        // failure shows the message and closes the page.
                        if (object.getString("code").equals("401")) {
                            progressDialog.dismiss();
                            loginHelper.show(getSupportFragmentManager(), "Login");
                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(ProductServiceDetailPage.this.activity, "" + object.getString("message"), Toast.LENGTH_SHORT).show();
                            ProductServiceDetailPage.this.activity.finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(activity, "Parse Error", Toast.LENGTH_LONG).show();
                }
            } else {
                progressDialog.dismiss();
                Toast.makeText(activity, "No Response", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setupStatusBar() {
        // Black at alpha 122 of 255, which is about 48% opaque over the content.
        setStatusBarColor(0, 0, 0, 122);
    }

    /**
     * Creates the login sheet, whose action launches the phone hint picker; any exception from
     * that launch is dropped, so the sheet just stays open.
     */
    private void initLoginHelper() {
        loginHelper = new LoginBottomSheet(activity, new ClickListener() {
            @Override
            public void onAction() {
                try {
                    ProductServiceDetailPage.this.requestPhoneHint();
                } catch (Exception e) {
                }
            }
        });

        // Replaces the user loaded in loadUserFromPrefs. Without a stored user, the token becomes
        // "0", which passes the non-empty checks, so a booking is sent and the sheet appears only
        // if the reply carries code "401".
        PreferenceHelper helper = new PreferenceHelper(activity);
        if (helper.hasKey("USERPOJO")) {
            userPojo = gson.fromJson(new PreferenceHelper(activity).getString("USERPOJO"), UserPojo.class);
        } else {
            userPojo = new UserPojo();
            userPojo.setTokenId("0");
        }
    }

    /**
     * On Lollipop and later, the layout runs under the status bar, and the bar is painted with the
     * given ARGB color; on KitKat only, the bar is made translucent. Below KitKat, nothing
     * changes.
     */
    public void setStatusBarColor(int r, int g, int b, int a) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // setSystemUiVisibility replaces all flags on the decor view with this one.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().setStatusBarColor(Color.argb(a, r, g, b));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Pads the back layout by the status bar height, so its content starts below the bar
            // that the content now draws under.
            findViewById(R.id.backLayout).setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    /**
     * Holds the request values read from the intent. The defaults "" and "0" apply only until
     * readIntentParams sets them, and serviceCode has no default.
     */
    public class RequestParams {
        String latitude = "", longitude = "", serviceCode, productId = "0";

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

        public String getServiceCode() {
            return serviceCode;
        }

        public void setServiceCode(String serviceCode) {
            this.serviceCode = serviceCode;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    /**
     * Shows relatedList directly from the outer page, so the item count always follows the current
     * list size.
     */
    public class RelatedServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater inflater;
        Activity activity;

        public RelatedServiceAdapter(Activity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return relatedList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RelatedServiceHolder) holder).bind(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates without attaching, because RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.adapter_related_product_service_list, parent, false);
            return new RelatedServiceHolder(view);
        }

        public class RelatedServiceHolder extends RecyclerView.ViewHolder {

            TextView serviceText, costText, priceText, vehicleText;
            ImageView vehicleImage, garageImage;
            View viewDetailButton, addButton;

            public RelatedServiceHolder(View itemView) {
                super(itemView);

                vehicleText = itemView.findViewById(R.id.txtVehicle);
                serviceText = itemView.findViewById(R.id.txtService);

                vehicleImage = itemView.findViewById(R.id.imgVehicle);
                garageImage = itemView.findViewById(R.id.imgGarrage);

                costText = itemView.findViewById(R.id.txtCostTable);
                priceText = itemView.findViewById(R.id.txtPrice);

                viewDetailButton = itemView.findViewById(R.id.btnViewDetail);
                addButton = itemView.findViewById(R.id.btnAdd);
            }

            /**
             * The position is captured at bind time, and both listeners are set again on every
             * bind, so a recycled row never keeps the previous item's actions.
             */
            public void bind(final int position) {
                final ProductServiceList item = relatedList.get(position);
                Glide.with(activity).load(item.getProductImg()).into(garageImage);
                Glide.with(activity).load(item.getModelImg()).into(vehicleImage);

                serviceText.setText(item.getProductName());
                vehicleText.setText(item.getModelName() + " | " + item.getFuelType());

                // Here the rupee symbol follows the number, and the struck-through cost is the
                // actual price.
                priceText.setText(item.getProductPrice() + " " + activity.getResources().getString(R.string.rupee_symbol));
                costText.setText(item.getActualPrice() + " " + activity.getResources().getString(R.string.rupee_symbol));
                costText.setPaintFlags(costText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                viewDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Opens this same page for the related item, carrying over the current
                        // coordinates and the item's code and id as new extras.
                        Intent intent = new Intent(activity, ProductServiceDetailPage.class);
                        intent.putExtra(RequestKeys.LATITUDE, "" + requestParams.getLatitude());
                        intent.putExtra(RequestKeys.LONGITUDE, "" + requestParams.getLongitude());
                        intent.putExtra(RequestKeys.PRODUCT_CODE, item.getProductCode());
                        intent.putExtra(RequestKeys.PRODUCT_ID, item.getProductId());

                        // Finishes the current page first, so back from the new page skips it.
                        activity.finish();
                        activity.startActivity(intent);
                    }
                });

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userPojo != null && userPojo.getTokenId() != null && !userPojo.getTokenId().equals("")) {
                            // Adds this row's item to the cart by its index in relatedList.
                            addToCart(position);
                        } else {
                            loginHelper.show(getSupportFragmentManager(), "Login");
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks Google Play services for a phone-number hint picker and starts it for a result under
     * request code 55, which onActivityResult checks.
     */
    public void requestPhoneHint() throws IntentSender.SendIntentException {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Credentials.getClient(activity).getHintPickerIntent(hintRequest);
        startIntentSenderForResult(intent.getIntentSender(), 55,
                null, 0, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with code 55 is handled; the chosen id, with every "+91" removed,
        // is passed to the login sheet as the mobile number.
        if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                loginHelper.setMobile(credential.getId().replace("+91", ""));
            }
        }
    }

    /**
     * The order matters: the layout must exist before init, and activity and gson must be set
     * before loadUserFromPrefs. The request parameters must also be read before loadProductDetail
     * queues a request whose body reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_service_detail_page);
        activity = this;
        gson = new Gson();


        init();
        loadUserFromPrefs();
        setupStatusBar();
        initLoginHelper();
        readIntentParams();
        setClickListeners();
        loadProductDetail();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadUserFromPrefs();
    }
}
