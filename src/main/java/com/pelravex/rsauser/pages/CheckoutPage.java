/*
 * Runs a three-page checkout: the user picks a date and an address, then reviews the cart and
 * confirms payment, then sees a finished screen. onCreate reads the stored user, sets up the pager
 * and the lists, and sends a gate request that closes the screen if the server refuses. Each
 * page's views are stored in activity fields when the pager builds that page, and building a page
 * also starts its request: addresses for page 0 and the cart for page 1. The two list adapters
 * copy the chosen date and address into one shared BookingDetails. The review page shows that
 * object and the payment request sends it.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.customviews.NonSwipeableViewPager;
import com.pelravex.rsauser.pojo.CartPojo;
import com.pelravex.rsauser.pojo.UserAddressPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import nl.dionsegijn.konfetti.KonfettiView;

import org.json.JSONObject;

/**
 * Views and data live in plain fields so the page setup, the adapters and the request callbacks,
 * all inner or anonymous classes, can reach them directly; many view fields stay null until the
 * page that owns them has been built.
 */
public class CheckoutPage extends AppCompatActivity {
    Activity activity;
    Dialog progressDialog;
    PreferenceHelper session;
    UserPojo user;
    Gson gson;
    /**
     * Ten DateItem entries, one per day starting tomorrow, built in initData and read by
     * DateAdapter by index.
     */
    ArrayList<DateItem> dates;
    /**
     * Turned on when page 0 is set up; onPostResume refetches addresses only when it is true,
     * because the address views do not exist before then.
     */
    boolean shouldReloadAddresses = false;
    /**
     * Page index equals list index: 0 is date and address, 1 is review and pay, 2 is done.
     * getCount, instantiateItem, goNextPage and setupPage all read this list.
     */
    ArrayList<Integer> pageLayouts = new ArrayList<>();
    /**
     * Filled by the two hasSelection methods, then read by the review page and by the payment
     * body.
     */
    BookingDetails selection = new BookingDetails();
    /**
     * Shared with AddressAdapter; loadAddresses refills it in place, so the adapter keeps the same
     * list reference.
     */
    ArrayList<UserAddressPojo> addresses;
    KonfettiView konfettiView;
    NonSwipeableViewPager pager;
    RecyclerView addressList, dateList;
    AddressAdapter addressAdapter;
    DateAdapter dateAdapter;
    PageAdapter pagerAdapter;
    TextView pickDateButton, dateText, addressText, totalItems, subTotal, grandTotal, bigTotal, currentDateText, noWorkshopText;
    View calendarView, addNewAddressButton, changeAddressButton, paymentButton, backToHomeButton, confirmButton, loaderView;
    ImageView gifImage, addressIcon, paymentIcon, serviceIcon;
    TextView addressStepLabel, paymentLabel, serviceLabel, checkoutTitle;
    LinearLayout bridgeOne, bridgeTwo;
    ShimmerFrameLayout addressShimmer;

