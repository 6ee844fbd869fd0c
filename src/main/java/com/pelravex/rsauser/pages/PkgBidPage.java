/*
 * Shows a list of workshop offers for one service package and vehicle, and lets the user ask for a
 * quote. onCreate runs in a fixed order: init finds the views, setupViews wires the listeners and
 * loads the saved user, readIntentExtras fills BidParams, and fetchBidList posts those values with
 * the user token. The response refills productList, which ProductAdapter reads directly, and binds
 * the header and the vehicle/package block. That block stores the vehicle and package ids as image
 * tags, and the quote button checks them before submitQuote sends them. onPostResume reloads the
 * user and fetches again on every resume after the first. Row taps need a logged-in token;
 * otherwise they open the login sheet, whose hint callback starts the phone picker that
 * onActivityResult answers.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.ClickListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pojo.ProductServiceList;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.LoginBottomSheet;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.RatingDialogHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PkgBidPage extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Created in setupViews; it reads this activity's productList directly, so it must be told of
     * changes through notifyDataSetChanged.
     */
    ProductAdapter adapter;
    Activity activity;
    BidParams bidParams;
    EditText mobileEdit;
    Gson gson;
    LoginBottomSheet loginHelper;
    /**
     * The same list instance is cleared and refilled on each fetch and never reassigned, so the
     * adapter keeps seeing the current rows.
     */
    ArrayList<ProductServiceList> productList = new ArrayList<>();
    Dialog progressDialog;
    RecyclerView recyclerView;
    /**
     * Stays false until the first onPostResume, which lets that call skip the fetch onCreate has
     * already started.
     */
    boolean resumed = false;
    /**
     * Replaced from preferences in setupViews and on every onPostResume. With no saved user it
     * holds a new UserPojo with token "0", which isLoggedIn treats as logged out and fetchBidList
     * sends as user_token.
     */
    UserPojo userPojo;
    TextView errorText, packageNameText, categoryText, serviceNameText, vehicleText, serviceText;
    View quoteButton, notFoundView, tookMeBackButton;
    ImageView backButton, serviceImage, vehicleImage;

    ShimmerFrameLayout shimmerLayout;
    /**
     * Handed to the login sheet. Any exception from opening the phone picker is caught and dropped
     * here, so the sheet stays open with no message.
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

    /**
     * Receives the page_header object, not the whole response. A missing key shows the exception
     * text in a toast and closes the activity. Because every exception is caught here, none
     * reaches the caller's JSONException handler.
     */
    private void bindPageHeader(JSONObject response) {

        try {
            packageNameText.setText(response.getString("pkg_name"));
            categoryText.setText(response.getString("sp_category"));
            serviceNameText.setText(response.getString("sp_name"));

        } catch (Exception ex) {
            Toast.makeText(activity, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Receives the whole response object. The block runs only when both vehicle_data and pkg_data
     * are present; otherwise the texts, tags and images keep what they held before.
     */
    private void bindVehicleAndPackage(JSONObject response) {
        try {
            if (response.has("vehicle_data") && response.has("pkg_data")) {

                // The mobile field is prefilled only when the stored user has a non-empty number;
                // otherwise it is left for the user to type.
                if(userPojo!=null && userPojo.getMobile()!=null && !userPojo.getMobile().equals("")){
                    mobileEdit.setText(userPojo.getMobile());
                }
                vehicleText.setText(response.getJSONObject("vehicle_data").getString("model_name") +
                        " | "
                        + response.getJSONObject("vehicle_data").getString("fuel") +
                        " | " + response.getJSONObject("vehicle_data").getString("cc"));
                // The tags carry the ids to the quote flow: the quote button rejects a tag of "0",
                // and submitQuote sends the tags as v_id and pkg_id. For example, vehicle id 12
                // becomes the tag "12".
                vehicleImage.setTag("" + response.getJSONObject("vehicle_data").getString("id"));
                serviceText.setText(response.getJSONObject("pkg_data").getString("pkg_name"));
                serviceImage.setTag("" + response.getJSONObject("pkg_data").getString("id"));
                // Glide loads both images asynchronously, tied to this activity, so the rest of
                // the method does not wait for them.
                com.bumptech.glide.Glide.with(activity).load( response.getJSONObject("vehicle_data").getString("model_img")).into(vehicleImage);
                com.bumptech.glide.Glide.with(activity).load( response.getJSONObject("pkg_data").getString("img")).into(serviceImage);

            }
        } catch (Exception ex) {
            // Unlike a header failure, a failure here only shows a toast and the page stays open.
            Toast.makeText(activity, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a JSON body to the bid-list endpoint. On success it replaces productList and fills the
     * header blocks; on a network failure it stops the shimmer and shows a toast. Called from
     * onCreate and again from later resumes.
     */
    private void fetchBidList() {

        // The shimmer is hidden again after the header and vehicle blocks bind without a
        // JSONException, or when the request fails.
        shimmerLayout.setVisibility(View.VISIBLE);
        shimmerLayout.startShimmer();
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://www.service.example/user/v2/imartapi_getPkgBidList",

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON, or one missing isSuccess, throws here and
                            // lands in the catch below.
                            JSONObject obj = new JSONObject(response);

                            // When isSuccess is false, only the not-found view is shown; the list,
                            // the adapter and the shimmer are not touched.
                            if (obj.getBoolean("isSuccess")) {
                                // The anonymous TypeToken subclass keeps the generic type, so Gson
                                // builds ProductServiceList objects rather than plain maps.
                                Type listType = new com.google.gson.reflect.TypeToken<ArrayList<ProductServiceList>>() {
                                }.getType();
                                // Clearing and refilling in place keeps the instance the adapter
                                // holds; a missing product_list throws before the clear has any
                                // visible effect, since notify is not reached.
                                productList.clear();
                                productList.addAll(gson.fromJson(obj.getJSONObject("response").
                                                getJSONArray("product_list").toString(),
                                        listType));
                                // An empty list shows the not-found view with the server's
                                // errormessage as its text.
                                if (productList.isEmpty()) {
                                    notFoundView.setVisibility(View.VISIBLE);
                                    errorText.setText(obj.getString("errormessage"));
                                }
                                adapter.notifyDataSetChanged();
                                try {
                                    // bindPageHeader handles its own errors. A JSONException here
                                    // comes from the getJSONObject lookups in this block, such as
                                    // a missing page_header, and in that case the shimmer keeps
                                    // running.
                                    bindPageHeader(obj.getJSONObject("response").getJSONObject("page_header"));
                                    bindVehicleAndPackage(obj.getJSONObject("response"));
                                    shimmerLayout.setVisibility(View.GONE);
                                    shimmerLayout.stopShimmer();

                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }


                            } else {
                                notFoundView.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ex) {
                            // Maps the caught exception to a user message. Any type not listed
                            // falls to the last branch, which shows the exception's own message.
                            String errorMsg = "";
                            if (ex instanceof NetworkError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ServerError) {
                                errorMsg = "The server could not be found. Please try again after some time!!";
                            } else if (ex instanceof com.android.volley.AuthFailureError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ParseError) {
                                errorMsg = "Parsing error! Please try again after some time!!";
                            } else if (ex instanceof com.android.volley.NoConnectionError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof TimeoutError) {
                                errorMsg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                errorMsg = ex.getMessage();
                            }
                            // The empty-string prefix turns a null message into the text "null"
                            // instead of passing null to the toast.
                            Toast.makeText(activity, "" + errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached for Volley failures such as no connection, a timeout or an error
                        // status. The shimmer is stopped and the shared server_error string is
                        // shown.
                        shimmerLayout.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // org.json drops a key whose value is null, so a missing intent extra leaves
                    // that key out of the body rather than sending it.
                    jsonObject.put("pkg_slug", bidParams.getSlug());
                    jsonObject.put("latitude", bidParams.getLatitude());
                    jsonObject.put("longitude", bidParams.getLongitude());
                    jsonObject.put("vehicle_id", bidParams.getVehicleId());
                    // A guest user sends the token "0", set in setupViews or onPostResume.
                    jsonObject.put("user_token", userPojo.getTokenId());
                    requestBody = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // getBytes uses the platform default charset.
                return requestBody.getBytes();

            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Sets a 2500 ms timeout with one retry and a backoff multiplier of 1.0, so the retry also
        // waits 2500 ms: about 5000 ms before the error listener runs.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(2500, 1,
                1.0f);
        // The queue comes from Application; adding the request starts it asynchronously, and both
        // listeners run on the main thread.
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);
    }

    /**
     * Copies the four extras into a new BidParams. A missing extra leaves its field null, which
     * drops that key from the fetch body and becomes the text "null" in the detail-page extras.
     */
    private void readIntentExtras() {
        bidParams = new BidParams();
        bidParams.setLatitude(getIntent().getStringExtra(RequestKeys.LATITUDE));
        bidParams.setLongitude(getIntent().getStringExtra(RequestKeys.LONGITUDE));
        bidParams.setSlug(getIntent().getStringExtra(RequestKeys.PKG_SLUG));
        bidParams.setVehicleId(getIntent().getStringExtra(RequestKeys.VEHICLE_ID));
    }

    /**
     * Needs setContentView to have run and activity to be assigned, since the progress dialog is
     * built from activity; onCreate keeps that order.
     */
    private void init() {

        recyclerView = findViewById(R.id.rec);
        packageNameText = findViewById(R.id.txtHeaderTop);
        categoryText = findViewById(R.id.txtSubHeader1);
        serviceNameText = findViewById(R.id.txtSubHeader2);
        shimmerLayout = findViewById(R.id.shimmerHeader);
        backButton = findViewById(R.id.back);
        notFoundView = findViewById(R.id.viewNotFound);
        tookMeBackButton = findViewById(R.id.btnTookMeBack);
        vehicleImage = findViewById(R.id.imgVehicle);
        serviceImage = findViewById(R.id.imgService);
        mobileEdit = findViewById(R.id.edtUserMobile);
        vehicleText = findViewById(R.id.txtVehicle);
        serviceText = findViewById(R.id.txtService);
        errorText = findViewById(R.id.txtErrorMessage);
        quoteButton = findViewById(R.id.btnQuote);
        // Built once and reused by every submitQuote call.
        progressDialog = UiHelper.createProgressDialog(activity);
        // The layout manager is set here; the adapter is attached later, in setupViews.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Shows a blocking progress dialog and posts the quote. The activity closes only when the
     * server answers with isSuccess true; any parsed message is shown as a long toast whatever the
     * outcome.
     */
    private void submitQuote() {

        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST,
                "https://www.service.example/user/v2/imartapi_setNewServiceQuote",

                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes for both valid and
                        // invalid responses.
                        progressDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The message is shown before isSuccess is read; a response without
                            // message throws here and shows the mapped error instead.
                            Toast.makeText(activity, "" + obj.getString("message"), Toast.LENGTH_LONG).show();
                            if (obj.getBoolean("isSuccess")) {
                                activity.finish();
                            }


                        } catch (Exception ex) {
                            String errorMsg = "";
                            if (ex instanceof NetworkError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ServerError) {
                                errorMsg = "The server could not be found. Please try again after some time!!";
                            } else if (ex instanceof com.android.volley.AuthFailureError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ParseError) {
                                errorMsg = "Parsing error! Please try again after some time!!";
                            } else if (ex instanceof com.android.volley.NoConnectionError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof TimeoutError) {
                                errorMsg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                errorMsg = ex.getMessage();
                            }
                            Toast.makeText(activity, "" + errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // The body uses the current field text and the tags set by
                    // bindVehicleAndPackage, read when Volley sends the request.
                    jsonObject.put("mobile", mobileEdit.getText().toString());
                    // The string prefix turns a null tag into the text "null" in the body.
                    jsonObject.put("v_id", "" + vehicleImage.getTag());
                    jsonObject.put("pkg_id", "" + serviceImage.getTag());
                    jsonObject.put("pkg_name", serviceText.getText().toString());
                    // is_proceed is always sent as the string "0" from this page.
                    jsonObject.put("is_proceed", "0");
                    requestBody = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // If building the body fails, the dialog is dismissed here, but the request
                    // still goes out with an empty body and its listeners still run.
                    progressDialog.dismiss();
                }
                return requestBody.getBytes();

            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // Same policy as the fetch: 2500 ms, one retry, no backoff growth.
        com.android.volley.DefaultRetryPolicy retryPolicy = new com.android.volley.DefaultRetryPolicy(2500, 1,
                1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);

    }

    /**
     * Wires the buttons, loads the saved user and attaches the adapter. onCreate runs it before
     * readIntentExtras and fetchBidList, so userPojo exists before any fetch body is built.
     */
    private void setupViews() {

        // The login sheet gets hintCallback, so tapping its hint action opens the phone picker
        // from this activity. Its result comes back through onActivityResult.
        loginHelper = new LoginBottomSheet(activity, hintCallback);
        // One listener serves both the back icon and the not-found view's button, and both act
        // like the system back key.
        View.OnClickListener buttonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        backButton.setOnClickListener(buttonClick);
        tookMeBackButton.setOnClickListener(buttonClick);
        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. An empty number shows a
                // field error; a vehicle tag of "0" or a package tag of "0" shows a toast. Only
                // when all three pass is a request sent.
                if (mobileEdit.getText().toString().equals("")) {
                    mobileEdit.setFocusable(true);
                    mobileEdit.setError("Enter Your Contact Number");
                } else if (vehicleImage.getTag().toString().equals("0")) {
                    Toast.makeText(activity, "No Vehicle Found", Toast.LENGTH_SHORT).show();
                } else if (serviceImage.getTag().toString().equals("0")) {
                    Toast.makeText(activity, "No Service Found", Toast.LENGTH_SHORT).show();
                } else {
                    submitQuote();
                }
            }
        });
        // Same loading rule as onPostResume: use the saved user JSON if the key exists, otherwise
        // use a guest with token "0".
        PreferenceHelper preferenceHelper = new PreferenceHelper(activity);

        if (preferenceHelper.hasKey("USERPOJO")) {
            userPojo = gson.fromJson(preferenceHelper.getString("USERPOJO"), UserPojo.class);
        } else {
            userPojo = new UserPojo();
            userPojo.setTokenId("0");
        }
        // Attached after the layout manager set in init. It starts empty until fetchBidList fills
        // productList.
        adapter = new ProductAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    /**
     * False for a null user, a null or empty token, or the guest token "0". For example, the guest
     * built when no USERPOJO key exists gives false, so row taps open the login sheet.
     */
    boolean isLoggedIn() {
        return !(userPojo == null || userPojo.getTokenId() == null || userPojo.getTokenId().equals("") || userPojo.getTokenId().equals("0"));

    }

    // Opens the phone number hint picker; the result arrives with request code 55.
    public void requestPhoneHint() throws IntentSender.SendIntentException {
        HintRequest.Builder builder = new HintRequest.Builder();
        // Asks the picker to offer phone numbers as the identifier.
        builder.setPhoneNumberIdentifierSupported(true);
        HintRequest phoneHintRequest = builder.build();
        // Starts the picker with no fill-in intent and no flags; a failure throws
        // SendIntentException, which hintCallback catches.
        startIntentSenderForResult(com.google.android.gms.auth.api.credentials.Credentials.getClient(activity).getHintPickerIntent(phoneHintRequest).getIntentSender(), 55,
                null, 0, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code is handled; every other result just goes to the
        // superclass.
        if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                Credential credential = data.getParcelableExtra(
                        "com.google.android.gms.credentials.Credential");
                // The credential id is the chosen phone number. String.replace removes every "+91"
                // in it, not only a leading one, before it goes into the login sheet.
                loginHelper.setMobile(credential.getId().replace("+91", ""));
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id in it.
        setContentView(R.layout.activity_pkg_bid_page);
        activity = this;
        gson = new Gson();
        init();
        setupViews();
        // bidParams must exist before fetchBidList queues a request whose body reads it.
        readIntentExtras();
        fetchBidList();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloading the user here lets a login finished in the sheet or in another screen change
        // the token before the refetch below reads it.
        PreferenceHelper preferenceHelper = new PreferenceHelper(activity);

        if (preferenceHelper.hasKey("USERPOJO")) {
            userPojo = gson.fromJson(preferenceHelper.getString("USERPOJO"), UserPojo.class);
        } else {
            userPojo = new UserPojo();
            userPojo.setTokenId("0");
        }
        // The first resume follows onCreate, which already loads the list.
        if (resumed) {
            fetchBidList();
        } else {
            resumed = true;
        }
    }

    /**
     * Holds the four intent extras as strings. All four go into the fetch body, and latitude and
     * longitude are also passed on to the detail page.
     */
    public class BidParams {
        String latitude, longitude, slug, vehicleId;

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

        public String getSlug() {
            return slug;
        }

        public void setSlug(String slug) {
            this.slug = slug;
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            this.vehicleId = vehicleId;
        }
    }

    /**
     * Shows productList with two row layouts. It reads the outer list, bidParams, loginHelper and
     * isLoggedIn directly, so it only works as an inner class of this activity.
     */
    public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Activity activity;
        LayoutInflater inflater;
        RatingDialogHelper dialogHelper;

        public ProductAdapter(Activity activity) {
            this.activity = activity;
            inflater = LayoutInflater.from(activity);
            // Used only by the not-recommended rows, whose star text opens the rating dialog.
            dialogHelper = new RatingDialogHelper(activity, getSupportFragmentManager());
        }

        @Override
        public int getItemCount() {
            // Follows productList's current size, which is why fetchBidList calls
            // notifyDataSetChanged after refilling it.
            return productList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Only the first four not-recommended entries use the not-recommended layout.
            if (productList.get(position).getIsRecommended().equals("0") && position < 4) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The holder class, set by onCreateViewHolder from the view type, decides which bind
            // runs.
            if (holder instanceof NotRecommendedViewHolder) {
                ((NotRecommendedViewHolder) holder).bind(productList.get(position), position);
            } else {
                ((RecommendedViewHolder) holder).bind(productList.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type 0 uses the recommended layout; any other value uses the not-recommended layout.
            if (viewType == 0) {
                View v = inflater.inflate(R.layout.adapter_recommended_product_service_list, parent, false);
                return new RecommendedViewHolder(v);
            } else {
                View v = inflater.inflate(R.layout.adapter_not_recommended_product_service_list, parent, false);
                return new NotRecommendedViewHolder(v);
            }

        }

        /**
         * Row for type 0. Its layout must contain every id looked up below, because bind uses each
         * field without a null check.
         */
        public class RecommendedViewHolder extends RecyclerView.ViewHolder {

            TextView cityText, whyStarText, saveLaterText, offText, actualPriceText, cutPriceText;
            View pickDropView, pickDropNotView;
            ImageView garageImage, saveHeartImage;
            RatingBar ratingBar;
            ImageView verifiedImage, authorizedImage, multibrandImage;

            public RecommendedViewHolder(View itemView) {
                super(itemView);

                cityText = itemView.findViewById(R.id.txtCityName);
                whyStarText = itemView.findViewById(R.id.btnWhyStarTxt);
                saveLaterText = itemView.findViewById(R.id.txtSaveLater);
                offText = itemView.findViewById(R.id.txtOffDisscount);
                actualPriceText = itemView.findViewById(R.id.txtActualPrice);
                cutPriceText = itemView.findViewById(R.id.txtCutPrice);
                View saveLaterView = itemView.findViewById(R.id.saveLaterView);
                pickDropView = itemView.findViewById(R.id.viewPicknDrop);
                pickDropNotView = itemView.findViewById(R.id.viewPicknDropNot);

                saveHeartImage = itemView.findViewById(R.id.imgSaveHeart);
                garageImage = itemView.findViewById(R.id.imgGarrage);
                ratingBar = itemView.findViewById(R.id.rating);
                verifiedImage = itemView.findViewById(R.id.imgVerified);
                authorizedImage = itemView.findViewById(R.id.imgAuthorized);
                multibrandImage = itemView.findViewById(R.id.imgMultibrand);
            }

            /**
             * Every view is set on each call, and each flag sets both the shown and hidden states.
             * Holders are recycled, so one row's badges or heart cannot carry over to another row.
             */
            public void bind(final ProductServiceList product, int position) {

                // The distance is shown as given, with " km" appended.
                cityText.setText(product.getDistance() + " km");

                // A hasSaved of 0 shows the grey "Save for later" with an empty heart; any other
                // value shows red "Saved" with a filled heart.
                if (product.getHasSaved() == 0) {
                    saveLaterText.setTextColor(activity.getResources().getColor(R.color.light_gray_CCCC));
                    saveLaterText.setText("Save for later");
                    com.bumptech.glide.Glide.with(activity).load( activity.getResources().getDrawable(R.drawable.heartunfill)).into(saveHeartImage);
                } else {
                    saveLaterText.setTextColor(activity.getResources().getColor(R.color.red_negative));
                    saveLaterText.setText("Saved");
                    com.bumptech.glide.Glide.with(activity).load( activity.getResources().getDrawable(R.drawable.heartfill)).into(saveHeartImage);
                }
                whyStarText.setText("Why this " + product.getWorkshopRating() + " star?");
                // The rating is a string parsed to a float; a non-numeric value throws
                // NumberFormatException during binding.
                ratingBar.setRating(Float.parseFloat(product.getWorkshopRating()));
                // Two decimals in the default locale: a discount of 12.5 shows as "12.50% off".
                offText.setText(String.format("%.2f", product.getOffDisscount()) + "% off");
                // The discounted price is the bold figure, and the actual price below it is struck
                // through.
                actualPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + product.getDiscountPrice());
                cutPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + product.getActualPrice());
                // The strike-through flag is combined with the existing flags, so binding again
                // keeps it set without clearing the others.
                cutPriceText.setPaintFlags(cutPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Each badge is loaded and shown only when its flag is exactly "1"; any other
                // value hides it.
                if (product.getIsVerified().equals("1")) {
                    com.bumptech.glide.Glide.with(activity).load( product.getVerifiedImg()).into(verifiedImage);
                    verifiedImage.setVisibility(View.VISIBLE);
                } else {
                    verifiedImage.setVisibility(View.GONE);
                }

                if (product.getIsAuthorized().equals("1")) {
                    com.bumptech.glide.Glide.with(activity).load( product.getAuthorizedImg()).into(authorizedImage);
                    authorizedImage.setVisibility(View.VISIBLE);
                } else {
                    authorizedImage.setVisibility(View.GONE);
                }

                if (product.getIsMultibrand().equals("1")) {
                    com.bumptech.glide.Glide.with(activity).load( product.getMultibrandImg()).into(multibrandImage);
                    multibrandImage.setVisibility(View.VISIBLE);
                } else {
                    multibrandImage.setVisibility(View.GONE);
                }

                // Only one of the two pick-and-drop views is visible at a time.
                if (product.getPickDrop().equals("1")) {
                    pickDropView.setVisibility(View.VISIBLE);
                    pickDropNotView.setVisibility(View.GONE);
                } else {
                    pickDropView.setVisibility(View.GONE);
                    pickDropNotView.setVisibility(View.VISIBLE);
                }

                // A logged-in tap opens the detail page with the product code, product id and the
                // search coordinates. The string prefix turns null values into "null". Otherwise
                // the login sheet opens with the tag "login".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoggedIn()) {
                            Intent intent = new Intent(activity, ProductServiceDetailPage.class);
                            intent.putExtra(RequestKeys.PRODUCT_CODE, "" + product.getProductCode());
                            intent.putExtra(RequestKeys.LATITUDE, "" + bidParams.getLatitude());
                            intent.putExtra(RequestKeys.LONGITUDE, "" + bidParams.getLongitude());
                            intent.putExtra(RequestKeys.PRODUCT_ID, "" + product.getProductId());
                            activity.startActivity(intent);
                        } else {
                            loginHelper.show(PkgBidPage.this.getSupportFragmentManager(), "login");
                        }

                    }
                });

                // The workshop photo is loaded last, after all text and badges are set.
                com.bumptech.glide.Glide.with(activity).load( product.getWorkshopImage()).into(garageImage);

            }

        }

        /**
         * Row for type 1. It uses the same view ids as the recommended row, so its layout must
         * contain all of them.
         */
        public class NotRecommendedViewHolder extends RecyclerView.ViewHolder {

            TextView cityText, whyStarText, saveLaterText, offText, actualPriceText, cutPriceText;
            View pickDropView, pickDropNotView;
            ImageView garageImage, saveHeartImage;
            RatingBar ratingBar;

            ImageView verifiedImage, authorizedImage, multibrandImage;

            public NotRecommendedViewHolder(View itemView) {
                super(itemView);

                cityText = itemView.findViewById(R.id.txtCityName);
                whyStarText = itemView.findViewById(R.id.btnWhyStarTxt);
                saveLaterText = itemView.findViewById(R.id.txtSaveLater);
                offText = itemView.findViewById(R.id.txtOffDisscount);
                actualPriceText = itemView.findViewById(R.id.txtActualPrice);
                cutPriceText = itemView.findViewById(R.id.txtCutPrice);
                View saveLaterView = itemView.findViewById(R.id.saveLaterView);
                pickDropView = itemView.findViewById(R.id.viewPicknDrop);
                pickDropNotView = itemView.findViewById(R.id.viewPicknDropNot);

                saveHeartImage = itemView.findViewById(R.id.imgSaveHeart);
                garageImage = itemView.findViewById(R.id.imgGarrage);
                ratingBar = itemView.findViewById(R.id.rating);
                verifiedImage = itemView.findViewById(R.id.imgVerified);
                authorizedImage = itemView.findViewById(R.id.imgAuthorized);
                multibrandImage = itemView.findViewById(R.id.imgMultibrand);
            }

            /**
             * Binds the same fields as the recommended row, plus the rating dialog listener.
             */
            public void bind(final ProductServiceList product, int position) {

                // The distance is shown as given, with " km" appended, matching the recommended
                // row.
                cityText.setText(product.getDistance() + " km");

                // Same saved rule: 0 shows the grey empty heart, and anything else shows the red
                // filled heart.
                if (product.getHasSaved() == 0) {
                    saveLaterText.setTextColor(activity.getResources().getColor(R.color.light_gray_CCCC));
                    saveLaterText.setText("Save for later");
                    com.bumptech.glide.Glide.with(activity).load( activity.getResources().getDrawable(R.drawable.heartunfill)).into(saveHeartImage);
                } else {
                    saveLaterText.setTextColor(activity.getResources().getColor(R.color.red_negative));
                    saveLaterText.setText("Saved");
                    com.bumptech.glide.Glide.with(activity).load( activity.getResources().getDrawable(R.drawable.heartfill)).into(saveHeartImage);
                }
                whyStarText.setText("Why this " + product.getWorkshopRating() + " star?");
                // A non-numeric rating string throws NumberFormatException here too.
                ratingBar.setRating(Float.parseFloat(product.getWorkshopRating()));
                // Formatted to two decimals, so 7 shows as "7.00% off".
                offText.setText(String.format("%.2f", product.getOffDisscount()) + "% off");
                actualPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + product.getDiscountPrice());
                cutPriceText.setText(activity.getResources().getString(R.string.rupee_symbol) + " " + product.getActualPrice());
                // The flag is added to the existing flags, so repeated binds keep the
                // strike-through.
                cutPriceText.setPaintFlags(cutPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // The badge rules match the recommended row: only an exact "1" shows the badge.
                if (product.getIsVerified().equals("1")) {
                    com.bumptech.glide.Glide.with(activity).load( product.getVerifiedImg()).into(verifiedImage);
                    verifiedImage.setVisibility(View.VISIBLE);
                } else {
                    verifiedImage.setVisibility(View.GONE);
                }

                if (product.getIsAuthorized().equals("1")) {
                    com.bumptech.glide.Glide.with(activity).load( product.getAuthorizedImg()).into(authorizedImage);
                    authorizedImage.setVisibility(View.VISIBLE);
                } else {
                    authorizedImage.setVisibility(View.GONE);
                }

                if (product.getIsMultibrand().equals("1")) {
                    com.bumptech.glide.Glide.with(activity).load( product.getMultibrandImg()).into(multibrandImage);
                    multibrandImage.setVisibility(View.VISIBLE);
                } else {
                    multibrandImage.setVisibility(View.GONE);
                }

                // Exactly one of the two pick-and-drop views ends up visible.
                if (product.getPickDrop().equals("1")) {
                    pickDropView.setVisibility(View.VISIBLE);
                    pickDropNotView.setVisibility(View.GONE);
                } else {
                    pickDropView.setVisibility(View.GONE);
                    pickDropNotView.setVisibility(View.VISIBLE);
                }

                // Same tap rule as the recommended row: the detail page when logged in, otherwise
                // the login sheet.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLoggedIn()) {
                            Intent intent = new Intent(activity, ProductServiceDetailPage.class);
                            intent.putExtra(RequestKeys.PRODUCT_CODE, "" + product.getProductCode());
                            intent.putExtra(RequestKeys.LATITUDE, "" + bidParams.getLatitude());
                            intent.putExtra(RequestKeys.LONGITUDE, "" + bidParams.getLongitude());
                            intent.putExtra(RequestKeys.PRODUCT_ID, "" + product.getProductId());
                            activity.startActivity(intent);
                        } else {
                            loginHelper.show(PkgBidPage.this.getSupportFragmentManager(), "login");
                        }

                    }
                });
                // Only this row type opens the rating dialog, which gets the raw rating string.
                whyStarText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogHelper.showRating(product.getWorkshopRating());
                    }
                });
                // The workshop photo loads after the listeners are set.
                com.bumptech.glide.Glide.with(activity).load( product.getWorkshopImage()).into(garageImage);

            }

        }

    }
}
