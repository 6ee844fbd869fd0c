/*
 * Shows the signed-in user's cart of service packages and spare parts from the server, lets the
 * user remove items or change a spare's quantity, and fills the bill footer and an optional
 * preview of the amount left after applying the checkbox's wallet money. onCreateView binds the
 * views, wires the listeners, builds the adapter around the shared cartItems list, loads the
 * stored user and then calls loadCart, which onResume also calls. Each change request posts a JSON
 * body carrying the user's token and, when the server reports isSuccess, calls loadCart so the
 * list and bill are rebuilt from the server's answer. The fragment and its adapter share three
 * fields: cartItems, which is filled by loadCart and read by the adapter; selectedIndex, which is
 * set by a spare row click and read by qtyListener; and finalTotal, which is set from the bill and
 * sent by the prediction request.
 */
package com.pelravex.rsauser.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.ConfirmListener;
import com.pelravex.rsauser.customviews.QuantityPickerDialog;
import com.pelravex.rsauser.pages.CheckoutPage;
import com.pelravex.rsauser.pages.SPChoosePage;
import com.pelravex.rsauser.pojo.CartPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CartFragment extends Fragment {

    // cart recycler
    RecyclerView cartRecycler;
    /**
     * Host activity taken in onCreateView; it is the context for toasts, dialogs, Glide, the
     * request queue and the adapter.
     */
    Activity activity;
    CartAdapter adapter;
    /**
     * The one list the adapter reads through the outer field; loadCart clears and refills this
     * same instance, so it has to exist (setupRecycler creates it) before any cart load or adapter
     * call.
     */
    ArrayList<CartPojo> cartItems;
    /**
     * Deserialized by loadUser and stays null if no stored user exists; every request body reads
     * its token when Volley builds the body.
     */
    UserPojo user;
    Gson gson;
    /**
     * Shown only while the prediction request is in flight and dismissed in both of its listeners.
     */
    Dialog progressDialog;

    /**
     * Holds the prediction result; it is made visible by a successful prediction and hidden again
     * when the checkbox is cleared.
     */
    View checkAmountView;

    /**
     * This section and the two below are shown or hidden by the boolean flags in the cart bill,
     * through applyCartBill.
     */
    View bottomLabelView;
    View predictionView;
    View payAfterView;



    // views
    TextView predictAmountText;
    TextView predictLabelText;
    TextView footerTotalText;
    TextView payAfterText;
    TextView footerItemTotalText;
    TextView saveFooterText;
    TextView cartTotalText;
    TextView cartHeaderText;
    TextView inCartItemText;
    ImageView bottomLabelImage;
    TextView bottomLabelText;
    View checkoutButton;
    View emptyCartView;
    View backView;
    View serviceButton;
    CheckBox aicMoneyCheckBox;
    View contentView;
    View cardHeaderView;

    // swipe refresh
    SwipeRefreshLayout refreshLayout;

    // position of the spare item whose quantity is being edited, -1 when none
    int selectedIndex = -1;

    /**
     * Built once in setupRecycler with qtyListener; each spare row's quantity click reconfigures
     * it for that row.
     */
    QuantityPickerDialog qtyPicker;

    /**
     * Last "final_total_integer" taken from a cart bill, kept as text and sent as "amount" by the
     * prediction request; it stays "0" until a bill is applied.
     */
    String finalTotal = "0";


    public CartFragment() {
        // Required empty public constructor
    }



    /**
     * Looks up every widget in the inflated layout into the fields. It must run before
     * setListeners and setupRecycler, which dereference these fields.
     */
    private void bindViews(View v){

        checkAmountView = v.findViewById(R.id.check_view_amount);


        cartRecycler = v.findViewById(R.id.recCart);
        predictAmountText = v.findViewById(R.id.txt_predict_amount);
        predictLabelText = v.findViewById(R.id.txt_predict_lable);
        footerTotalText = v.findViewById(R.id.txtFooterTotal1);
        footerItemTotalText = v.findViewById(R.id.txtFooterTotal2);
        saveFooterText = v.findViewById(R.id.txtSaveFooter);
        saveFooterText = v.findViewById(R.id.txtSaveFooter);
        cartTotalText = v.findViewById(R.id.txtCartTotal);
        cartHeaderText = v.findViewById(R.id.txtCartHeader);
        payAfterText = v.findViewById(R.id.txt_pay_after);
        inCartItemText = v.findViewById(R.id.txtInCartItem);
        checkoutButton = v.findViewById(R.id.btnCheckout);
        serviceButton = v.findViewById(R.id.btnServiceMyCar);
        aicMoneyCheckBox = v.findViewById(R.id.checkboxAicAmoneyApply);
        // Reads the font from the app's assets through getContext, so the fragment must already be
        // attached when this runs.
        aicMoneyCheckBox.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"proxima_nova_semibold.ttf"));
        emptyCartView = v.findViewById(R.id.viewEmptyCart);
        contentView = v.findViewById(R.id.content);
        backView = v.findViewById(R.id.back);
        cardHeaderView = v.findViewById(R.id.layoutCardHeader);

        refreshLayout = v.findViewById(R.id.swiperefrsh);
        bottomLabelText = v.findViewById(R.id.txt_bottom_label);
        bottomLabelView = v.findViewById(R.id.view_bottom_label);
        predictionView = v.findViewById(R.id.view_prediction_amount);
        payAfterView = v.findViewById(R.id.view_pay_after);
        bottomLabelImage = v.findViewById(R.id.img_bottom_label);
        // A LinearLayoutManager built from a context alone lays rows out vertically.
        cartRecycler.setLayoutManager(new LinearLayoutManager(activity));

    }

    /**
     * Posts a body that the caller has already built to the quantity endpoint and reports the
     * outcome through the listener. On isSuccess it toasts the server message, calls onNegative
     * and then reloads the cart. A server-reported failure, an unreadable reply or a transport
     * error each lead to onPositive.
     */
    private void postQtyUpdate(ConfirmListener confirmListener,String requestBody) {

        String url = "https://www.carservice.example/user/v2/imartapi_setSpareProductCartQty";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);

                            // The reply must hold "isSuccess" and "message"; a missing key throws
                            // and lands in the catch below.
                            if (object.getBoolean("isSuccess")){

                                Toast.makeText(activity, ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                                confirmListener.onNegative();
                                loadCart();
                            }
                            else{
                                Toast.makeText(activity, ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                                confirmListener.onPositive();
                            }


                        } catch (Exception e) {
                            // Picks toast text from the exception type; the last branch falls back
                            // to the exception's own message.
                            String errorMsg = "";
                            if (e instanceof NetworkError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ServerError) {
                                errorMsg = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof AuthFailureError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ParseError) {
                                errorMsg = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof NoConnectionError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof TimeoutError) {
                                errorMsg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                errorMsg = e.getMessage();
                            }

                            Toast.makeText(activity, ""+errorMsg, Toast.LENGTH_SHORT).show();
                            // Exceptions from handling the reply are reported to the caller the
                            // same way as a server-reported failure.
                            confirmListener.onPositive();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Transport errors show no toast here; the caller's onPositive is the only
                        // feedback the user gets.
                        confirmListener.onPositive();
                        error.printStackTrace();
                    }
                }
        ) {

            @Override
            public String getBodyContentType() {
                // Declares the posted bytes as JSON so the server parses the body instead of form
                // fields.
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // String.getBytes() with no argument encodes in the platform's default charset.
                return requestBody.getBytes();
            }


        };

        // Volley's DefaultRetryPolicy gets an initial timeout of 2500 ms and one retry. The
        // backoff multiplier of 1.0 keeps the retry at the same timeout, so there are at most two
        // attempts.
        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);

        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Removes one spare line by cart item id. On isSuccess it reloads the whole cart, a
     * server-reported failure toasts the server's message, and a transport error is only logged.
     */
    private void removeSpareItem(String ci_id){
        String url = "https://www.carservice.example/user/v2/imartapi_removeSpareFromCart";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("isSuccess")){

                                loadCart();
                            }
                            else{

                                Toast.makeText(activity, ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            String errorMsg = "";
                            if (e instanceof NetworkError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ServerError) {
                                errorMsg = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof AuthFailureError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ParseError) {
                                errorMsg = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof NoConnectionError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof TimeoutError) {
                                errorMsg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                errorMsg = e.getMessage();
                            }

                            Toast.makeText(activity, ""+errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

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

                // The body is built lazily when Volley asks for it. If building it throws, the
                // empty starting string is what gets sent.
                String requestBody = "";

                try {

                    JSONObject object = new JSONObject();

                    object.put("cart_item_id",ci_id);
                    // If user is null, the NullPointerException is caught by the handler below
                    // like any JSON error.
                    object.put("user_token",user.getTokenId());

                    requestBody = object.toString();

                }catch (Exception e){
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }


        };

        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);

        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);

    }

    /**
     * Copies the bill's display strings into the footer and header texts and toggles three
     * optional sections by their flags. Keys are read in order and any missing key throws, so the
     * update stops there: if "show_prediction_view" is absent, the totals and bottom label change
     * but the prediction and pay-after sections keep their previous visibility.
     */
    private void applyCartBill(JSONObject object){

        try {

            // Stored as text and sent unchanged as the prediction amount, so a later preview uses
            // the most recently loaded total.
            finalTotal = object.getString("final_total_integer");
            footerTotalText.setText(object.getString("item_grand_total"));
            cartTotalText.setText(object.getString("item_total"));
            // The same item_total string feeds both the cart total and the footer's item total.
            footerItemTotalText.setText(object.getString("item_total"));
            saveFooterText.setText(object.getString("total_save"));
            inCartItemText.setText(object.getString("item_count"));

            if (object.getBoolean("show_bottom_label")){

                bottomLabelView.setVisibility(View.VISIBLE);
                bottomLabelText.setText(object.getString("bottom_label_text"));

                // Glide loads the image from the bill's value into the label image.
                Glide.with(activity).load(object.getString("bottom_label_img")).into(bottomLabelImage);

            }
            else {
                bottomLabelView.setVisibility(View.GONE);
            }

            // loadCart hides this view before each reload; only a bill with this flag set shows it
            // again.
            if (object.getBoolean("show_prediction_view")) {

                predictionView.setVisibility(View.VISIBLE);

            } else {

                predictionView.setVisibility(View.GONE);

            }

            if (object.getBoolean("show_payafter_view")) {

                payAfterView.setVisibility(View.VISIBLE);

                payAfterText.setText(object.getString("text_payafter_view"));

            } else {

                payAfterView.setVisibility(View.GONE);

            }

        } catch (Exception e) {


        }

    }

    /**
     * Same flow as removeSpareItem against the service endpoint: it posts cart_item_id and the
     * token, reloads on isSuccess, toasts the server message otherwise, and only logs transport
     * errors.
     */
    private void removeServiceItem(String ci_id){
        String url = "https://www.carservice.example/user/v2/imartapi_removeServiceFromCart";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("isSuccess")){

                                loadCart();
                            }
                            else{

                                Toast.makeText(activity, ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            String errorMsg = "";
                            if (e instanceof NetworkError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ServerError) {
                                errorMsg = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof AuthFailureError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ParseError) {
                                errorMsg = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof NoConnectionError) {
                                errorMsg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof TimeoutError) {
                                errorMsg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                errorMsg = e.getMessage();
                            }

                            Toast.makeText(activity, ""+errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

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

                String requestBody = "";

                try {

                    JSONObject object = new JSONObject();

                    object.put("cart_item_id",ci_id);
                    object.put("user_token",user.getTokenId());

                    requestBody = object.toString();

                }catch (Exception e){
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }


        };

        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);

        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }

    /**
     * Asks for confirmation before removing a service line. Yes calls removeServiceItem with the
     * same id, and CANCEL only closes the dialog.
     */
    private void confirmServiceRemoval(String ci_id){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setIcon(R.drawable.ic_baseline_delete_24);

        builder.setTitle("Confirm");

        builder.setMessage("Do you want to remove from cart ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                removeServiceItem(ci_id);

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {



            }
        });

        AlertDialog dialog =  builder.create();

        dialog.show();

        // The window is fetched after show(), so it exists when its gravity is set; Gravity.BOTTOM
        // pins the dialog to the bottom of the screen.
        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

    }

    /**
     * Spare-line twin of confirmServiceRemoval; Yes goes to removeSpareItem.
     */
    private void confirmSpareRemoval(String ci_id){

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setIcon(R.drawable.ic_baseline_delete_24);

        builder.setTitle("Confirm");

        builder.setMessage("Do you want to remove from cart ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                removeSpareItem(ci_id);

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {



            }
        });

        AlertDialog dialog =  builder.create();

        dialog.show();

        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);



    }


    /**
     * Restores the user from JSON stored under "USERPOJO" with Gson. If the key is absent, user
     * keeps its current value, which is null on first creation; gson must already be created.
     */
    private void loadUser(){
        if (new PreferenceHelper(activity).hasKey("USERPOJO")) {
            String json_user = new PreferenceHelper(activity).getString("USERPOJO");
            user = gson.fromJson(json_user, UserPojo.class);
        }
    }

    /**
     * Wires the wallet-money checkbox and the service and back buttons; these views must already
     * be bound.
     */
    private void setListeners(){

        aicMoneyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                // Checking sends a prediction request using the current finalTotal, while
                // unchecking only hides the result and sends nothing.
                if (isChecked){

                    loadPredictionAmount();
                }
                else {
                    checkAmountView.setVisibility(View.GONE);
                }

            }
        });

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the service/provider chooser and finishes the host activity, so Back does
                // not return to this screen.
                Intent page = new Intent(activity, SPChoosePage.class);
                startActivity(page);
                activity.finish();

            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is handled by the host activity's own back handling.
                activity.onBackPressed();
            }
        });

    }

    /**
     * Reloads the cart. It clears the prediction, shows the spinner and posts the user token; on
     * isSuccess it refills cartItems, sets the header and checkout state, redraws the list,
     * applies the bill and toggles the empty view. The request uses a longer timeout than the
     * change requests.
     */
    private void loadCart(){

        // The previous prediction was computed from the old total, so it is cleared before a new
        // bill can change finalTotal.
        predictAmountText.setText("");
        predictLabelText.setText("");
        predictionView.setVisibility(View.GONE);

        refreshLayout.setRefreshing(true);

        String url = "https://www.carservice.example/user/v2/imartapi_getMyCart";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<>() {
                    @Override
                    public void onResponse(String response) {

                        refreshLayout.setRefreshing(false);

                        // Content is revealed on the first reply that reaches this listener,
                        // whether or not it reports success.
                        if (contentView.getVisibility() == View.GONE){

                            contentView.setVisibility(View.VISIBLE);

                        }

                        try {

                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("isSuccess")){

                                // Gson needs a TypeToken to keep the generic element type;
                                // ArrayList.class alone would carry no CartPojo type.
                                Type type = new TypeToken<ArrayList<CartPojo>>(){}.getType();

                                // The list is cleared and refilled in place because the adapter
                                // reads this same field; the notify call below then redraws from
                                // it.
                                cartItems.clear();
                                cartItems.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("cart_list").toString(),type));

                                // When isPuralServiceProviderFound is true, the server's message
                                // is shown in the header and checkout is greyed out and disabled;
                                // otherwise the header is hidden and checkout is enabled again.
                                if(object.getJSONObject("response").getBoolean("isPuralServiceProviderFound")){
                                    cardHeaderView.setVisibility(View.VISIBLE);
                                    cartHeaderText.setText(object.getJSONObject("response").getString("isPuralServiceProviderFoundMessage"));
                                    checkoutButton.setBackground(activity.getResources().getDrawable(R.drawable.disable_box));
                                    checkoutButton.setEnabled(false);
                                }
                                else{
                                    cardHeaderView.setVisibility(View.GONE);
                                    checkoutButton.setBackground(activity.getResources().getDrawable(R.drawable.enable_box));
                                    checkoutButton.setEnabled(true);
                                }

                                // Both branches redraw and apply the bill; only the empty-cart
                                // view differs. An empty cart_list still updates the totals and
                                // shows the empty view.
                                if (!cartItems.isEmpty()) {
                                    adapter.notifyDataSetChanged();

                                    applyCartBill(object.getJSONObject("response").getJSONObject("cart_bill"));

                                    emptyCartView.setVisibility(View.GONE);
                                }

                                else{
                                    adapter.notifyDataSetChanged();
                                    applyCartBill(object.getJSONObject("response").getJSONObject("cart_bill"));
                                    emptyCartView.setVisibility(View.VISIBLE);
                                }
                            }
                            else{

                                Toast.makeText(activity, ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // A reply that cannot be read shows the raw exception text; the list
                            // keeps whatever state the parse reached.
                            e.printStackTrace();
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        refreshLayout.setRefreshing(false);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        error.printStackTrace();

                        // On a transport error the spinner stops and a toast is shown, and the
                        // list stays as it was.
                        refreshLayout.setRefreshing(false);
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

                    }
                }
        ) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {

                String requestBody = "";

                try {

                    JSONObject object = new JSONObject();

                    object.put("user_token",user.getTokenId());

                    requestBody = object.toString();

                }catch (Exception e){
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }


        };

        // The initial timeout is 5000 ms with two retries at an unchanged timeout, so there are up
        // to three attempts.
        int socketTimeout = 5000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);

        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }


    /**
     * Asks the server what remains of finalTotal after applying the wallet money and shows the
     * formatted amount and label in checkAmountView. The progress dialog is shown first and
     * dismissed on every listener path.
     */
    private void loadPredictionAmount(){

        progressDialog.show();

        String url = "https://www.carservice.example/user/v2/imartapi_predictionAmountToAiCMoney";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<>() {
                    @Override
                    public void onResponse(String response) {

                        try {


                            JSONObject object = new JSONObject(response);

                            if (object.getBoolean("isSuccess")){

                                // Both values come from the nested "response" object; if either is
                                // missing, the catch toasts and the view stays as it was.
                                predictAmountText.setText(object.getJSONObject("response").getString("amount_after_deduct_format"));
                                predictLabelText.setText(object.getJSONObject("response").getString("label"));
                                checkAmountView.setVisibility(View.VISIBLE);

                            }
                            else{

                                Toast.makeText(getActivity(), ""+object.getString("message"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {

                            Toast.makeText(getActivity(), ""+e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Dismissing after the try/catch closes the dialog on success, on a
                        // server-reported failure and on a parse error alike.
                        progressDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Toast.makeText(getActivity(), activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

                        progressDialog.dismiss();

                    }
                }
        ) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {

                String requestBody = "";

                try {

                    JSONObject object = new JSONObject();
                    object.put("user_token",user.getTokenId());
                    // finalTotal is read when Volley builds the body, so it is the total at send
                    // time.
                    object.put("amount",finalTotal);

                    requestBody = object.toString();

                }catch (Exception e){

                }
                return requestBody.getBytes();
            }


        };

        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(getActivity());

        postRequest.setRetryPolicy(policy);
        requestQueue.add(postRequest);
    }



    /**
     * Creates the shared list and the adapter, the quantity picker, the checkout action and
     * pull-to-refresh. It must run before the first loadCart because loadCart fills cartItems and
     * notifies adapter.
     */
    private void setupRecycler(){

        cartItems =  new ArrayList<>();

        // The adapter keeps no copy of the list; its inner classes read cartItems from the
        // fragment.
        adapter = new CartAdapter(activity);

        cartRecycler.setAdapter(adapter);

        // qtyListener is a field initializer, so it is already assigned when the fragment is
        // constructed, before this runs.
        qtyPicker = new QuantityPickerDialog(activity,qtyListener);

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent checkoutIntent = new Intent(activity, CheckoutPage.class);
                // The activity is not finished, so returning from checkout goes through onResume
                // and reloads the cart.
                startActivity(checkoutIntent);

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadCart();

            }
        });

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_cart_page, container, false);

        // Captured before bindViews and setupRecycler, which both use it as their context.
        activity = getActivity();
        gson = new Gson();
        progressDialog = UiHelper.createProgressDialog(getActivity());

        // Order matters: views are bound before listeners use them, setupRecycler creates
        // cartItems and adapter, and loadUser sets the token before loadCart queues its request.
        bindViews(v);
        setListeners();
        setupRecycler();
        loadUser();

        loadCart();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after the loadCart in onCreateView, so two cart requests are
        // queued; each later return to the screen queues one.
        loadCart();
    }

    /**
     * Receives the quantity picked in the dialog for the row stored in selectedIndex, where -1
     * means no row is chosen. The current quantity is turned into text and compared with the
     * choice: for a current "2", picking "2" only toasts and sends nothing, while picking "3"
     * posts cart_id, user_token and qty.
     */
    QuantityPickerDialog.QuantityListener qtyListener = new QuantityPickerDialog.QuantityListener() {
        @Override
        public void onQuantitySelected(String qty) {

            if (selectedIndex != -1) {
                if (("" + cartItems.get(selectedIndex).getQty()).equals(qty)) {

                    Toast.makeText(activity, "Already in qty.", Toast.LENGTH_SHORT).show();

                } else {
                    try {

                        JSONObject object = new JSONObject();
                        // This endpoint takes the id under "cart_id", while the removal endpoints
                        // use "cart_item_id".
                        object.put("cart_id", cartItems.get(selectedIndex).getCartItemId());
                        object.put("user_token", user.getTokenId());
                        object.put("qty", qty);

                        ConfirmListener confirmListener = new ConfirmListener() {
                            @Override
                            public void onPositive() {

                                // Called by postQtyUpdate for a server-reported failure, an
                                // unreadable reply or a transport error.
                                Toast.makeText(activity, "failed to update qty", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNegative() {
                                // Called on success. It writes the new quantity into the row and
                                // redraws just that row, before the full reload that postQtyUpdate
                                // starts replaces the list.
                                cartItems.get(selectedIndex).setQty(qty);
                                adapter.notifyItemChanged(selectedIndex);
                            }
                        };

                        postQtyUpdate(confirmListener, object.toString());

                    } catch (Exception e) {

                        e.printStackTrace();

                    }
                }
            }

        }
    };

    // cart recycler view

    public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        /**
         * The adapter's own context reference, used for inflation, resources and Glide; inside the
         * adapter it shadows the fragment's field of the same name.
         */
        Activity activity;
        LayoutInflater inflater;

        /**
         * Only this exact cart type gets the service layout; any other value gets the spare
         * layout.
         */
        String serviceCartType = "SERVICE_CART";
        int serviceViewType = 1;
        int spareViewType = 2;

        public CartAdapter(Activity activity){

            this.activity = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {

            return cartItems.size();
        }

        @Override
        public int getItemViewType(int i) {

            // getCartType() must be non-null for every item, because equals is called on it.
            if (cartItems.get(i).getCartType().equals(serviceCartType)){

                return serviceViewType;
            }
            else{
                return spareViewType;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            // The holder's class comes from onCreateViewHolder's choice for this position's view
            // type, so the cast matches.
            if (viewHolder instanceof ServiceViewHolder){

                ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
                holder.bind(i);

            }
            else{

                SpareViewHolder holder = (SpareViewHolder) viewHolder;
                holder.bind(i);

            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            if (i == serviceViewType){

                View v = inflater.inflate(R.layout.adapter_cart_service_cart, null);
                return new ServiceViewHolder(v);

            }

            View v = inflater.inflate(R.layout.adapter_cart_spare_cart,null);
            return new SpareViewHolder(v);
        }

        public class ServiceViewHolder extends RecyclerView.ViewHolder{

            ImageView productImage;
            ImageView vehicleImage;
            TextView productNameText;
            TextView subHeaderText;
            TextView cutPriceText;
            TextView discountPriceText;
            TextView discountText;
            TextView vehicleText;
            ImageView deleteButton;

            public ServiceViewHolder(View v){
                super(v);
                productImage = v.findViewById(R.id.imgProduct);
                vehicleImage = v.findViewById(R.id.imgVehicle);
                productNameText = v.findViewById(R.id.txtProductName);
                subHeaderText = v.findViewById(R.id.txtSubHeader);
                cutPriceText = v.findViewById(R.id.txtCutPrice);
                productImage = v.findViewById(R.id.imgProduct);
                discountPriceText = v.findViewById(R.id.txtDisscountPrice);
                discountText = v.findViewById(R.id.txtDisscount);
                vehicleText = v.findViewById(R.id.txtVehicle);
                deleteButton = v.findViewById(R.id.btnDelete);
            }

            /**
             * Fills a service row from the item at this position. The vehicle line joins the
             * model, fuel type and cc, e.g. model X, Diesel, 1500 gives "X | Diesel | 1500 CC".
             * The max price is shown struck through next to the price, and the delete button asks
             * for confirmation.
             */
            public void bind(int position){

                CartPojo cartPojo = cartItems.get(position);

                productNameText.setText(cartPojo.getSpPkgName());
                subHeaderText.setText(cartPojo.getSpMasterName()+" "+activity.getResources().getString(R.string.bullet_dot)+" "+cartPojo.getSpCategoryName());
                vehicleText.setText(cartPojo.getModelName()+" | "+cartPojo.getFuelType()+" | "+cartPojo.getCc()+" CC");
                cutPriceText.setText(activity.getResources().getString(R.string.rupee_symbol)+" "+cartPojo.getMaxPrice());
                // The strike-through flag is OR'ed into the existing flags, so other paint flags
                // are kept, and repeating it when a holder is rebound changes nothing.
                cutPriceText.setPaintFlags(cutPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                discountPriceText.setText(activity.getResources().getString(R.string.rupee_symbol)+" "+cartPojo.getPrice());

                Glide.with(activity).load(cartPojo.getProductImg()).into(productImage);
                Glide.with(activity).load(cartPojo.getModelImg()).into(vehicleImage);

                // A fresh listener is set on every bind so that a recycled holder removes the item
                // it now shows.
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmServiceRemoval(cartPojo.getCartItemId());

                    }
                });

            }

        }

        public class SpareViewHolder extends RecyclerView.ViewHolder{

            ImageView productImage;
            ImageView vehicleImage;
            TextView productNameText;
            TextView cutPriceText;
            TextView discountPriceText;
            TextView discountText;
            TextView vehicleText;
            View quantityView;
            TextView quantityText;
            View removeView;


            public SpareViewHolder(View v){
                super(v);
                productImage = v.findViewById(R.id.imgProduct);
                vehicleImage = v.findViewById(R.id.imgVehicle);
                productNameText = v.findViewById(R.id.txtProductName);
                quantityView = v.findViewById(R.id.viewQty);
                cutPriceText = v.findViewById(R.id.txtCutPrice);
                productImage = v.findViewById(R.id.imgProduct);
                discountPriceText = v.findViewById(R.id.txtDisscountPrice);
                discountText = v.findViewById(R.id.txtDisscount);
                vehicleText = v.findViewById(R.id.txtVehicle);
                quantityText = v.findViewById(R.id.txtQty);
                removeView = v.findViewById(R.id.imgRemoveCart);
            }

            /**
             * Fills a spare row like the service row, but with brand plus spare name as the title
             * and the quantity shown. The quantity box opens the picker and the remove icon asks
             * for confirmation.
             */
            public void bind(int i){

                CartPojo cartPojo = cartItems.get(i);
                productNameText.setText(cartPojo.getBrandName()+" "+cartPojo.getSpareName());
                vehicleText.setText(cartPojo.getModelName()+" | "+cartPojo.getFuelType()+" | "+cartPojo.getCc()+" CC");
                cutPriceText.setText(activity.getResources().getString(R.string.rupee_symbol)+" "+cartPojo.getMaxPrice());
                cutPriceText.setPaintFlags(cutPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                discountPriceText.setText(activity.getResources().getString(R.string.rupee_symbol)+" "+cartPojo.getPrice());
                quantityText.setText(""+cartPojo.getQty());

                Glide.with(activity).load(cartPojo.getProductImg()).into(productImage);
                Glide.with(activity).load(cartPojo.getModelImg()).into(vehicleImage);

                quantityView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Stores the bind-time position for qtyListener, which indexes cartItems
                        // with it when a quantity is picked.
                        selectedIndex = i;
                        // Price and quantity go through Integer.parseInt, so both must be plain
                        // integer strings: "450" and "2" pass, while "450.00" throws
                        // NumberFormatException.
                        qtyPicker.configure(cartPojo.getBrandName()+" "+cartPojo.getSpareName(),Integer.parseInt(cartPojo.getPrice()),Integer.parseInt(cartPojo.getQty()));

                    }
                });

                removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The cart item id is turned into text before it goes into the JSON body.
                        confirmSpareRemoval(""+cartPojo.getCartItemId());

                    }
                });



            }

        }
    }

}