    /**
     * Posts the user token and replaces the address list with the server's address_list. The
     * shimmer runs while the request waits and is stopped on every outcome: success, isSuccess
     * false, a parse exception, or a network error.
     */
    private void loadAddresses() {
        addressShimmer.setVisibility(View.VISIBLE);
        addressShimmer.startShimmer();
        StringRequest loadAddressReq = new StringRequest(Request.Method.POST, "https://www.api-host.example/user/v2/getMyAddresses",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                // Cleared only after isSuccess is confirmed, so a refused response
                                // leaves the old list on screen.
                                addresses.clear();
                                Type t = new TypeToken<ArrayList<UserAddressPojo>>() {
                                }.getType();
                                addresses.addAll(gson.fromJson(jsonObject.getJSONObject("response").getJSONArray("address_list").toString(), t));
                                if (!addresses.isEmpty()) {
                                    // Each reload builds fresh objects and marks the first one, so
                                    // a pick made earlier, for example before going to
                                    // AddNewAddress, is replaced by index 0.
                                    addresses.get(0).setIsSelected(true);
                                }
                                // the first address starts selected, so the adapter tracks it as the current choice
                                addressAdapter.selectedPosition = addresses.isEmpty() ? -1 : 0;
                                addressAdapter.notifyDataSetChanged();
                                // An empty list hides the RecyclerView and shows noWorkshopText
                                // instead of a blank area.
                                if (addresses.isEmpty()) {
                                    addressList.setVisibility(View.GONE);
                                    noWorkshopText.setVisibility(View.VISIBLE);
                                } else {
                                    addressList.setVisibility(View.VISIBLE);
                                    noWorkshopText.setVisibility(View.GONE);
                                }
                                addressShimmer.stopShimmer();
                                addressShimmer.setVisibility(View.GONE);
                            } else {
                                addressShimmer.stopShimmer();
                                addressShimmer.setVisibility(View.GONE);
                                Toast.makeText(activity, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            addressShimmer.stopShimmer();
                            addressShimmer.setVisibility(View.GONE);
                            // The server error toast appears only on API 19 and later; on older
                            // versions this branch just hides the shimmer.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
                                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        addressShimmer.stopShimmer();
                        addressShimmer.setVisibility(View.GONE);
                        error.printStackTrace();
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", user.getTokenId());
                    requestBody = jsonObject.toString();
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
        // Volley waits 2500 ms and then retries once; a backoff multiplier of 1 doubles the
        // timeout, so the retry waits 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);
        RequestQueue queue = Application.requestQueue(activity);
        loadAddressReq.setRetryPolicy(retryPolicy);
        queue.add(loadAddressReq);
    }

    /**
     * Asks the server whether checkout may go ahead. A false isSuccess finishes the activity and
     * shows the server's message; true only dismisses the progress dialog and leaves the pages as
     * they are.
     */
    private void checkGate() {
        progressDialog.show();
        StringRequest checkGateReq = new StringRequest(Request.Method.POST, "https://www.api-host.example/user/v2/imartapi_checkoutGate",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (!isSuccess) {
                                // finish does not stop this callback, so the message toast on the
                                // next line still runs.
                                finish();
                                Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            // Hiding loaderView lets the back button work again, since
                            // onBackPressed ignores back while it is visible.
                            loaderView.setVisibility(View.GONE);
                            e.printStackTrace();
                            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", user.getTokenId());
                    requestBody = jsonObject.toString();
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
        // First timeout 5000 ms with up to two retries; multiplier 1 doubles it each time, giving
        // waits of 5000, 10000 and 20000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 2, 1);
        RequestQueue queue = Application.requestQueue(activity);
        checkGateReq.setRetryPolicy(retryPolicy);
        queue.add(checkGateReq);
    }

    /**
     * Fetches the cart when page 1 is built and fills its totals. An empty cart_list closes the
     * checkout.
     */
    private void loadCart() {
        progressDialog.show();
        StringRequest loadCartReq = new StringRequest(Request.Method.POST, "https://www.api-host.example/user/v2/imartapi_getMyCart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                Type t = new TypeToken<ArrayList<CartPojo>>() {
                                }.getType();
                                // This parsed list is used only for the emptiness test; the count
                                // shown is the raw cart_list length, so three entries show 3.
                                ArrayList<CartPojo> carts = new ArrayList<>();
                                carts.clear();
                                carts.addAll(gson.fromJson(jsonObject.getJSONObject("response").getJSONArray("cart_list").toString(), t));
                                if (!carts.isEmpty()) {
                                    totalItems.setText("" + jsonObject.getJSONObject("response").getJSONArray("cart_list").length());
                                    // grandTotal gets item_grand_total, while subTotal and
                                    // bigTotal both show item_total. All three are the server's
                                    // strings, copied without formatting.
                                    grandTotal.setText(jsonObject.getJSONObject("response").getJSONObject("cart_bill").getString("item_grand_total"));
                                    subTotal.setText(jsonObject.getJSONObject("response").getJSONObject("cart_bill").getString("item_total"));
                                    bigTotal.setText(jsonObject.getJSONObject("response").getJSONObject("cart_bill").getString("item_total"));
                                } else {
                                    activity.finish();
                                }
                            } else {
                                Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", user.getTokenId());
                    requestBody = jsonObject.toString();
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
        // Same timing as loadAddresses: 2500 ms, then one retry at 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);
        RequestQueue queue = Application.requestQueue(activity);
        loadCartReq.setRetryPolicy(retryPolicy);
        queue.add(loadCartReq);
    }

    /**
     * Registers the three layouts in page order, then a listener that repaints the step header on
     * each page change, then the adapter.
     */
    private void setupPages() {
        pageLayouts.add(R.layout.checkout_time_address_layout1);
        pageLayouts.add(R.layout.checkout_time_address_layout2);
        pageLayouts.add(R.layout.checkout_time_address_layout3);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each case sets all three icons, all three labels and both bars, so the header
                // matches the page whichever way the pager moved.
                switch (i) {
                    case 0:
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.circle_filled_checkout)).into(addressIcon);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.circle_unfilled_checkout)).into(paymentIcon);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.circle_unfilled_checkout)).into(serviceIcon);
                        addressStepLabel.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        paymentLabel.setTextColor(activity.getResources().getColor(R.color.standGray));
                        serviceLabel.setTextColor(activity.getResources().getColor(R.color.standGray));
                        bridgeOne.setBackgroundColor(activity.getResources().getColor(R.color.standGray));
                        bridgeTwo.setBackgroundColor(activity.getResources().getColor(R.color.standGray));
                        // The title shows the step as 1 to 3 for page indexes 0 to 2.
                        checkoutTitle.setText("Checkout (1)");
                        break;
                    // Case 1 shows the chosen date and address on the review page.
                    // validateSelection has already copied them into selection before the payment
                    // button calls goNextPage.
                    case 1:
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.correct_filled_checkout)).into(addressIcon);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.circle_filled_checkout)).into(paymentIcon);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.circle_unfilled_checkout)).into(serviceIcon);
                        addressStepLabel.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        paymentLabel.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        serviceLabel.setTextColor(activity.getResources().getColor(R.color.standGray));
                        bridgeOne.setBackgroundColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        bridgeTwo.setBackgroundColor(activity.getResources().getColor(R.color.standGray));
                        checkoutTitle.setText("Checkout (2)");
                        showSelectedDateAndAddress();
                        break;
                    // Reached through submitPayment's success path; it plays the gif and fires the
                    // confetti.
                    case 2:
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.service_booked_gif)).into(gifImage);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.correct_filled_checkout)).into(addressIcon);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.correct_filled_checkout)).into(paymentIcon);
                        Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.correct_filled_checkout)).into(serviceIcon);
                        addressStepLabel.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        paymentLabel.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        serviceLabel.setTextColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        bridgeOne.setBackgroundColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        bridgeTwo.setBackgroundColor(activity.getResources().getColor(R.color.dark_amazon_color));
                        checkoutTitle.setText("Checkout (3)");
                        // konfettiView is bound by page 2's setup, which has already run because
                        // the offscreen limit keeps every page built.
                        nl.dionsegijn.konfetti.ParticleSystem party = konfettiView.build();
                        party.addColors(new int[]{Color.YELLOW, Color.GREEN, Color.MAGENTA});
                        party.setDirection(0.0, 359.0);
                        party.setSpeed(1f, 5f);
                        party.setFadeOutEnabled(true);
                        party.setTimeToLive(1000L);
                        party.addShapes(new nl.dionsegijn.konfetti.models.Shape[]{nl.dionsegijn.konfetti.models.Shape.Square.INSTANCE,
                                nl.dionsegijn.konfetti.models.Shape.Circle.INSTANCE, nl.dionsegijn.konfetti.models.Shape.RECT});
                        party.addSizes(new nl.dionsegijn.konfetti.models.Size[]{new nl.dionsegijn.konfetti.models.Size(12, 5f)});
                        party.setPosition(-50f, Float.valueOf(konfettiView.getWidth() + 50f), -50f, Float.valueOf(-50f));
                        // Emits 300 particles per second for 5000 ms, and each one fades out after
                        // the 1000 ms time to live set above.
                        party.streamFor(300, 5000L);
                        break;
                }
            }
        });
        pagerAdapter = new PageAdapter(activity);
        pager.setAdapter(pagerAdapter);
        // The limit equals the page count, here 3, so the pager builds every page at the start.
        // Each setupPage therefore runs once near the start, and the fields it binds stay valid
        // across page moves.
        pager.setOffscreenPageLimit(pageLayouts.size());
    }

    /**
     * Binds the step header views that sit outside the pager. setupPage later reassigns grandTotal
     * and gifImage to the views inside its pages, so after that these fields point at the page
     * views.
     */
    private void bindViews() {
        pager = findViewById(R.id.pager);
        addressIcon = findViewById(R.id.imgAddress);
        paymentIcon = findViewById(R.id.imgPayment);
        serviceIcon = findViewById(R.id.imgServicePlaced);
        addressStepLabel = findViewById(R.id.txtAddress);
        addressStepLabel = findViewById(R.id.txtAddress);
        paymentLabel = findViewById(R.id.txtPayment);
        serviceLabel = findViewById(R.id.txtServicePlaced);
        checkoutTitle = findViewById(R.id.txtCheckout);
        grandTotal = findViewById(R.id.txtGrandTotal);
        bridgeOne = findViewById(R.id.bridge1);
        bridgeTwo = findViewById(R.id.bridge2);
        gifImage = findViewById(R.id.imggif);
    }

    /**
     * Moves forward one page unless the pager is already on the last index, size minus one, which
     * is 2.
     */
    private void goNextPage() {
        if (pager.getCurrentItem() != pageLayouts.size() - 1)
            pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /**
     * Sends the chosen address fields, the date and the user token. loaderView stays visible for
     * the whole call; meanwhile back is ignored and the confirm button sends nothing, so a second
     * tap does not start another request.
     */
    private void submitPayment() {
        loaderView.setVisibility(View.VISIBLE);
        StringRequest checkoutPay = new StringRequest(Request.Method.POST, "https://www.api-host.example/user/v2/imartapi_paymentAfterService",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success the pager moves to the done page; the server's message is
                            // shown either way.
                            if (jsonObject.getBoolean("isSuccess"))
                                goNextPage();
                            Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            loaderView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            loaderView.setVisibility(View.GONE);
                            e.printStackTrace();
                            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        error.printStackTrace();
                        loaderView.setVisibility(View.GONE);
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Values come from selection, which both hasSelection methods filled when the
                    // user left page 0.
                    jsonObject.put("latitude", "" + selection.getLatitude());
                    jsonObject.put("longitude", "" + selection.getLongitude());
                    jsonObject.put("latlng_address", "" + selection.getLatlngAddress());
                    jsonObject.put("address1", "" + selection.getAddress1());
                    jsonObject.put("address2", "" + selection.getAddress2());
                    jsonObject.put("date", "" + selection.getDate());
                    jsonObject.put("user_token", user.getTokenId());
                    requestBody = jsonObject.toString();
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
        // Same timing as the other short requests: 2500 ms, then one retry at 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);
        RequestQueue queue = Application.requestQueue(activity);
        checkoutPay.setRetryPolicy(retryPolicy);
        queue.add(checkoutPay);
    }

    /**
     * Steps back one page and stops at 0; the review page's change-address button uses it to
     * return to the picker.
     */
    private void goPreviousPage() {
        if (pager.getCurrentItem() != 0)
            pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    /**
     * Shows the fullDate of the picked day in dd/MM/yyyy form and the address1 of the picked
     * address.
     */
    private void showSelectedDateAndAddress() {
        dateText.setText(selection.getDate());
        addressText.setText(selection.getAddress1());
    }

    /**
     * Creates the progress dialog, the date list and both adapters. setupPage hands dateAdapter
     * and addressAdapter to the page lists, so this must run before the pager builds page 0.
     */
    private void initData() {
        progressDialog = UiHelper.createProgressDialog(activity);
        dates = new ArrayList<>();
        addresses = new ArrayList<>();
        addressAdapter = new AddressAdapter(activity);
        try {
            SimpleDateFormat fullDate = new SimpleDateFormat("dd/MM/yyyy");
            // i runs from 1 to 10, so the list offers ten days starting tomorrow; today is not
            // offered.
            for (int i = 1; i < 11; i++) {
                // Each pass starts from a fresh Calendar moved i days ahead of now, so no entry
                // depends on the one before.
                Calendar calendarInstance = Calendar.getInstance();
                calendarInstance.add(Calendar.DAY_OF_MONTH, i);
                // day is the bare number, so the fifth gives 5, while fullDate pads it to 05
                // inside dd/MM/yyyy.
                String day = "" + calendarInstance.get(Calendar.DAY_OF_MONTH);
                // MMMM gives the full month name in the device locale.
                String month = (String) DateFormat.format("MMMM", calendarInstance.getTime());
                String year = "" + calendarInstance.get(Calendar.YEAR);
                String selectedFullDate = fullDate.format(calendarInstance.getTime());
                DateItem dateItem = new DateItem();
                dateItem.setDay(day);
                dateItem.setMonth(month);
                dateItem.setYear(year);
                dateItem.setFullDate(selectedFullDate);
                dates.add(dateItem);
                calendarInstance.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        dateAdapter = new DateAdapter(activity);
    }

    /**
     * Checks the date first, then the address. Both hasSelection calls also copy the chosen values
     * into selection, so a true result means selection is complete. When no date is picked, the
     * address check is skipped and nothing address-related is copied.
     */
    private boolean validateSelection() {
        if (!dateAdapter.hasSelection()) {
            // Opens the date panel through the same listener a user tap would trigger.
            pickDateButton.performClick();
            Toast.makeText(activity, "Please Choose Date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!addressAdapter.hasSelection()) {
            Toast.makeText(activity, "Please Choose Address", Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

    /**
     * Colors the status bar through UiHelper, then on API 23 and later requests dark status bar
     * icons. The light status bar flag only exists from API 23, so older versions skip it.
     */
    public void applyWindowFlags(int red, int green, int blue, int alpha) {
        UiHelper.setStatusBarColor(activity, red, green, blue, alpha);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * While a payment request started by submitPayment is running, loaderView is visible and back
     * does nothing.
     */
    @Override
    public void onBackPressed() {
        if (loaderView.getVisibility() == View.GONE)
            super.onBackPressed();
    }

    /**
     * The order matters: views are bound, the pager and its adapter are set up, the data and list
     * adapters are created, and the gate request goes out last. A missing USERPOJO shows a login
     * toast and calls session.logout but does not return, so the setup below still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_page);
        activity = this;
        applyWindowFlags(0, 0, 0, 0);
        gson = new Gson();
        session = new PreferenceHelper(activity);
        if (session.hasKey("USERPOJO")) {
            user = gson.fromJson(session.getString("USERPOJO"), UserPojo.class);
        } else {
            Toast.makeText(activity, "Login Required.", Toast.LENGTH_SHORT).show();
            session.logout(activity);
        }
        bindViews();
        setupPages();
        initData();
        checkGate();
    }

    /**
     * Once page 0 exists, every resume refetches addresses, so an address added in AddNewAddress
     * shows up on return.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (shouldReloadAddresses) {
            loadAddresses();
        }
    }

    /**
     * Builds pages from pageLayouts. While building each page it stores that page's views in the
     * activity fields and starts that page's request.
     */
    public class PageAdapter extends PagerAdapter {
        Activity activity;

        public PageAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Switches on the layout ID rather than the position, so reordering pageLayouts moves a
         * page's wiring with it. Page 0 wires the date and address lists and loads addresses, page
         * 1 wires the review views and loads the cart, and page 2 wires the done screen.
         */
        private void setupPage(View view, Integer position) {
            int layoutID = pageLayouts.get(position);
            switch (layoutID) {
                case R.layout.checkout_time_address_layout1:
                    paymentButton = view.findViewById(R.id.btnPayment1);
                    dateList = view.findViewById(R.id.recChooseDate);
                    // addressShimmer, addressList and noWorkshopText must be bound here before the
                    // loadAddresses call below uses them.
                    addressShimmer = view.findViewById(R.id.shimmerAddress);
                    addressList = view.findViewById(R.id.recAddress);
                    pickDateButton = view.findViewById(R.id.btnPickDate);
                    currentDateText = view.findViewById(R.id.txtCurrentSelectedDate);
                    calendarView = view.findViewById(R.id.calenderView);
                    addNewAddressButton = view.findViewById(R.id.btnAddNewAddress);
                    noWorkshopText = view.findViewById(R.id.txtNoWorkshopFound);
                    dateList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    dateList.setAdapter(dateAdapter);
                    addressList.setLayoutManager(new LinearLayoutManager(activity));
                    addressList.setAdapter(addressAdapter);
                    pickDateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            calendarView.setVisibility(View.VISIBLE);
                        }
                    });
                    addNewAddressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent newIntent = new Intent(activity, AddNewAddress.class);
                            startActivity(newIntent);
                        }
                    });
                    paymentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (validateSelection())
                                goNextPage();
                        }
                    });
                    // Set before the first load so later resumes refetch as well.
                    shouldReloadAddresses = true;
                    loadAddresses();
                    break;
                case R.layout.checkout_time_address_layout2:
                    changeAddressButton = view.findViewById(R.id.btnChangeAddress);
                    dateText = view.findViewById(R.id.txtDate);
                    addressText = view.findViewById(R.id.txtAddress1);
                    totalItems = view.findViewById(R.id.txtTotalItem);
                    subTotal = view.findViewById(R.id.txtSubTotal);
                    bigTotal = view.findViewById(R.id.txtBigTotal);
                    grandTotal = view.findViewById(R.id.txtGrandTotal);
                    loaderView = view.findViewById(R.id.loaderConfirm);
                    confirmButton = view.findViewById(R.id.btnConfirm);
                    changeAddressButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goPreviousPage();
                        }
                    });
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends only when the device is connected and no payment call is
                            // running; loaderView is visible while one is running.
                            if (NetworkHelper.isConnected(activity) && loaderView.getVisibility() == View.GONE)
                                submitPayment();
                        }
                    });
                    // The cart request starts as soon as page 1 is built, before the user reaches
                    // that page.
                    loadCart();
                    break;
                case R.layout.checkout_time_address_layout3:
                    backToHomeButton = view.findViewById(R.id.btnBackToHome);
                    konfettiView = view.findViewById(R.id.konfettiView);
                    gifImage = view.findViewById(R.id.imggif);
                    backToHomeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent newIntent = new Intent(activity, HomeMainActivity.class);
                            // CLEAR_TASK together with NEW_TASK replaces the whole task with the
                            // home screen, so back cannot return to checkout.
                            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(newIntent);
                            // Also finishes this activity and any below it in the same task that
                            // share its affinity.
                            finishAffinity();
                        }
                    });
                    break;
            }
        }

        @Override
        public int getCount() {
            return pageLayouts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; container.addView attaches it two lines below.
            View view = LayoutInflater.from(activity).inflate(pageLayouts.get(position), null);
            setupPage(view, position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            throw null;
        }
    }

    /**
     * One day the user can pick. selected decides DateAdapter's view type, and fullDate is the
     * value copied into selection.
     */
    public class DateItem {
        String day, month, fullDate;
        boolean selected = false;

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        // the year is not kept
        public void setYear(String year) {
        }

        public String getFullDate() {
            return fullDate;
        }

        public void setFullDate(String fullDate) {
            this.fullDate = fullDate;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Shows the dates in a horizontal row with two layouts: type 1 for the picked day and type 2
     * for the rest. A tap changes a day's type, so RecyclerView rebinds it with the other holder.
     */
    public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;
        /**
         * -1 means no day picked yet; otherwise it is the index in dates of the day marked
         * selected.
         */
        int selectedPosition = -1;

        public DateAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 maps to the unselected layout in onCreateViewHolder; any other type gets the
            // selected layout.
            if (dates.get(position).selected)
                return 1;
            else return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 2) {
                return new UnselectedDateHolder(inflater.inflate(R.layout.adapter_not_selected_dateincheckout, parent, false));
            } else {
                return new SelectedDateHolder(inflater.inflate(R.layout.adapter_selected_dateincheckout, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder class follows the view type from getItemViewType, so the cast matches.
            if (holder instanceof UnselectedDateHolder)
                ((UnselectedDateHolder) holder).bind(position);
            else ((SelectedDateHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        /**
         * Sets no click listener, so tapping the day already picked does nothing.
         */
        public class SelectedDateHolder extends RecyclerView.ViewHolder {
            TextView dayView, monthView;

            public SelectedDateHolder(View itemView) {
                super(itemView);
                dayView = itemView.findViewById(R.id.txtDay);
                monthView = itemView.findViewById(R.id.txtMonth);
            }

            public void bind(int position) {
                dayView.setText(dates.get(position).getDay());
                monthView.setText(dates.get(position).getMonth());
            }
        }

        public class UnselectedDateHolder extends RecyclerView.ViewHolder {
            TextView dayView, monthView;

            public UnselectedDateHolder(View itemView) {
                super(itemView);
                dayView = itemView.findViewById(R.id.txtDay);
                monthView = itemView.findViewById(R.id.txtMonth);
            }

            public void bind(int position) {
                dayView.setText(dates.get(position).getDay());
                monthView.setText(dates.get(position).getMonth());
                // Only unselected days respond to taps.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the old pick first, so one DateItem stays selected at a time;
                        // picking index 4 after index 1 leaves only index 4 set.
                        if (selectedPosition != -1)
                            dates.get(selectedPosition).setSelected(false);
                        selectedPosition = position;
                        dates.get(selectedPosition).setSelected(true);
                        // Hides the panel that pickDateButton opened and shows the picked fullDate
                        // in bold.
                        calendarView.setVisibility(View.GONE);
                        currentDateText.setText(dates.get(position).getFullDate());
                        currentDateText.setTypeface(null, Typeface.BOLD);
                        // A full refresh, because two rows change view type.
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Finds the first selected day and copies its fullDate into selection; when no day is
         * selected it returns false and leaves the date in selection as it was.
         */
        public boolean hasSelection() {
            boolean isItemSelected = false;
            for (int i = 0; i < dates.size(); i++) {
                if (dates.get(i).selected) {
                    selection.setDate(dates.get(i).getFullDate());
                    isItemSelected = true;
                    break;
                }
            }
            return isItemSelected;
        }
    }

    /**
     * Lists the user's addresses with a selected layout (type 0) and an unselected layout (type
     * 1). The choice is kept in each UserAddressPojo's isSelected flag, and selectedPosition
     * records which entry is on.
     */
    public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;
        /**
         * selectedPosition stays -1 until a list loads; loadAddresses sets it to 0 for a non-empty
         * list.
         */
        int selectedPosition = -1, selectedType = 0, unselectedType = 1;

        public AddressAdapter(Activity activity) {
            inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemViewType(int position) {
            if (addresses.get(position).getIsSelected())
                return selectedType;
            else return unselectedType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == selectedType) {
                return new SelectedAddressHolder(inflater.inflate(R.layout.adapter_selected_address, parent, false));
            } else {
                return new UnselectedAddressHolder(inflater.inflate(R.layout.adapter_notselected_address, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof SelectedAddressHolder)
                ((SelectedAddressHolder) holder).bind(position);
            else ((UnselectedAddressHolder) holder).bind(position);
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        /**
         * Has no click listener, so tapping the chosen address changes nothing.
         */
        public class SelectedAddressHolder extends RecyclerView.ViewHolder {
            TextView typeView, userNameView, userNumberView, addressView;

            public SelectedAddressHolder(View itemView) {
                super(itemView);
                typeView = itemView.findViewById(R.id.txtType);
                userNameView = itemView.findViewById(R.id.txtUserName);
                userNumberView = itemView.findViewById(R.id.txtUserNumber);
                addressView = itemView.findViewById(R.id.txtAddress);
            }

            public void bind(int position) {
                UserAddressPojo data = addresses.get(position);
                typeView.setText(data.getAddressType());
                userNameView.setText(data.getName());
                userNumberView.setText(data.getMobile());
                addressView.setText(data.getAddress1());
            }
        }

        public class UnselectedAddressHolder extends RecyclerView.ViewHolder {
            TextView typeView, userNameView, userNumberView, addressView;

            public UnselectedAddressHolder(View itemView) {
                super(itemView);
                typeView = itemView.findViewById(R.id.txtType);
                userNameView = itemView.findViewById(R.id.txtUserName);
                userNumberView = itemView.findViewById(R.id.txtUserNumber);
                addressView = itemView.findViewById(R.id.txtAddress);
            }

            public void bind(int position) {
                final UserAddressPojo data = addresses.get(position);
                typeView.setText(data.getAddressType());
                userNameView.setText(data.getName());
                userNumberView.setText(data.getMobile());
                addressView.setText(data.getAddress1());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unmarks the old choice and rebinds its row so it switches back to the
                        // unselected layout.
                        if (selectedPosition != -1) {
                            addresses.get(selectedPosition).setIsSelected(false);
                            notifyItemChanged(selectedPosition);
                        }
                        selectedPosition = position;
                        data.setIsSelected(true);
                        // Rebinds this row as a SelectedAddressHolder; tapping row 2 while row 0
                        // is chosen rebinds rows 0 and 2 only.
                        notifyItemChanged(position);
                    }
                });
            }
        }

        /**
         * Copies the latitude, longitude, latlng address and both address lines of the first
         * marked address into selection. It returns false for an empty list or when nothing is
         * marked.
         */
        public boolean hasSelection() {
            boolean isItemSelected = false;
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).getIsSelected()) {
                    selection.setLatitude(addresses.get(i).getLatitude());
                    selection.setLongitude(addresses.get(i).getLongitude());
                    selection.setLatlngAddress(addresses.get(i).getLatlngAddress());
                    selection.setAddress1(addresses.get(i).getAddress1());
                    selection.setAddress2(addresses.get(i).getAddress2());
                    isItemSelected = true;
                    break;
                }
            }
            return isItemSelected;
        }
    }

    /**
     * Holds what the user picked on page 0; every field starts as an empty string until a
     * hasSelection call fills it.
     */
    public class BookingDetails {
        String latlngAddress = "", latitude = "", longitude = "", address1 = "", address2 = "", date = "";

        /**
         * getAddress1 and setAddress1 use address1. The lat/lng address is kept apart in
         * latlngAddress.
         */
        public String getAddress1() {
            return address1;
        }

        public void setAddress1(String address1) {
            this.address1 = address1;
        }

        public String getAddress2() {
            return address2;
        }

        public void setAddress2(String address2) {
            this.address2 = address2;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        /**
         * Reads latlngAddress, which setLatlngAddress writes; it is not the value getAddress1
         * returns.
         */
        public String getLatlngAddress() {
            return latlngAddress;
        }

        public void setLatlngAddress(String latlngAddress) {
            this.latlngAddress = latlngAddress;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }
    }
}
