/*
 * Shows one service ticket, picked by the ticket code passed in the launching intent's "data"
 * extra, and lets the user pay its bill. onCreate reads the stored user, binds views and calls
 * loadTicketDetail. A successful detail load replaces ticketDetail, fills the header views and
 * then chains loadBillInvoice, which refills billLogs, grandTotal and isPayment. The pay button
 * runs fetchProfileAndPay, whose bottom sheet calls back into requestTicketPayment, which starts
 * the payment kit activity; onActivityResult hands its response to PaymentSucessPage. The inner
 * adapters read the shared fields ticketDetail and billLogs directly instead of keeping their own
 * copies.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.BillLog;
import com.pelravex.rsauser.pojo.TicketDetailPojo;
import com.pelravex.rsauser.pojo.TicketService;
import com.pelravex.rsauser.pojo.TicketStatusBar;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PaymentBottomSheet;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.easebuzz.payment.kit.PWECouponsActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class TicketDetailPage extends AppCompatActivity
{
    SwipeRefreshLayout refreshLayout;
    Dialog progressDialog;
    PreferenceHelper prefManager;
    Gson gson;
    UserPojo userPojo;
    /**
     * Replaced wholesale on each successful detail load. StatusAdapter and ServiceAdapter read
     * whichever instance is current, and they are attached to their recyclers only in
     * populateTicketDetail, after a response has been parsed into this field.
     */
    TicketDetailPojo ticketDetail = new TicketDetailPojo();
    RecyclerView statusRecycler, serviceRecycler,invoiceRecycler;
    TextView ticketCodeText, addressText, totalAmountText, fuelText, registrationText, modelText ,statusText;
    ImageView modelImage;
    StatusAdapter statusAdapter;
    ServiceAdapter serviceAdapter;
    BillAdapter billAdapter;
    Activity activity;
    ImageView paidImage;
    View payButton, cancelledView, backButton,invoiceLayout,noInvoiceLayout;
    /**
     * The same list instance is kept for the activity's life and refilled in place, so
     * BillAdapter, which reads this field directly, sees new rows once notifyDataSetChanged runs.
     */
    ArrayList<BillLog> billLogs = new ArrayList<>();
    /**
     * Created in fetchProfileAndPay and dismissed in onActivityResult once the payment result page
     * has been started.
     */
    PaymentBottomSheet paymentDialog;
    /**
     * Taken from the invoice response's "grand_total" and passed to the bottom sheet as the amount
     * to pay; it stays "0" until an invoice with at least one bill line has loaded.
     */
    String grandTotal = "0";
    /**
     * Set from the invoice response; "1" shows the paid stamp, and any other value hides it.
     */
    String isPayment = "0";
    // Skips the reload right after onCreate; later resumes reload the ticket.
    boolean canRefreshOnResume = true;

    /**
     * Posts the user token and ticket code to the invoice endpoint and refills billLogs from
     * "bill_log_list". It runs only after a successful detail load, and it never shows the
     * progress dialog itself, though it dismisses it on failure. When isSuccess is false, nothing
     * on screen changes.
     */
    private void loadBillInvoice() {

        Request<String> request = new StringRequest(Request.Method.POST, "https://www.ticketservice.example/user/v2/api_getTicketBillInvoice",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {
                        JSONObject responseObject = jsonObject.getJSONObject("response");
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds BillLog objects for the list instead of untyped maps.
                        Type collectionType = new TypeToken<ArrayList<BillLog>>() {
                        }.getType();
                        // Clearing before addAll makes a refresh replace the rows instead of
                        // appending a second copy of every line.
                        billLogs.clear();
                        billLogs.addAll(gson.fromJson(responseObject.getJSONArray("bill_log_list").toString(), collectionType));
                        if(billLogs.isEmpty()){
                            noInvoiceLayout.setVisibility(View.VISIBLE);
                            invoiceLayout.setVisibility(View.GONE);
                        }else {
                            // These totals are read only when at least one bill line exists; an
                            // empty list leaves grandTotal and isPayment at their earlier values
                            // and shows the no-invoice layout instead.
                            grandTotal = jsonObject.getJSONObject("response").getString("grand_total");
                            isPayment = jsonObject.getJSONObject("response").getString("is_payment");
                            totalAmountText.setText("₹ " + grandTotal);
                            billAdapter.notifyDataSetChanged();

                            if (isPayment.equals("1")) {
                                paidImage.setVisibility(View.VISIBLE);
                            } else {
                                paidImage.setVisibility(View.GONE);
                            }
                            noInvoiceLayout.setVisibility(View.GONE);
                            invoiceLayout.setVisibility(View.VISIBLE);
                        }

                    }
                } catch (Exception e) {
                    // Maps the caught exception to a user message by its Volley error type; any
                    // other exception, such as a JSON parse failure, falls through to its own
                    // message.
                    String error = "";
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

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, whether timeout, HTTP error or no connection, gets the same
                // generic server-error string here.
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                // If building the JSON throws, text stays empty and an empty body is sent.
                // getBytes uses the platform default charset.
                String text = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("user_token", userPojo.getTokenId());
                    // The ticket code comes from the launching intent's "data" extra; the detail,
                    // invoice and payment requests all send it.
                    object.put("ticket_code", getIntent().getStringExtra("data"));
                    text = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return text.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };
        // Initial timeout 2500 ms, one retry, backoff multiplier 1.0. Volley grows the timeout by
        // timeout times multiplier before retrying, so the retry waits 2500 + 2500 × 1.0 = 5000
        // ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_detail_page);
        activity = this;
        gson = new Gson();
        prefManager = new PreferenceHelper(activity);
        loadUserFromPrefs();
        setupWindowInsets();
        bindViews();
        setupAdapters();
        setListeners();
        loadTicketDetail();
        // onPostResume always follows onCreate, so clearing the flag here makes that first resume
        // skip a second load and re-arm the flag for later returns to this screen.
        canRefreshOnResume = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (canRefreshOnResume)
            loadTicketDetail();
        else
            canRefreshOnResume = true;
    }

    /**
     * Without a stored user, prefManager.logout is called and userPojo is left null, while
     * onCreate carries on with the rest of its steps.
     */
    private void loadUserFromPrefs() {
        if (prefManager.hasKey("USERPOJO")) {
            userPojo = gson.fromJson(prefManager.getString("USERPOJO"), UserPojo.class);
        } else {
            prefManager.logout(activity);
        }
    }

    /**
     * Passes all-zero colour parts, so the status bar is fully transparent. The navigation bar is
     * set to black, and from Android M the status bar icons are switched to their dark variant.
     */
    private void setupWindowInsets() {
        applyStatusBarColor(0, 0, 0, 0);
        setNavigationBarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Only the bill list gets its adapter here. The status and service adapters wait for
     * populateTicketDetail, because their item counts read lists inside ticketDetail.
     */
    private void setupAdapters() {
        statusAdapter = new StatusAdapter(activity);
        serviceAdapter = new ServiceAdapter(activity);
        billAdapter = new BillAdapter(activity);
        invoiceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        invoiceRecycler.setAdapter(billAdapter);

    }

    /**
     * Looks up every view once and keeps the references in fields. It also creates the shared
     * progress dialog used by all four requests.
     */
    private void bindViews() {
        backButton = findViewById(R.id.back);
        noInvoiceLayout = findViewById(R.id.noInvoiceLayout);
        invoiceLayout = findViewById(R.id.invoiceLayout);
        refreshLayout = findViewById(R.id.swiperefrsh);
        payButton = findViewById(R.id.btnPayBill);
        cancelledView = findViewById(R.id.viewCancelled);
        invoiceRecycler = findViewById(R.id.recInvoice);
        progressDialog = UiHelper.createProgressDialog(this.activity);
        statusRecycler = findViewById(R.id.recTicketStatus);
        serviceRecycler = findViewById(R.id.recService);
        ticketCodeText = findViewById(R.id.txtTicketCode);
        totalAmountText = findViewById(R.id.txtTotalAmount);
        addressText = findViewById(R.id.txtTicketAddress);
        fuelText = findViewById(R.id.txtFuel);
        registrationText = findViewById(R.id.txtRegistrtionNo);
        modelText = findViewById(R.id.txtModel);
        statusText = findViewById(R.id.txtCurrentStatus);
        statusText = findViewById(R.id.txtCurrentStatus);
        modelImage = findViewById(R.id.imgModel);
        paidImage = findViewById(R.id.imgBillPaid);

        // These two recyclers get their layout managers now, but their adapters are set only after
        // ticket data arrives.
        serviceRecycler.setLayoutManager(new LinearLayoutManager(activity));
        statusRecycler.setLayoutManager(new LinearLayoutManager(activity));
    }

    private int getStatusBarHeight() {
        // Looks up the platform's own dimension by name; getDimensionPixelSize returns it in
        // pixels, ready for setPadding.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    private void populateTicketDetail() {
        // Needs ticketDetail.getTicketInfo() to be non-null. If Color.parseColor rejects the
        // colour string, the exception reaches the detail response's catch, a toast appears, and
        // loadBillInvoice is skipped because it comes after this call.
        ticketCodeText.setText(ticketDetail.getTicketInfo().getTicketCode());
        addressText.setText(ticketDetail.getTicketInfo().getCustomerAddress1());
        fuelText.setText(ticketDetail.getTicketInfo().getFuelType() + "");
        modelText.setText(ticketDetail.getTicketInfo().getModelName());
        statusText.setText(ticketDetail.getTicketInfo().getStatus());
        statusText.setTextColor(Color.parseColor(ticketDetail.getTicketInfo().getColor()));
        registrationText.setText(ticketDetail.getTicketInfo().getVehicleNo());
        Glide.with(activity).load(ticketDetail.getTicketInfo().getModelImg()).into(modelImage);
        // Setting the adapter again on each refresh makes the recycler rebind everything against
        // the newly parsed ticketDetail.
        statusRecycler.setAdapter(statusAdapter);
        // When the ticket's payment flag is exactly "1", the cancelled view hides. For any other
        // value it shows, and only in that branch is the service list attached.
        if(ticketDetail.getTicketInfo().getIsPayment().equals("1")){
            cancelledView.setVisibility(View.GONE);
        }else{
            cancelledView.setVisibility(View.VISIBLE);
            serviceRecycler.setAdapter(serviceAdapter);
        }
        // The pay button shows only for status ids 8 and 9; every other id hides it.
        if (ticketDetail.getTicketInfo().getStatusId() == 8  || ticketDetail.getTicketInfo().getStatusId() == 9) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }
    }

    /**
     * Bridges the bottom sheet to the payment request, passing the point flag, coupon flag and
     * coupon code through unchanged.
     */
    PaymentBottomSheet.PaymentListener paymentCallback = new PaymentBottomSheet.PaymentListener() {
        @Override
        public void onPaymentConfirmed(String isPoint,String isCoupon,String couponCode) {
            requestTicketPayment(isPoint,isCoupon,couponCode);
        }
    };

    /**
     * Posts the user's point and coupon choices with the token and ticket code. On success it
     * starts the payment kit activity with the returned access key and request code 100, which
     * onActivityResult matches. On isSuccess false it shows the server's "message".
     */
    private void requestTicketPayment(String isPoint,String isCoupon,String couponCode) {
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.ticketservice.example/user/v2/imartapi_ticketPayment",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("isSuccess")) {
                                Intent intent_payment_default = new Intent(activity, PWECouponsActivity.class);
                                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running
                                // instance of the payment activity forward instead of stacking a
                                // new one.
                                intent_payment_default.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent_payment_default.putExtra("access_key", jsonObject.getJSONObject("response").getString("access_key"));
                                intent_payment_default.putExtra("pay_mode", "production");
                                // The request code 100 must stay equal to the value checked in
                                // onActivityResult, or the payment result is ignored.
                                startActivityForResult(intent_payment_default, 100);
                            }else{
                                Toast.makeText(activity, ""+jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            String error = "";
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

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
                progressDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                String text = "";
                try {
                    JSONObject object = new JSONObject();
                    // Adds the sheet's choices to the same token and ticket-code fields that the
                    // detail and invoice requests send.
                    object.put("is_point", isPoint);
                    object.put("is_coupon", isCoupon);
                    object.put("coupon_code", couponCode);
                    object.put("user_token", userPojo.getTokenId());
                    object.put("ticket_code", getIntent().getStringExtra("data"));
                    text = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return text.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }


        };


        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);

    }

    /**
     * Fetches a fresh profile to get the user's current points, then opens the payment sheet with
     * the ticket code, grandTotal and those points. Its body carries only the token. On a Volley
     * error it closes the dialog without any toast.
     */
    private void fetchProfileAndPay() {
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.ticketservice.example/user/v2/getProfileData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("isSuccess")) {
                                UserPojo user = gson.fromJson(jsonObject.getJSONObject("response").getJSONObject("user_profile").toString(), UserPojo.class);
                                // grandTotal is whatever the last invoice load set, or "0" if no
                                // invoice with lines has loaded yet.
                                paymentDialog = new PaymentBottomSheet(activity, paymentCallback,
                                        ticketDetail.getTicketInfo().getTicketCode(), grandTotal, user.getPoint());
                                paymentDialog.show(getSupportFragmentManager(), "Payment Ticket");
                            }
                        } catch (Exception e) {
                            String error = "";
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
                        }
                        // Placed after the try/catch, so the dialog closes on success, on
                        // isSuccess false and on a parse failure alike.
                        progressDialog.dismiss();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
            }
        })
        {
            @Override
            public byte[] getBody()
            {
                String text = "";
                try
                {
                    JSONObject object = new JSONObject();
                    object.put("user_token", userPojo.getTokenId());
                    text = object.toString();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return text.getBytes();
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }


        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);
    }
    /**
     * Back, pay and pull-to-refresh are the only user actions. A refresh reloads the ticket
     * detail, and through it the invoice.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TicketDetailPage.this.onBackPressed();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fetchProfileAndPay();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                loadTicketDetail();
            }
        });
    }

    /**
     * Shows both the pull-to-refresh spinner and the dialog. The response listener clears both
     * before parsing, and on success it replaces ticketDetail, fills the views and then loads the
     * invoice.
     */
    private void loadTicketDetail()
    {
        refreshLayout.setRefreshing(true);
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.ticketservice.example/user/v2/imartapi_getTicketDetailInformation",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        progressDialog.dismiss();
                        refreshLayout.setRefreshing(false);
                        try
                        {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("isSuccess"))
                            {

                                String ticketJson = jsonObject.getJSONObject("response").toString();
                                ticketDetail = gson.fromJson(ticketJson, TicketDetailPojo.class);
                                populateTicketDetail();
                                // Chained here so the invoice request runs only after the ticket
                                // info has been parsed and shown; an exception in
                                // populateTicketDetail skips it.
                                loadBillInvoice();
                            }
                        } catch (Exception e)
                        {
                            String error = "";
                            if (e instanceof NetworkError)
                            {
                                error = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ServerError)
                            {
                                error = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof AuthFailureError)
                            {
                                error = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ParseError)
                            {
                                error = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof NoConnectionError)
                            {
                                error = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof TimeoutError)
                            {
                                error = "Connection TimeOut! Please check your internet connection.";
                            } else
                            {
                                error = e.getMessage();
                            }

                            Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                    }
                }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                error.printStackTrace();
                progressDialog.dismiss();
            }
        })
        {
            @Override
            public byte[] getBody()
            {
                String text = "";
                try
                {
                    JSONObject object = new JSONObject();
                    object.put("user_token", userPojo.getTokenId());
                    object.put("ticket_code", getIntent().getStringExtra("data"));
                    text = object.toString();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                return text.getBytes();
            }

            @Override
            public String getBodyContentType()
            {
                return "application/json";
            }


        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        queue.add(request);

    }




    private void setNavigationBarColor()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
    }

    public void applyStatusBarColor(int red, int green, int blue, int alpha)
    {

        // Return if API < 19
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Post LOLLIPOP method
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag is cleared because it would override the colour set on the next
            // line.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.argb(alpha, red, green, blue));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // post KITKAT method

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }

        // Runs on both the Lollipop and KitKat paths, since both let content reach under the
        // status bar.
        View header = findViewById(R.id.header);
        header.setPadding(0, getStatusBarHeight(), 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 100) {
                String easebuzzId = data.getStringExtra("result");
                String paymentResponse = data.getStringExtra("payment_response");

                try {
                    Intent intent = new Intent(activity, PaymentSucessPage.class);
                    intent.putExtra("data", paymentResponse);
                    activity.startActivity(intent);
                    // If this dismiss throws, for example when paymentDialog was never created,
                    // the catch shows a short toast and logs both returned extras.
                    paymentDialog.dismiss();

                } catch (Exception e) {
                    Toast.makeText(activity, "22", Toast.LENGTH_SHORT).show();
                    Log.e("easebuzz11", easebuzzId);
                    Log.e("easebuzz21", paymentResponse);

                }
            }
        }
    }


    /**
     * Reads ticketDetail.getTicketServices() on every call, so replacing ticketDetail and setting
     * the adapter again is enough to show new rows.
     */
    public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Activity activity;
        LayoutInflater inflater;

        public ServiceAdapter(Activity activity) {
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return ticketDetail.getTicketServices().size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TicketService ticketService = ticketDetail.getTicketServices().get(position);
            // The price is shown through its toString, with no currency symbol or formatting
            // added.
            Glide.with(activity).load(ticketService.getProductImg()).into(((ServiceViewHolder) holder).imageView);
            ((ServiceViewHolder) holder).nameText.setText(ticketService.getProductName());
            ((ServiceViewHolder) holder).subHeaderText.setText(ticketService.getPrice().toString());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_ticket_service, parent, false);
            return new ServiceViewHolder(view);
        }

        public class ServiceViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, subHeaderText;
            ImageView imageView;

            public ServiceViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img);
                nameText = itemView.findViewById(R.id.name);
                subHeaderText = itemView.findViewById(R.id.txtSubHeader);
            }
        }
    }

    /**
     * Uses two view types: 1 when a status step's progress flag is "1", and 2 for any other value.
     * onCreateViewHolder picks the layout by that type, and onBindViewHolder dispatches on the
     * holder's class.
     */
    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;


        public StatusAdapter(Activity activity) {
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return ticketDetail.getTicketStatusBar().size();
        }

        @Override
        public int getItemViewType(int position) {
            TicketStatusBar ticketStatusBar = ticketDetail.getTicketStatusBar().get(position);
            if (ticketStatusBar.getIsProgress().equals("1")) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The holder class always matches the view type, because onCreateViewHolder builds an
            // ActiveStatusViewHolder only for type 1.
            if (holder instanceof ActiveStatusViewHolder) {
                ((ActiveStatusViewHolder) holder).bindStatus(position);
            } else {
                ((InactiveStatusViewHolder) holder).bindStatus(position);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            if (viewType == 1) {
                View view = inflater.inflate(R.layout.adapter_active_ticket_status, parent, false);
                return new ActiveStatusViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.adapter_not_active_ticket_status, parent, false);
                return new InactiveStatusViewHolder(view);
            }
        }

        public class InactiveStatusViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView statusText;

            public InactiveStatusViewHolder(@NonNull View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progress);
                statusText = itemView.findViewById(R.id.txtStatus);
            }

            /**
             * Inactive steps always show an empty bar and no date.
             */
            public void bindStatus(int position){
                TicketStatusBar ticketStatusBar = ticketDetail.getTicketStatusBar().get(position);
                progressBar.setProgress(0);
                statusText.setText(ticketStatusBar.getStatus());
                // On the final row the bar is hidden.
                if (position == ticketDetail.getTicketStatusBar().size() - 1) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        public class ActiveStatusViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;
            TextView statusText, dateText;

            public ActiveStatusViewHolder(@NonNull View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progress);
                statusText = itemView.findViewById(R.id.txtStatus);
                dateText = itemView.findViewById(R.id.txtStatusDate);

            }

            public void bindStatus(int position){
                TicketStatusBar ticketStatusBar = ticketDetail.getTicketStatusBar().get(position);
                // A step whose last-progress flag is "1" shows an empty bar (0), and any other
                // value shows a full bar (100).
                progressBar.setProgress((ticketStatusBar.getLastProgress().equals("1") ? 0 : 100));
                statusText.setText(ticketStatusBar.getStatus());
                dateText.setText(ticketStatusBar.getDate());
                if (position == ticketDetail.getTicketStatusBar().size() - 1) {
                    progressBar.setVisibility(View.INVISIBLE);

                }
            }
        }


    }

    /**
     * Reads the activity's billLogs list directly, so loadBillInvoice must finish updating it
     * before calling notifyDataSetChanged.
     */
    public class BillAdapter extends RecyclerView.Adapter<BillAdapter.BillViewHolder> {
        LayoutInflater inflater;

        public BillAdapter(Activity activity) {
            this.inflater = LayoutInflater.from(activity);
        }

        public class BillViewHolder extends RecyclerView.ViewHolder {
            TextView nameText, priceText, qtyText, totalText;

            public BillViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txtItemName);
                qtyText = itemView.findViewById(R.id.txtQty);
                priceText = itemView.findViewById(R.id.txtPrice);
                totalText = itemView.findViewById(R.id.txtTotal);
            }
        }

        @NonNull
        @Override
        public BillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_ticket_detail,parent,false);
            return new BillViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull BillViewHolder holder, int position) {
            // Price and quantity are shown as the raw strings the server sent.
            BillLog billLog = billLogs.get(position);
            holder.nameText.setText(billLog.getName());
            holder.priceText.setText(billLog.getPrice());
            holder.qtyText.setText(billLog.getSpareQty());
            // A line's total is its price times its quantity; without a numeric pair it shows the price.
            try {
                // Example: price "120.50" and quantity "2" give 241.00, since BigDecimal keeps the
                // price's two-digit scale. toPlainString avoids exponent notation for large or
                // small values. A non-numeric or null field throws and is handled in the catch.
                holder.totalText.setText(new BigDecimal(billLog.getPrice()).multiply(new BigDecimal(billLog.getSpareQty())).toPlainString());
            } catch (Exception e) {
                holder.totalText.setText(billLog.getPrice());
            }

        }

        @Override
        public int getItemCount() {
            return billLogs.size();
        }
    }


}
