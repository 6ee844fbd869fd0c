/*
 * Builds the home screen: it binds the widgets, settles on a location, and fills many lists
 * through a chain of Volley requests whose responses write into shared lists and adapters. The
 * location comes from one of three places: a fused GPS fix from GoogleApiClient, a JSON location
 * kept in SettingsStore, or an address the user picks in LocationBottomSheet. Whichever applies is
 * copied into currentAddressValue, and updateAdaptersLocation pushes it into the adapters. One
 * chain runs fetchEmergencyServices, then loadAllIfGranted and its four loaders, and ends with
 * showMainScreen. A second chain runs refreshHome, then loadHomeContent, loadBanners and
 * checkAppVersion. A socket listener keeps the live enquiry ticker current until onDestroyView
 * detaches it.
 */
package com.pelravex.rsauser.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.BannerAdapter;
import com.pelravex.rsauser.adapters.BannerAdapter2;
import com.pelravex.rsauser.adapters.BrandAdapter;
import com.pelravex.rsauser.adapters.NearbyHeaderAdapter;
import com.pelravex.rsauser.adapters.OtherServiceAdapter;
import com.pelravex.rsauser.adapters.OtherSpareHomeAdapter;
import com.pelravex.rsauser.adapters.PlanningAdapter;
import com.pelravex.rsauser.adapters.PopularBrandAdapter;
import com.pelravex.rsauser.adapters.PortfolioAdapter;
import com.pelravex.rsauser.adapters.ReviewAdapter;
import com.pelravex.rsauser.adapters.ServiceAdapter;
import com.pelravex.rsauser.adapters.ServiceAdapter2;
import com.pelravex.rsauser.adapters.ServiceListAdapter;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.customviews.SwitchVehicleDialog;
import com.pelravex.rsauser.customviews.TickerLiveEquiries;
import com.pelravex.rsauser.customviews.ToastHelper;
import com.pelravex.rsauser.database.FuelLogDbHelper;
import com.pelravex.rsauser.callbacks.AddressSelectListener;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.pages.BannerPagerActivity;
import com.pelravex.rsauser.pages.GPSActivationPage;
import com.pelravex.rsauser.pages.HomeMainActivity;
import com.pelravex.rsauser.pages.OfferActivity;
import com.pelravex.rsauser.pages.PossibleHaiWebPage;
import com.pelravex.rsauser.pages.ReferRewardActivity;
import com.pelravex.rsauser.pages.SearchActivity;
import com.pelravex.rsauser.pojo.BannerICarePojo;
import com.pelravex.rsauser.pojo.BrandPojo;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.OtherServiceCategory;
import com.pelravex.rsauser.pojo.ReviewCustomerModel;
import com.pelravex.rsauser.pojo.SPCategory;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.pelravex.rsauser.pojo.ServicePojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.UserVehiclePojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.pelravex.rsauser.services.LiveConnectionManager;
import com.pelravex.rsauser.utils.LocationBottomSheet;
import com.pelravex.rsauser.utils.LocationBottomSheet2;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.SettingsStore;
import com.pelravex.rsauser.utils.UiHelper;
import com.pelravex.rsauser.utils.UpdateDialog;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.tomer.fadingtextview.FadingTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.socket.emitter.Emitter;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own GoogleApiClient callback and fused LocationListener.
 * googleApiClient.connect leads to onConnected, and the updates requested in startLocationUpdates
 * arrive in onLocationChanged.
 */
public class HomeFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Registered in requestLocationAccess only when GPS is on at that moment, and unregistered in
     * onDestroy. Each providers-changed broadcast asks for location updates again, which may
     * trigger a new permission request.
     */
    private BroadcastReceiver gpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // String.matches treats its argument as a regular expression, so this is a pattern
            // test rather than plain equality.
            if (intent.getAction().matches("android.location.PROVIDERS_CHANGED")) {
                startLocationUpdates();
            }
        }
    };
    /**
     * Callback given to LocationBottomSheet2. When a location is chosen there, the full address
     * picker (locationDialog) opens under the same tag that the location bar click uses.
     */
    LocationBottomSheet2.LocationListener locationCallback = new LocationBottomSheet2.LocationListener() {
        @Override
        public void onLocationChosen() {
            locationDialog.show(getFragmentManager(), "DialogLocation");
        }
    };
    /**
     * Passed to nearly every adapter created here, and called by the nearby-offers link when there
     * is no current address. Each onDismiss call opens the address picker sheet.
     */
    DismissListener locationPromptListener = new DismissListener() {
        @Override
        public void onDismiss() {
            locationDialog.show(getFragmentManager(), "DialogLocation");
        }
    };
    /**
     * Captured at the start of onCreateView. Click listeners, request queues and dialogs all use
     * it, so none of them work before that point.
     */
    private Activity activity;
    private Gson gson;
    /**
     * Session store that holds the last selected vehicle as JSON. loadUserAndVehicle reads it, and
     * vehicleSelectListener writes it back through saveLastVehicle.
     */
    private PreferenceHelper userSession;
    /**
     * The view's tag holds the header_click_link that loadHomeContent sets. Concatenating with ""
     * turns a null tag into the text "null". Any failure to start the web page is swallowed.
     */
    View.OnClickListener careClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(activity, PossibleHaiWebPage.class);
                intent.putExtra("data", "" + v.getTag());
                startActivity(intent);
            } catch (Exception ignore) {

            }
        }
    };
    /**
     * Opens the reward page with open_tab set to "1". loadHomeContent attaches this listener only
     * when a non-empty refer_img arrives.
     */
    View.OnClickListener referClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(activity, ReferRewardActivity.class);
                intent.putExtra("open_tab", "1");
                startActivity(intent);
            } catch (Exception ignore) {

            }
        }
    };
    /**
     * loaderScreen stays visible and secondScreen stays hidden until showMainScreen swaps them.
     * That call is reached only through loadPortfolioCategories.
     */
    private View loaderScreen;
    private View secondScreen;
    /**
     * The same list instance is handed to BannerAdapter2 in bindViews. loadBanners clears and
     * refills it in place and then notifies that adapter.
     */
    private ArrayList<HashMap<String, String>> bannerItems = new ArrayList<>();
    private BannerAdapter2 horizontalBannerAdapter;
    private RecyclerView tyreRecycler;
    private RecyclerView batteryRecycler;
    private RecyclerView spareRecycler;
    private RecyclerView portfolioRecycler;
    private RecyclerView serviceRecycler;
    /**
     * Stays null when preferences hold no USERPOJO key. loadHomeContent then sends no user_token.
     */
    private UserPojo user;
    /**
     * Read from userSession in loadUserAndVehicle and dereferenced without a null check in
     * setupAdapters and onCreateView, so a stored last vehicle must exist before the view is
     * created.
     */
    private UserVehiclePojo vehicle;
    private RecyclerView unplannedRecycler;
    /**
     * Shared by reference with OtherServiceAdapter. loadOtherServiceCategories clears and refills
     * it.
     */
    private ArrayList<OtherServiceCategory> headerCategories = new ArrayList<>();
    private OtherServiceAdapter headerCategoryAdapter;
    /**
     * tyreBrands and batteryBrands are the backing lists of the two BrandAdapter instances.
     * loadHomeContent clears and repopulates both on each successful response.
     */
    private ArrayList<BrandPojo> tyreBrands = new ArrayList<>();
    private BrandAdapter tyreAdapter;
    private BrandAdapter batteryAdapter;
    private ArrayList<BrandPojo> batteryBrands = new ArrayList<>();
    private ServiceAdapter2 unplannedAdapter;
    private PopularBrandAdapter brandAdapter;
    private PlanningAdapter planServiceAdapter;
    private RecyclerView planRecycler;
    private RecyclerView popularBrandsRecycler;
    private ServiceListAdapter portfolioAdapter;
    private RecyclerView portfolioServicesList;
    /**
     * Backing list of ServiceListAdapter (portfolioAdapter), refilled from portfolio_list in
     * loadHomeContent.
     */
    private ArrayList<SPListPojo> portfolioList = new ArrayList<>();
    private NearbyHeaderAdapter headerAdapter;
    private RecyclerView headerList;
    /**
     * Compared case-insensitively with the server version in checkAppVersion. Any difference
     * between the two prompts an update.
     */
    private String appVersion;
    /**
     * Created in bindViews and shared with ReviewAdapter. loadReviews clears and refills it.
     */
    private ArrayList<ReviewCustomerModel> reviews;
    private RecyclerView reviewRecycler;
    private ReviewAdapter reviewAdapter;

    private RecyclerView emergencyRecycler;

    /**
     * The location every request body and adapter uses. It is written by restoreSavedLocation,
     * applyCurrentLocation and onAddressSelected, and stays null until one of them runs. The
     * search click and loadHomeContent's body dereference it.
     */
    private GoogleAddressPojo currentAddressValue = null;
    /**
     * Latest geocoded GPS fix from onLocationChanged. It is copied into currentAddressValue only
     * on the first fix, on cancelling the picker, or on pressing the change button.
     */
    private GoogleAddressPojo detectedAddressValue = null;
    /**
     * True until the first GPS fix has been applied or the user has picked an address.
     * onLocationChanged uses it to decide whether a fix replaces the current location.
     */
    private boolean awaitingFirstFix = true;
    private ImageView careImage;
    private ImageView referImage;

    /**
     * Created and connected in initLiveEnquiries. The handler is detached and the connection
     * closed in onDestroyView.
     */
    private LiveConnectionManager liveEnquiryService;
    /**
     * Socket callbacks arrive off the main thread, so the UI work is posted through runOnUiThread.
     * args[0] is cast to String and parsed as JSON with live_title and label keys. Only
     * JSONException is caught, and it leaves the ticker and texts unchanged.
     */
    Emitter.Listener liveEnquiryListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        JSONObject json = new JSONObject((String) args[0]);
                        // The ticker value is not read directly from the message;
                        // UiHelper.resolveLiveCount works it out from the payload. bindViews calls
                        // the same helper with null for the starting value.
                        int increaseTo = UiHelper.resolveLiveCount(getActivity(),
                                json);
                        liveTicker.setValue(increaseTo);
                        liveTitleText.setText(json.getString("live_title"));
                        liveLabelText.setText(json.getString("label"));
                    } catch (JSONException e) {

                    }
                }
            });
        }
    };
    /**
     * Gates locationChangeButton in updateLocationButton. onAddressSelected clears it, and
     * applyCurrentLocation sets it again on every call, whichever path it takes.
     */
    private boolean canShowChangeButton = true;
    /**
     * Its getLatLong value is treated as a JSON string with lat, lng and address, and an empty
     * string means no saved location. The same shape is written through saveString under LATlong.
     */
    private SettingsStore prefs;
    /**
     * Holds the vertical banner ImageViews that loadBanners builds by hand. Each successful banner
     * response empties it first.
     */
    private LinearLayout bannerContainer;

    /**
     * Runs right after bindViews, before initHelpers creates vehicleSelector and locationDialog.
     * The listeners read those fields only when clicked, by which time onCreateView has assigned
     * them.
     */
    private void setClickListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SearchActivity.class);
                // Needs currentAddressValue at click time; a tap before any location is known
                // throws a NullPointerException here.
                intent.putExtra(RequestKeys.LATITUDE, "" + currentAddressValue.getLatitude());
                intent.putExtra(RequestKeys.LONGITUDE, "" + currentAddressValue.getLongitude());
                // The tag first holds the session vehicle id from setupAdapters and is later
                // replaced by the suitable_vehicle id from loadHomeContent, so search sees
                // whichever was set last.
                intent.putExtra(RequestKeys.VEHICLE_ID, "" + vehicleImage.getTag());
                intent.putExtra(RequestKeys.ADDRESS, "" + addressText.getText().toString());
                startActivity(intent);
            }
        });

        vehicleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vehicleSelector.showDialog();
            }
        });

        locationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationDialog.show(getFragmentManager(), "DialogLocation");
            }
        });
    }

    private ArrayList<BannerICarePojo> banners;
    private BannerAdapter bannerAdapter;


    /**
     * GET for the round-the-clock services shown in the four-column emergency grid. It hides the
     * shimmer on any reply and then starts loadAllIfGranted. On a Volley error only the shimmer is
     * hidden, so loadAllIfGranted and showMainScreen are never reached and the loader screen
     * stays.
     */
    private void fetchEmergencyServices() {
        StringRequest request = new StringRequest
                (Request.Method.GET, "https://www.service-host.example/user/v2/get_24into7Services", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        shimmerView.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                TypeToken<ArrayList<ServicePojo>> token = new TypeToken<ArrayList<ServicePojo>>() {
                                };
                                // The list sits under response.request. A new ServiceAdapter is
                                // built on every call rather than refilling an existing one.
                                ArrayList<ServicePojo> list = new Gson().fromJson(String.
                                        valueOf(responseObject.getJSONObject("response").getJSONArray("request")), token.getType());
                                ServiceAdapter emergencyAdapter = new ServiceAdapter(getActivity(), list);
                                emergencyRecycler.setAdapter(emergencyAdapter);

                            } else
                                ToastHelper.show(getActivity(), responseObject.getString("message"), Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                            ToastHelper.show(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
                        }
                        // Placed after the try so the rest of the home data loads even when this
                        // response fails to parse or reports isSuccess false.
                        loadAllIfGranted();
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        shimmerView.setVisibility(View.GONE);
                        shimmerLayout.stopShimmer();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
        // Volley's DefaultRetryPolicy adds timeout times multiplier on each retry. Here the first
        // attempt waits 2.5 s and the one retry waits 5 s, so about 7.5 s pass before the error
        // listener runs. The same policy is used by fetchIcareBanners, loadServices,
        // loadOtherServiceCategories, loadHomeContent, loadBanners and checkAppVersion.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Falls back to the saved location. With saved JSON, the stored address fills both address
     * fields and the coordinates go to the adapters. With nothing saved and no current address,
     * the app restarts at GPSActivationPage. Any exception is only printed, possibly after
     * currentAddressValue was partly updated.
     */
    private void restoreSavedLocation() {
        try {
            if (!prefs.getLatLong().equals("")) {
                // org.json getString coerces numbers, so both saved shapes read back as strings.
                // onAddressSelected stores lat and lng as doubles, and applyCurrentLocation stores
                // them as strings.
                JSONObject locationJson = new JSONObject(prefs.getLatLong());
                String lat = locationJson.getString("lat");
                String lng = locationJson.getString("lng");
                String savedAddress = locationJson.getString("address");
                addressText.setText(savedAddress);
                if (currentAddressValue == null)
                    currentAddressValue = new GoogleAddressPojo();
                currentAddressValue.setLatitude("" + lat);
                currentAddressValue.setLongitude("" + lng);
                currentAddressValue.setFullAddress("" + savedAddress);
                currentAddressValue.setAddress("" + savedAddress);
                // Non-numeric lat or lng throws NumberFormatException here. The address text and
                // currentAddressValue have already been updated by then.
                updateAdaptersLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            } else if (currentAddressValue == null) {
                if (prefs.getLatLong().equals("")) {
                    Intent i = new Intent(activity, GPSActivationPage.class);
                    // NEW_TASK with CLEAR_TASK removes the existing activities, so the home screen
                    // is not left underneath the activation page.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    TextView portfolioHeaderText, tyreHeaderText, batteryHeaderText, liveTitleText, reviewTitleText;
    TextView addressText, titleText, headListText, currentVehicleText, liveLabelText;
    ImageView tyreHeaderImage, batteryHeaderImage, portfolioHeaderImage;
    private TabLayout bannerDots;
    private View iBannerLayout;
    private View searchLayout;
    private View contentLoader;

    ShimmerFrameLayout shimmerLayout;

    PortfolioAdapter portfolioCategoryAdapter;
    ArrayList<SPCategory> portfolioCategories;
    RecyclerView.LayoutManager portfolioLayoutManager;
    /**
     * Shows the store update prompt when checkAppVersion finds a version mismatch.
     */
    private UpdateDialog storeOpener;

    /**
     * Stores each address picked in the location sheet through saveAddress, even when its
     * coordinates failed to parse.
     */
    private FuelLogDbHelper addressStore;
    /**
     * The user is parsed only when the USERPOJO key exists. The vehicle is parsed unconditionally,
     * and Gson returns null for a null input string, which setupAdapters would then dereference.
     */
    private void loadUserAndVehicle() {
        if(new PreferenceHelper(activity).hasKey("USERPOJO")){
            user = gson.fromJson(
                    new PreferenceHelper(activity).getString("USERPOJO")
                    ,UserPojo.class);
        }
        vehicle = gson.fromJson(userSession.getLastVehicle(), UserVehiclePojo.class);
    }


    /**
     * Must run after setupAdapters and before any click. locationDialog reports back to
     * addressSelectListener and vehicleSelector to vehicleSelectListener.
     */
    private void initHelpers() {
        addressStore = new FuelLogDbHelper(getActivity());
        storeOpener = new UpdateDialog(activity);
        locationDialog = new LocationBottomSheet(activity, addressSelectListener);
        vehicleSelector = new SwitchVehicleDialog(activity, vehicleSelectListener);
        vehicleSelector.onReset();
    }

    /**
     * Enquiry ticker
     */
    private void initLiveEnquiries() {
        // The LIVE_ENQUIRIES handler is attached before connect so events sent right after
        // connecting reach liveEnquiryListener. The connected check right after connect only logs.
        liveEnquiryService = new LiveConnectionManager(getActivity());
        liveEnquiryService.getClient().on("LIVE_ENQUIRIES", liveEnquiryListener);
        liveEnquiryService.connect();
        if (liveEnquiryService.getClient().connected())
            Log.e(getTag(), "Connected");
    }

    /**
     * POSTs the current coordinates, or empty strings when none are known, and refills the shared
     * banners list behind bannerPager. It also sets the header list title and hides the iCare
     * section when the list comes back empty. updateAdaptersLocation triggers it whenever the
     * location changes.
     */
    private void fetchIcareBanners() {
        StringRequest request = new StringRequest
                (Request.Method.POST, "https://www.service-host.example/user/v2/imartapi_getICareBanner", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                banners.clear();
                                TypeToken<ArrayList<BannerICarePojo>> token = new TypeToken<ArrayList<BannerICarePojo>>() {
                                };
                                banners.addAll(gson.fromJson(responseObject.getJSONObject("response").
                                        getJSONArray("banner_list").toString(), token.getType()));
                                // The title is set only after the banners parse, so a response
                                // without header_list_title keeps the new banners but skips
                                // notifying the adapter.
                                headListText.setText(responseObject.getJSONObject("response").getString("header_list_title"));
                                bannerAdapter.notifyDataSetChanged();
                                if (banners.isEmpty()) iBannerLayout.setVisibility(View.GONE);
                                else iBannerLayout.setVisibility(View.VISIBLE);

                            }

                        } catch (Exception e) {
                            if (e instanceof NetworkError
                                    || e instanceof ServerError
                                    || e instanceof AuthFailureError
                                    || e instanceof ParseError
                                    || e instanceof NoConnectionError
                                    || e instanceof TimeoutError) {

                            } else
                                e.getMessage();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

                    // Volley calls getBody when it sends the request, so the coordinates are read
                    // at send time, not when the request is queued.
                    @Override
                    public byte[] getBody() {
                        JSONObject body = new JSONObject();
                        String requestBody = "";
                        try {
                            if(currentAddressValue == null){
                                body.put("latitude", "");
                                body.put("longitude", "");
                            }else{
                                body.put("latitude", currentAddressValue.getLatitude());
                                body.put("longitude", currentAddressValue.getLongitude());
                            }
                            requestBody = body.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Without a charset argument, getBytes uses the platform default, which is
                        // UTF-8 on Android.
                        return requestBody.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * loadHomeContent calls loadBanners from its own response handler, and the version check
     * follows each banner response.
     */
    protected void refreshHome() {
        portfolioServicesList.removeAllViews();
        loadHomeContent();
    }

    /**
     * With GPS off, a saved location is restored and the content reloaded; without one, the
     * activation page opens. With GPS on, the providers receiver is registered, the client is
     * built once, and permission is checked before connecting, which leads to onConnected.
     */
    private void requestLocationAccess() {
        if (!isGpsEnabled()) {
            if (prefs.getLatLong().equals("")) {
                openGpsActivation();
            } else {
                restoreSavedLocation();
                refreshHome();
            }
        } else {
            // This branch also runs again from onRequestPermissionsResult after a grant. onDestroy
            // unregisters the receiver in a try because the GPS-off path never registers it.
            activity.registerReceiver(gpsStateReceiver, new IntentFilter
                    ("android.location.PROVIDERS_CHANGED"));
            if (googleApiClient == null) {
                GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity);
                builder.addConnectionCallbacks(this);
                builder.addOnConnectionFailedListener(this);
                builder.addApi(LocationServices.API);
                googleApiClient = builder.build();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A permission request is made only when both fine and coarse are denied; holding
                // either one is enough to connect.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Request code 400 is shared with the location settings resolution in
                    // checkLocationSettings. onRequestPermissionsResult and onActivityResult both
                    // branch on it.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                            400);
                    // Returning leaves the client unconnected; onRequestPermissionsResult
                    // re-enters this method once the first result is granted.
                    return;
                }
            }
            if (googleApiClient != null)
                googleApiClient.connect();
        }
    }

    /**
     * Called from loadPortfolioCategories after any reply. It is the only place the loader screen
     * gives way to the content.
     */
    private void showMainScreen() {
        secondScreen.setVisibility(View.VISIBLE);
        loaderScreen.setVisibility(View.GONE);
    }

    private void refreshBatteryList() {
        batteryAdapter.notifyDataSetChanged();
    }

    private void refreshTyreList() {
        tyreAdapter.notifyDataSetChanged();
    }


    /**
     * Promotes the latest GPS fix to the current location, pushes it to the adapters, reloads
     * iCare banners and saves it under LATlong. Without a fix it falls back to
     * restoreSavedLocation. It is used on the first fix, on cancelling the picker, and by the
     * change button.
     */
    private void applyCurrentLocation() {
        if (detectedAddressValue != null) {
            if (currentAddressValue == null)
                currentAddressValue = new GoogleAddressPojo();
            currentAddressValue.setLatitude(detectedAddressValue.getLatitude());
            currentAddressValue.setLongitude(detectedAddressValue.getLongitude());
            currentAddressValue.setAddress(detectedAddressValue.getAddress());
            currentAddressValue.setCountryName(detectedAddressValue.getCountryName());
            currentAddressValue.setFullAddress(detectedAddressValue.getFullAddress());
            // Clearing the flag here stops later fixes from overwriting the location through
            // onLocationChanged's first-fix branch.
            awaitingFirstFix = false;
            addressText.setText(currentAddressValue.getAddress());
            // The stored strings come from Geocoder doubles, so parseDouble reads them back as
            // numbers.
            updateAdaptersLocation(new LatLng(Double.parseDouble(currentAddressValue.getLatitude()), Double.parseDouble(currentAddressValue.getLongitude())));
            try {
                JSONObject locationJson = new JSONObject();
                locationJson.put("lat", currentAddressValue.getLatitude());
                locationJson.put("lng", currentAddressValue.getLongitude());
                // Saves the full address (line, locality, country), whereas onAddressSelected
                // saves the short address. restoreSavedLocation later shows whichever was saved as
                // both address and full address.
                locationJson.put("address", currentAddressValue.getFullAddress());
                prefs.saveString("LATlong", locationJson.toString());
            } catch (Exception ignore) {

            }
        } else {
            restoreSavedLocation();
        }
        // Runs on both paths, so after a hand-picked address the change button can appear again
        // once the location is re-applied here.
        canShowChangeButton = true;
    }

    /**
     * data is the selected vehicle as VehiclePojo JSON. Its model image, model fuel id and name
     * overwrite the session vehicle, which is saved so loadUserAndVehicle restores it next time.
     * The adapters get the new id, and the content reloads for it.
     */
    SwitchVehicleDialog.OnVehicleSelectedListener vehicleSelectListener = new SwitchVehicleDialog.OnVehicleSelectedListener() {
        @Override
        public void onVehicleSelected(String data) {
           VehiclePojo selectedVehicle = gson.fromJson(data, VehiclePojo.class);
            vehicle.setVehicleImg(selectedVehicle.getModelImg());
            vehicle.setImartVehicleModelFuelId(selectedVehicle.getImartVehicleModelFuelId());
            vehicle.setVehicleName(selectedVehicle.getModelName());
            userSession.saveLastVehicle(vehicle);
            // loadHomeContent's response later overwrites these ids with the server's
            // suitable_vehicle id for tyre, battery, spare and portfolio adapters.
            updateVehicle(selectedVehicle.getImartVehicleModelFuelId());
            portfolioServicesList.removeAllViews();
            refreshHome();
        }
    };
    private SwitchVehicleDialog vehicleSelector;
    /**
     * Cancelling the picker with GPS on applies the detected fix, or the saved location if there
     * is no fix yet, and reloads. With GPS off it sends the user to the activation page, which
     * finishes this activity stack.
     */
    AddressSelectListener addressSelectListener = new AddressSelectListener() {
        @Override
        public void onCancel() {
            if (isGpsEnabled()) {
                applyCurrentLocation();
                refreshHome();
            } else
                openGpsActivation();
        }

        @Override
        public void onAddressSelected(final GoogleAddressPojo address) {
            addressText.setText(address.getAddress());
            locationDialog.dismiss();
            try {
                final LatLng latLng = new LatLng(
                        Double.parseDouble(address.getLatitude()),
                        Double.parseDouble(address.getLongitude())
                );
                JSONObject locationJson = new JSONObject();
                // Stored as JSON numbers; restoreSavedLocation reads them back through getString,
                // which coerces them to text.
                locationJson.put("lat", latLng.latitude);
                locationJson.put("lng", latLng.longitude);
                locationJson.put("address", address.getAddress());
                prefs.saveString("LATlong", locationJson.toString());
                if (currentAddressValue == null)
                    currentAddressValue = new GoogleAddressPojo();
                currentAddressValue.setLatitude("" + latLng.latitude);
                currentAddressValue.setLongitude("" + latLng.longitude);
                currentAddressValue.setFullAddress("" + address.getFullAddress());
                currentAddressValue.setAddress("" + address.getAddress());
                updateAdaptersLocation(latLng);
                refreshHome();
                // Set after refreshHome so the distance prompt stays hidden for a hand-picked
                // address, and a first fix arriving later does not replace it.
                canShowChangeButton = false;
                awaitingFirstFix = false;
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs after the try, so the address reaches the local store even when its coordinates
            // failed to parse.
            addressStore.saveAddress(address);
        }
    };

    /**
     * A single Handler shared by every auto-scroll chain, so removeCallbacksAndMessages(null) in
     * autoScrollService can cancel the previous chain. The no-argument constructor binds it to the
     * looper of the thread that creates the fragment.
     */
    private final Handler scrollHandler = new Handler();

    /**
     * Each call drops the chain an earlier banner load started and starts its own on scrollHandler.
     * With 5 banner items, the runnable fires at 3.5 s, 7 s, up to 17.5 s for x = 0 through 4, then
     * stops posting.
     */
    private void autoScrollService() {
        final Handler handler = scrollHandler;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            // Counter kept per runnable instance. A fresh chain started by the next banner load
            // begins again at position 0.
            int x = 0;

            public void run() {
                // getItemCount is read on every tick, so the chain stops early if bannerItems
                // shrinks while it runs.
                if (x < horizontalBannerAdapter.getItemCount()) {
                    serviceRecycler.smoothScrollToPosition(x++);
                    handler.postDelayed(this, 3500);
                }
            }
        }, 3500);
    }

    /**
     * Fades liveDotView from invisible to opaque and back forever, with a 20 ms start offset. Each
     * 800 ms pass runs in one direction, so one full blink takes 1.6 s.
     */
    private void startBlinkAnimation() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        liveDotView.startAnimation(anim);
    }

    private View liveDotView;

    /**
     * FadingTextView takes an array, so the hint list is copied into one. restart makes it cycle
     * through the new texts immediately.
     */
    private void startSearchHintFading() {
        String[] hints = new String[searchHints.size()];
        hints = searchHints.toArray(hints);
        searchHintText.setTexts(hints);
        searchHintText.restart();
    }

    /**
     * Needs bindViews for the views and loadUserAndVehicle for vehicle, so onCreateView calls it
     * after both. It creates the adapters that take locationPromptListener and sets the header
     * vehicle from the session vehicle until the server names a suitable one.
     */
    private void setupAdapters() {
        locationTracker = new LocationBottomSheet2(locationCallback);
        banners = new ArrayList<>();
        bannerAdapter = new BannerAdapter(activity, banners, locationPromptListener);
        bannerPager.setAdapter(bannerAdapter);
        // With clipToPadding off and 60 px side padding, the neighbouring banner pages show at
        // both edges, separated by a 24 px page margin.
        bannerPager.setClipToPadding(false);
        bannerPager.setPageMargin(24);
        bannerPager.setPadding(60, 0, 60, 0);
        // The dots follow the pager's pages; bindViews made the TabLayout non-interactive.
        bannerDots.setupWithViewPager(bannerPager);

        tyreAdapter = new BrandAdapter(activity, tyreBrands, locationPromptListener);
        batteryAdapter = new BrandAdapter(activity, batteryBrands, locationPromptListener);
        tyreRecycler.setAdapter(tyreAdapter);
        batteryRecycler.setAdapter(batteryAdapter);
        spareAdapter = new OtherSpareHomeAdapter(activity, locationPromptListener);
        spareRecycler.setAdapter(spareAdapter);
        vehicleImage.setTag(vehicle.getImartVehicleModelFuelId());
        Glide.with(activity)
                .load(vehicle.getVehicleImg())
                .into(vehicleImage);
        currentVehicleText.setText(vehicle.getVehicleName());
        bannerAdapter.setVehicleId(vehicle.getImartVehicleModelFuelId());
    }


    /**
     * finishAffinity closes this activity and every activity below it in the same task, so going
     * back does not return to the home screen.
     */
    private void openGpsActivation() {
        startActivity(new Intent(activity, GPSActivationPage.class));
        activity.finishAffinity();
    }

    private TickerLiveEquiries liveTicker;
    private LocationRequest locationRequest;
    private TextView vehicleNameSearchText;
    private View locationView;


    /**
     * A failed or suspended connection is ignored; no updates arrive, and the location stays
     * whatever was saved or picked.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    Location lastLocation;

    /**
     * Checks permission again, since it may have changed. A last known location leads straight to
     * updates. With none and nothing saved, checkLocationSettings may show the system dialog. With
     * none but a saved location, that location is restored. The final startLocationUpdates call
     * then runs for every branch.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION}, 400);
            return;
        }
        // Only its presence is used; the displayed address is built later from the fixes that
        // reach onLocationChanged.
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null)
            startLocationUpdates();
        else if (prefs.getLatLong().equals(""))
            checkLocationSettings();
        else {
            restoreSavedLocation();
        }
        startLocationUpdates();
    }

    /**
     * Shows the "use detected location" button when the fix is more than 3.1 miles from the
     * current location and the user has not just picked an address. Both addresses must be
     * non-null; otherwise the exception is caught in onLocationChanged.
     */
    private void updateLocationButton() {
        double distance = distanceMiles(
                Double.parseDouble(currentAddressValue.getLatitude()),
                Double.parseDouble(currentAddressValue.getLongitude()),
                Double.parseDouble(detectedAddressValue.getLatitude()),
                Double.parseDouble(detectedAddressValue.getLongitude())
        );
        // For example, points 0.05 degrees of latitude apart give 0.05 × 60 × 1.1515 ≈ 3.45 miles,
        // so the button shows. Identical points can give NaN from acos, and a comparison with NaN
        // is false, so the button hides.
        if (distance > 3.1 && canShowChangeButton)
            locationChangeButton.setVisibility(View.VISIBLE);
        else
            locationChangeButton.setVisibility(View.GONE);
    }

    /**
     * portfolioCategoryAdapter comes from bindViews and spareAdapter from setupAdapters, so this
     * must run after both.
     */
    private void updateVehicle(String id) {
        tyreAdapter.setVehicleId(id);
        portfolioCategoryAdapter.setVehicleId(id);
        batteryAdapter.setVehicleId(id);
        spareAdapter.setVehicleId(id);
    }


    /**
     * Converts degrees to radians for the trigonometry in distanceMiles.
     */
    private double toRadians(double degree) {
        return degree * Math.PI / 180;
    }

    /**
     * Spherical law of cosines: acos of the combined sines and cosines gives the central angle. It
     * is turned into degrees, then times 60 nautical miles per degree, then times 1.1515 statute
     * miles per nautical mile. For example, 1 degree of latitude gives 60 × 1.1515 = 69.09 miles.
     */
    private double distanceMiles(double lat1, double lng1, double lat2, double lng2) {

        double degree = toDegrees(
                Math.acos(
                        Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) +
                                Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(lng1 - lng2))
                )
        );
        return degree * 60 * 1.1515;
    }

    /**
     * GET for three arrays under response. unplanned feeds ServiceAdapter2, brands feeds
     * PopularBrandAdapter, and planned feeds both PlanningAdapter and the nearby header list. Any
     * missing array aborts all four updates.
     */
    private void loadServices() {
        StringRequest request = new StringRequest
                (Request.Method.GET, "https://www.service-host.example/user/v2/getServices_new", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                JSONObject contentObject = responseObject.getJSONObject("response");
                                TypeToken<ArrayList<ServicePojo>> unplannedToken = new TypeToken<ArrayList<ServicePojo>>() {

                                };
                                TypeToken<ArrayList<ServicePojo>> plannedToken = new TypeToken<ArrayList<ServicePojo>>() {

                                };
                                TypeToken<ArrayList<ServicePojo>> brandToken = new TypeToken<ArrayList<ServicePojo>>() {

                                };
                                ArrayList<ServicePojo> unplannedServices = new Gson().fromJson(String.
                                        valueOf(contentObject.getJSONArray("unplanned")), unplannedToken.getType());
                                ArrayList<ServicePojo> plannedServices = new Gson().fromJson(String.
                                        valueOf(contentObject.getJSONArray("planned")), plannedToken.getType());
                                ArrayList<ServicePojo> brands = new Gson().fromJson(String.
                                        valueOf(contentObject.getJSONArray("brands")), brandToken.getType());
                                unplannedAdapter.setServices(unplannedServices);
                                brandAdapter.setServices(brands);
                                planServiceAdapter.setServices(plannedServices);
                                headerAdapter.setItems(plannedServices);
                            }

                        } catch (Exception e) {
                            // failures leave the service lists unchanged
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
                };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * The response key holds the category array directly. It replaces the contents of
     * headerCategories, which drives the three-column other-services grid.
     */
    private void loadOtherServiceCategories() {
        StringRequest request = new StringRequest
                (Request.Method.GET, "https://www.service-host.example/user/v2/getOtherServiceCategories", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                TypeToken<ArrayList<OtherServiceCategory>> token = new TypeToken<ArrayList<OtherServiceCategory>>() {
                                };
                                headerCategories.clear();
                                headerCategories.addAll(gson.fromJson(
                                        responseObject.getJSONArray("response").toString(), token.getType()));
                                headerCategoryAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // failures leave the categories unchanged
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                });
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Fetches header images, tyre, battery, spare and portfolio lists,
     * the suitable vehicle and the search hints
     */
    private void loadHomeContent() {
        // POSTs the location, the user token when a user is stored, and the vehicle id. The
        // response fills the header texts and images, the optional banners, the tyre, battery,
        // portfolio and spare lists, the suitable vehicle and the search hints. With
        // currentAddressValue null, getBody catches the NullPointerException and sends an empty
        // body.
        StringRequest request = new StringRequest
                (Request.Method.POST, "https://www.service-host.example/user/v2/imartapi_homeContent", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                TypeToken<ArrayList<BrandPojo>> tyreListToken = new TypeToken<ArrayList<BrandPojo>>() {
                                };
                                TypeToken<ArrayList<SPListPojo>> portfolioToken = new TypeToken<ArrayList<SPListPojo>>() {
                                };
                                // These header fields are read before any list is cleared, so a
                                // response missing one of them leaves the old lists and the
                                // vehicle untouched.
                                tyreHeaderText.setText(responseObject.getJSONObject("response").getString("header_tyre_txt"));
                                batteryHeaderText.setText(responseObject.getJSONObject("response").getString("header_battery_txt"));
                                Glide.with(getActivity()).load(responseObject.getJSONObject("response").getString("header_tyre_img")).into(tyreHeaderImage);
                                Glide.with(getActivity()).load(responseObject.getJSONObject("response").getString("header_battery_img")).into(batteryHeaderImage);
                                tyreBrands.clear();
                                batteryBrands.clear();
                                portfolioList.clear();

                                // An empty header_img hides the care image; otherwise its click
                                // opens the web page for header_click_link, which is kept in the
                                // view tag.
                                if (!responseObject.getJSONObject("response").getString("header_img").
                                        equals("")) {
                                    Glide.with(
                                            activity
                                    ).load(
                                            responseObject.getJSONObject("response").getString("header_img")
                                    ).into(careImage);
                                    careImage.setVisibility(View.VISIBLE);
                                    careImage.setTag(responseObject.getJSONObject("response").getString("header_click_link"));
                                    careImage.setOnClickListener(careClickListener);
                                } else
                                    careImage.setVisibility(View.GONE);

                                // refer_img is optional: a missing key or an empty value hides the
                                // refer image.
                                if (responseObject.getJSONObject("response").has("refer_img") &&
                                        !responseObject.getJSONObject("response").getString("refer_img").equals(""))
                                {
                                    Glide.with(activity).load(responseObject.getJSONObject("response").
                                            getString("refer_img")).into(referImage);
                                    referImage.setVisibility(View.VISIBLE);
                                    referImage.setOnClickListener(referClickListener);
                                } else
                                    referImage.setVisibility(View.GONE);

                                // The banner target URL is kept in the view tag and read at click
                                // time, so the latest response decides where the browser goes.
                                if(responseObject.getJSONObject("response").has("kickev_banner") &&
                                        !responseObject.getJSONObject("response").getString("kickev_banner").equals("")){
                                    kickEvBanner.setTag(responseObject.getJSONObject("response").getString("kickev_banner_url"));
                                    Glide.with(activity).load(responseObject.getJSONObject("response").
                                            getString("kickev_banner")).into(kickEvBanner);
                                    kickEvBanner.setVisibility(View.VISIBLE);
                                    kickEvBanner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(kickEvBanner.getTag().toString()));
                                            startActivity(browserIntent);
                                        }
                                    });
                                }else{
                                    kickEvBanner.setVisibility(View.GONE);
                                }

                                // isNull is true for both a missing key and a JSON null, so such
                                // lists stay empty after the clears above.
                                if (!responseObject.getJSONObject("response").isNull("tyre_list"))
                                    tyreBrands.addAll(gson.fromJson(
                                            responseObject.getJSONObject("response").getJSONArray("tyre_list").toString(), tyreListToken.getType()
                                    ));
                                if (!responseObject.getJSONObject("response").isNull("battery_list"))
                                    batteryBrands.addAll(gson.fromJson(
                                            responseObject.getJSONObject("response").getJSONArray("battery_list").toString(), tyreListToken.getType()
                                    ));
                                if (!responseObject.getJSONObject("response").isNull("portfolio_list")) {
                                    portfolioList.addAll(gson.fromJson(
                                            responseObject.getJSONObject("response").getJSONArray("portfolio_list").toString(), portfolioToken.getType()
                                    ));
                                }
                                if (!responseObject.getJSONObject("response").isNull("other_spare_list")) {
                                    // The spare items reach OtherSpareHomeAdapter as JSON text and
                                    // are parsed by loadItems.
                                    String spareItems = responseObject.getJSONObject("response").getJSONArray("other_spare_list").toString();
                                    if (!spareItems.equals("")) {
                                        spareAdapter.loadItems(spareItems);
                                        spareRecycler.setVisibility(View.VISIBLE);
                                    } else
                                        spareRecycler.setVisibility(View.GONE);
                                }

                                tyreAdapter.notifyDataSetChanged();
                                batteryAdapter.notifyDataSetChanged();
                                portfolioAdapter.notifyDataSetChanged();
                                // The server's suitable_vehicle id replaces the ids set earlier by
                                // updateVehicle. The adapters are refreshed once more below, so
                                // rows bound before this point pick up the new id.
                                tyreAdapter.setVehicleId(
                                        responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("vehicle_id")
                                );
                                batteryAdapter.setVehicleId(
                                        responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("vehicle_id")
                                );
                                spareAdapter.setVehicleId(
                                        responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("vehicle_id")
                                );
                                portfolioAdapter.setVehicleId(
                                        responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("vehicle_id")
                                );
                                refreshBatteryList();
                                refreshTyreList();
                                vehicleImage.setTag("" +
                                        responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("vehicle_id")
                                );
                                Glide.with(
                                        activity
                                ).load(
                                        responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_img")
                                ).into(vehicleImage);
                                currentVehicleText.setText(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle").getString("model_name"));
                                // The banner adapter keeps the session vehicle's id, not the
                                // suitable_vehicle id used by the lists above.
                                bannerAdapter.setVehicleId(vehicle.getImartVehicleModelFuelId());
                                // The content loader is hidden only when this whole block
                                // succeeds; a parse failure leaves it on screen.
                                contentLoader.setVisibility(View.GONE);
                                vehicleNameSearchText.setText(responseObject.getJSONObject("response").getJSONObject("suitable_vehicle")
                                        .getString("model_name"));
                                // search_hint is optional, and each element is an object with a
                                // hint field. An empty array leaves the previous hints cycling.
                                if (responseObject.getJSONObject("response").has("search_hint")) {
                                    searchHints = new ArrayList<>();
                                    JSONArray messages = responseObject.getJSONObject("response").getJSONArray("search_hint");
                                    for (int i = 0; i < messages.length(); i++)
                                        searchHints.add(messages.getJSONObject(i).getString("hint"));
                                    if (!searchHints.isEmpty())
                                        startSearchHintFading();
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        // Sits after the try, so banners load even when this response fails to
                        // parse. The error listener does nothing, so a Volley failure ends the
                        // chain before loadBanners and checkAppVersion.
                        loadBanners();
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {

                    @Override
                    public byte[] getBody() {
                        JSONObject body = new JSONObject();
                        String requestBody = "";
                        try {
                            body.put("latitude", currentAddressValue.getLatitude());
                            body.put("longitude", currentAddressValue.getLongitude());
                            if(user != null){
                                body.put("user_token", user.getTokenId());
                            }else{
                                body.put("v_id", "0");
                            }
                            body.put("v_id", vehicle.getImartVehicleModelFuelId());
                            requestBody = body.toString();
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
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }


    /**
     * POST without a body for customer reviews. Unlike the other endpoints, header_title sits at
     * the top level and the array is the response value itself.
     */
    private void loadReviews() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-host.example/user/v2/imart_reviewRatingCustomer",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                TypeToken<ArrayList<ReviewCustomerModel>> token
                                        = new TypeToken<ArrayList<ReviewCustomerModel>>() {
                                };
                                reviews.clear();
                                reviews.addAll(gson.fromJson(
                                        responseObject.getJSONArray("response").toString(), token.getType()
                                ));
                                reviewTitleText.setText(responseObject.getString("header_title"));
                                reviewAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
        };
        RequestQueue requestQueue = Application.requestQueue(activity);
        // Five-second timeout, three retries, multiplier 1. Each retry adds timeout times
        // multiplier, so the attempts wait 5, 10, 20 and 40 s, about 75 s before the empty error
        // listener runs. loadPortfolioCategories uses the same policy.
        DefaultRetryPolicy retry = new DefaultRetryPolicy(5000, 3, 1);
        request.setRetryPolicy(retry);
        requestQueue.add(request);
    }

    /**
     * Splits the response into vertical banners, which are stacked as ImageViews in
     * bannerContainer, and horizontal banners, which become maps in bannerItems for the
     * auto-scrolling recycler. It then calls checkAppVersion whether or not parsing succeeded.
     */
    private void loadBanners() {
        StringRequest request = new StringRequest
                (Request.Method.POST, "https://www.service-host.example/user/v2/bannerFormPageimagesAll", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            final JSONObject json = new JSONObject(response);
                            if (json.getBoolean("isSuccess")) {
                                JSONObject responseObject = json.getJSONObject("response");
                                JSONArray verticalBanners = responseObject.getJSONArray("vertical");
                                JSONArray horizontalBanners = responseObject.getJSONArray("horizontal");
                                titleText.setText(responseObject.getString("header_title"));
                                // Both the container and the list are cleared before filling, so
                                // repeated refreshes do not stack old banners.
                                bannerContainer.removeAllViews();
                                bannerItems.clear();
                                if (verticalBanners.length() > 0) {
                                    bannerContainer.invalidate();
                                    for (int i = 0; i < verticalBanners.length(); i++) {
                                        final JSONObject banner = verticalBanners.getJSONObject(i);
                                        // Vertical banners load from the host prefix plus img2;
                                        // horizontal entries keep img2 as sent and leave the URL
                                        // to BannerAdapter2.
                                        String imgUrl = "https://www.service-host.example/" + banner.getString("img2");
                                        ImageView bannerImage = new ImageView(activity);
                                        bannerImage.setTag(banner.toString());
                                        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                Integer.parseInt(banner.getString("height"))
                                        );
                                        lp.setMargins(0, 10, 10, 0);
                                        bannerImage.setLayoutParams(lp);
                                        Glide.with(activity).load(imgUrl).into(bannerImage);
                                        bannerImage.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    Intent i = new Intent(activity, BannerPagerActivity.class);
                                                    // The whole banner JSON goes to BannerPagerActivity;
                                                    // the click listener captures this banner's final
                                                    // reference.
                                                    i.putExtra("data", banner.toString());
                                                    startActivity(i);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                        bannerContainer.addView(bannerImage);
                                    }
                                }
                                if (horizontalBanners.length() != 0) {
                                    for (int i = 0; i < horizontalBanners.length(); i++) {
                                        JSONObject banner = horizontalBanners.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("img", banner.getString("img2"));
                                        map.put("id", banner.getString("id"));
                                        map.put("title", banner.getString("title"));
                                        map.put("description", banner.getString("description"));
                                        map.put("data", banner.toString());
                                        bannerItems.add(map);
                                    }
                                    horizontalBannerAdapter.notifyDataSetChanged();
                                    // Restarts the auto-scroll chain only when there are
                                    // horizontal banners, cancelling any chain from an earlier
                                    // load.
                                    autoScrollService();
                                }
                            }
                        } catch (Exception e) {
                            if (e instanceof NetworkError
                                    || e instanceof ServerError
                                    || e instanceof AuthFailureError
                                    || e instanceof ParseError
                                    || e instanceof NoConnectionError
                                    || e instanceof TimeoutError) {

                            } else
                                e.getMessage();
                        }
                        checkAppVersion();
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

                    @Override
                    public byte[] getBody() {
                        // Unlike fetchIcareBanners and loadHomeContent, this body is built only
                        // from constant strings, so the banners do not follow the chosen location.
                        JSONObject object = new JSONObject();
                        String body = "";
                        try {
                            object.put("latitude", "19.2270041");
                            object.put("longitude", "73.129791");
                            object.put("page", "Test");
                            body = object.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return body.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * POSTs for the portfolio category grid. The header text and image and each list entry's name,
     * img and slug become SPCategory items. It ends by calling showMainScreen after any reply,
     * including a failed parse, but not after a Volley error.
     */
    private void loadPortfolioCategories() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-host.example/user/v2/imartapi_homePortfolioCategory",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // The list is read before isSuccess is checked, so a failure reply
                            // without response.list goes straight to the catch.
                            JSONObject categoryObject = responseObject.getJSONObject("response");
                            JSONArray categories = categoryObject.getJSONArray("list");
                            if (responseObject.getBoolean("isSuccess")) {
                                portfolioHeaderText.setText(categoryObject.getString("header_text"));
                                Glide.with(activity).load(categoryObject.getString("header_img")).into(portfolioHeaderImage);
                                for (int i = 0; i < categories.length(); i++) {
                                    JSONObject object = categories.getJSONObject(i);
                                    SPCategory category = new SPCategory();
                                    category.setSpCategoryName(object.getString("name"));
                                    category.setSpCategoryImg(object.getString("img"));
                                    category.setSlug(object.getString("slug"));
                                    // Entries are appended without clearing, so each successful
                                    // call adds to what is already in the grid.
                                    portfolioCategories.add(category);
                                }
                                portfolioCategoryAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showMainScreen();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
        };
        RequestQueue requestQueue = Application.requestQueue(activity);
        DefaultRetryPolicy retry = new DefaultRetryPolicy(5000, 3, 1);
        request.setRetryPolicy(retry);
        requestQueue.add(request);
    }

    /**
     * Runs only when NetworkHelper reports a connection. Offline, none of the four loaders run,
     * and the loader screen stays up because showMainScreen is reached only through
     * loadPortfolioCategories.
     */
    private void loadAllIfGranted() {
        if (NetworkHelper.isConnected(activity)) {
            loadPortfolioCategories();
            loadServices();
            loadOtherServiceCategories();
            loadReviews();
        }
    }

    /**
     * Only the GPS provider counts; with GPS off and network location on, this still reports
     * false.
     */
    private boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GET for the latest version string. A case-insensitive mismatch with appVersion, whether
     * newer or older, opens the store update prompt. A null appVersion suppresses the prompt.
     */
    private void checkAppVersion() {
        StringRequest request = new StringRequest
                (Request.Method.GET, "https://www.service-host.example//user/v2/getVersion", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getBoolean("isSuccess")) {
                                String latestVersion = responseObject.getString("response");
                                Log.d("HomeFragment", "Version: " + latestVersion);
                                Log.d("HomeFragment", "VersionName: " + appVersion);
                                if (appVersion != null && !latestVersion.equalsIgnoreCase(appVersion))
                                    storeOpener.showUpdate("https://play.google.com/store/apps/details?id=com.example.app");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1.0F);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Code 400 here answers startResolutionForResult in checkLocationSettings. Accepting restarts
     * HomeMainActivity in a cleared task so the whole screen starts again with location on;
     * declining only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 400:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Intent intent = new Intent(getActivity(), HomeMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(getActivity(), "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    View locationChangeButton;

    /**
     * Built once in requestLocationAccess and reused after that. onDestroy disconnects it.
     */
    protected GoogleApiClient googleApiClient;


    /**
     * Created in setupAdapters. updateVehicle and loadHomeContent both call into it, so it must
     * exist before they run.
     */
    private OtherSpareHomeAdapter spareAdapter;
    /**
     * Only dismissed in updateAdaptersLocation; the try there covers calls made before
     * setupAdapters assigns it.
     */
    private LocationBottomSheet2 locationTracker;
    private View shimmerView;

    /**
     * Null until a response carries search_hint, and replaced with a new list on each one.
     */
    private List<String> searchHints;

    /**
     * Address picker sheet created in initHelpers. The location bar, locationCallback and
     * locationPromptListener all open it under the tag "DialogLocation".
     */
    private LocationBottomSheet locationDialog;
    private FadingTextView searchHintText;


    /**
     * Order matters. activity, prefs and gson come first because everything else uses them, and
     * bindViews must precede setClickListeners and setupAdapters. requestLocationAccess may
     * already call updateAdaptersLocation before setupAdapters, which is why that method
     * null-checks the adapters. The loader stays up until the request chain started at the end
     * reaches showMainScreen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_main_new, container, false);
        userSession = new PreferenceHelper(activity);
        // Any "-DEBUG" suffix is stripped so the value compares with the plain server version in
        // checkAppVersion.
        appVersion = "1.0.47".replace("-DEBUG", "");
        prefs = new SettingsStore(getActivity());
        gson = new Gson();
        bindViews(rootView);
        setClickListeners();
        requestLocationAccess();
        initLiveEnquiries();
        loadUserAndVehicle();
        setupAdapters();
        initHelpers();
        startBlinkAnimation();

        shimmerLayout.startShimmer();
        shimmerView.setVisibility(View.VISIBLE);
        loaderScreen.setVisibility(View.VISIBLE);
        secondScreen.setVisibility(View.GONE);
        // Pushes the session vehicle id to the lists until loadHomeContent replaces it with the
        // server's suitable vehicle.
        updateVehicle(vehicle.getImartVehicleModelFuelId());
        // Starts the chain that ends in showMainScreen; until then the shimmer and loader screen
        // shown above stay visible.
        fetchEmergencyServices();
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient.disconnect();
        }
        // Unregistering throws when the GPS-off path never registered the receiver, so the
        // exception is caught and printed.
        try {
            activity.unregisterReceiver(gpsStateReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Pairs with initLiveEnquiries in onCreateView: the handler is removed before disconnecting,
     * so no socket callback touches the views once they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        liveEnquiryService.getClient().off("LIVE_ENQUIRIES", liveEnquiryListener);
        liveEnquiryService.disconnect();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Reverse-geocodes each fix into detectedAddressValue. The stored coordinates are those of the
     * first Geocoder address, not the raw fix. The full address reads "address line, locality,
     * country". An empty result throws at get(0) and the fix is dropped in the catch.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            Geocoder coder = new Geocoder(getActivity(), Locale.getDefault());
            List<Address> addresses = coder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (detectedAddressValue == null)
                detectedAddressValue = new GoogleAddressPojo();
            detectedAddressValue.setLatitude("" + addresses.get(0).getLatitude());
            detectedAddressValue.setLongitude("" + addresses.get(0).getLongitude());
            detectedAddressValue.setAddress(
                    addresses.get(0).getAddressLine(0)
            );
            detectedAddressValue.setFullAddress(
                    addresses.get(0).getAddressLine(0)
                            + ", "
                            + addresses.get(0).getLocality()
                            + ", "
                            + addresses.get(0).getCountryName());
            detectedAddressValue.setCountryName(
                    addresses.get(0).getCountryName()
            );
            // handle detected data once.
            if (awaitingFirstFix) {
                // Only the first usable fix replaces the current location and refreshes the page,
                // unless the user picked an address before it. Later fixes just update
                // detectedAddressValue and the change-location button. applyCurrentLocation also
                // clears awaitingFirstFix.
                applyCurrentLocation();
                awaitingFirstFix = false;
                refreshHome();
            }
            // Runs for every fix. Right after the first fix the two addresses match, so the
            // distance is 0 or NaN and the button stays hidden.
            updateLocationButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first result, the fine-location permission, is checked. On a grant,
     * requestLocationAccess runs again and can now reach connect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("HomeFragment", "Permission val1");
        switch (requestCode) {
            case 400:
                Log.d("HomeFragment", "Permission val2");
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("HomeFragment", "Permission val3");
                    requestLocationAccess();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the settings API whether high-accuracy location is available. The result starts
     * updates, shows the system resolution dialog under code 400, or falls back to the saved
     * location. The request built here stays in locationRequest, so startLocationUpdates reuses
     * its 3 s interval instead of building its own.
     */
    protected void checkLocationSettings() {
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build()).setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult settingsResult) {
                settingsResult.getStatus(); // Get status
                settingsResult.getLocationSettingsStates(); // Get settings states
                switch (settingsResult.getStatus().getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // At this point we can request location updates
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by call startResolutionForResult(), and wait for response
                            settingsResult.getStatus().startResolutionForResult(activity, 400);
                        } catch (IntentSender.SendIntentException ex) {
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        restoreSavedLocation();
                        break;
                }
            }
        });
    }

    /**
     * Builds a request on first use (30 s interval, 5 s fastest) unless checkLocationSettings
     * already made one. It checks permission the same way as requestLocationAccess, then
     * subscribes this fragment. Exceptions such as a null or unconnected client are only printed.
     */
    protected void startLocationUpdates() {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30000);
            locationRequest.setFastestInterval(5000);
        }
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(activity,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(activity,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                ) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION}, 400);
                    return;
                }
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses LocationBottomSheet2 if it is showing, hands currentAddressValue to each adapter
     * that exists, and asks for iCare banners for the new coordinates. Adapters may be null when
     * this runs from requestLocationAccess during onCreateView, before setupAdapters.
     */
    private void updateAdaptersLocation(LatLng newLatLng) {
        try {
            locationTracker.dismiss();
        } catch (Exception ignore) {

        }
        if (activity != null) {
            if (brandAdapter != null)
                brandAdapter.setLocation(currentAddressValue);
            if (planServiceAdapter != null)
                planServiceAdapter.setLocation(currentAddressValue);
            if (headerAdapter != null)
                headerAdapter.setLocation(currentAddressValue);
            if (unplannedAdapter != null)
                unplannedAdapter.setAddress(currentAddressValue);
            if (headerCategoryAdapter != null)
                headerCategoryAdapter.setLocation(currentAddressValue);
            if (portfolioAdapter != null)
                portfolioAdapter.setAddress(currentAddressValue);
            if (batteryAdapter != null)
                batteryAdapter.setAddress(currentAddressValue);
            if (spareAdapter != null)
                spareAdapter.setGoogleAddress(currentAddressValue);
            if (tyreAdapter != null)
                tyreAdapter.setAddress(currentAddressValue);
            if (bannerAdapter != null) {
                bannerAdapter.setAddress(currentAddressValue);
                // fetchIcareBanners refills the same banners list whichever adapter triggers it;
                // it reads currentAddressValue when the request is sent.
                fetchIcareBanners();
            }
            if (portfolioCategoryAdapter != null) {
                portfolioCategoryAdapter.setAddress(currentAddressValue);
                fetchIcareBanners();
            }
        }
    }

    /**
     * Finds the views and creates the adapters that need neither the vehicle nor the location:
     * portfolio categories, reviews, services, brands, planning and nearby headers. The
     * three-column portfolio grid and four-column emergency grid are configured here.
     * setupAdapters adds the rest once the vehicle is loaded.
     */
    private void bindViews(View rootView) {

        // init text views.
        bannerPager = (ViewPager) rootView.findViewById(R.id.viewpagerICareBanner);
        portfolioHeaderText = (TextView) rootView.findViewById(R.id.txt_header_portfolio);
        tyreHeaderText = (TextView) rootView.findViewById(R.id.txt_header_tyre);
        batteryHeaderText = (TextView) rootView.findViewById(R.id.txt_header_battery);
        liveTitleText = (TextView) rootView.findViewById(R.id.live_title);
        reviewTitleText = (TextView) rootView.findViewById(R.id.txtHeaderReviewTitle);

        tyreHeaderImage = (ImageView) rootView.findViewById(R.id.img_header_tyre);
        batteryHeaderImage = (ImageView) rootView.findViewById(R.id.img_header_battery);
        portfolioHeaderImage = (ImageView) rootView.findViewById(R.id.img_header_portfolio);

        bannerDots = (TabLayout) rootView.findViewById(R.id.tabDots);
        // The dots only reflect the pager position set up in setupAdapters; taps on them do
        // nothing.
        bannerDots.setEnabled(false);
        bannerDots.setClickable(false);

        iBannerLayout = rootView.findViewById(R.id.layoutiBanner);
        searchLayout = rootView.findViewById(R.id.layoutSearch);
        contentLoader = rootView.findViewById(R.id.loaderImartContent);
        bannerContainer = (LinearLayout) rootView.findViewById(R.id.randomBanner4);

        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(R.id.shrimmer);
        careImage = (ImageView) rootView.findViewById(R.id.imgHeaderCare);
        referImage = (ImageView) rootView.findViewById(R.id.imgReferImg);

        batteryRecycler = (RecyclerView) rootView.findViewById(R.id.recBrandBattery);
        emergencyRecycler = (RecyclerView) rootView.findViewById(R.id.recHeaderEmergencyService);
        tyreRecycler = (RecyclerView) rootView.findViewById(R.id.recBrandTyre);
        spareRecycler = (RecyclerView) rootView.findViewById(R.id.recSpare);
        portfolioRecycler = (RecyclerView) rootView.findViewById(R.id.recportfolio);
        portfolioCategories = new ArrayList<>();

        portfolioCategoryAdapter = new PortfolioAdapter(portfolioCategories, getActivity(), locationPromptListener);
        portfolioLayoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
        portfolioRecycler.setLayoutManager(portfolioLayoutManager);
        portfolioRecycler.setAdapter(portfolioCategoryAdapter);
        emergencyRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        batteryRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        tyreRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        spareRecycler.setLayoutManager(new LinearLayoutManager(activity));


        addressText = (TextView) rootView.findViewById(R.id.txtLocationsAdd);
        titleText = (TextView) rootView.findViewById(R.id.txtBannerHeader);
        vehicleNameSearchText = (TextView) rootView.findViewById(R.id.txtVehicleSearchName);
        headListText = (TextView) rootView.findViewById(R.id.txtHeadList);
        currentVehicleText = (TextView) rootView.findViewById(R.id.txtCurrentVehicleName);
        liveLabelText = (TextView) rootView.findViewById(R.id.txtLableLive);

        searchHintText = (FadingTextView) rootView.findViewById(R.id.txtSearchHint);

        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "montserratlight.ttf");
        searchHintText.setTypeface(typeFace);


        addressText.setSelected(true);
        locationView = rootView.findViewById(R.id.viewLocation);
        shimmerView = rootView.findViewById(R.id.view_shimmer);
        rootView.findViewById(R.id.view_main_screen);
        secondScreen = rootView.findViewById(R.id.view_second_screen);


        liveDotView = rootView.findViewById(R.id.view_live_dot);
        liveTicker = (TickerLiveEquiries) rootView.findViewById(R.id.txt_enq_live);

        // Passing null gives the ticker and title a starting value before the first LIVE_ENQUIRIES
        // event arrives.
        int value = UiHelper.resolveLiveCount(getActivity(), null);
        liveTicker.setValue(value);
        liveTitleText.setText(UiHelper.getLiveTitle(getActivity()));
        loaderScreen = rootView.findViewById(R.id.view_loader_screen);

        vehicleImage = (ImageView) rootView.findViewById(R.id.btnSelectVehicle);
        kickEvBanner = (ImageView) rootView.findViewById(R.id.kickevbanner);
        unplannedRecycler = (RecyclerView) rootView.findViewById(R.id.recUnplaningService);

        serviceRecycler = (RecyclerView) rootView.findViewById(R.id.recService);
        reviewRecycler = (RecyclerView) rootView.findViewById(R.id.recReviewRating);

        this.mainLineBanner = rootView.findViewById(R.id.main_line_banner);
        this.parentLineBanner = rootView.findViewById(R.id.parent_line_banner);

        locationChangeButton = rootView.findViewById(R.id.btnLoctionChangeDetect);
        // The button hides itself and applies the detected fix. Only the adapters and iCare
        // banners update; the home content is not reloaded here.
        locationChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationChangeButton.setVisibility(View.GONE);
                applyCurrentLocation();
            }
        });


        // moves the indicator line along with the horizontal scroll position
        serviceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Largest horizontal scroll range seen so far. Keeping the maximum stops the indicator
            // from jumping when items measure shorter during scrolling.
            int maxRange = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int range = recyclerView.computeHorizontalScrollRange();
                if (range > maxRange)
                    maxRange = range;
                int scrolledNow = recyclerView.computeHorizontalScrollOffset();
                int scrollable = recyclerView.computeHorizontalScrollExtent();
                // For example, a range of 3000 px with a 1000 px viewport and 1000 px scrolled
                // gives 1000 / (3000 − 1000) = 0.5. On a 200 px track with a 50 px line, that
                // translates the line by 75 px.
                double floatPercentage = ((double)scrolledNow * 1.0f / ((double)maxRange - scrollable));
                float deslocamento = parentLineBanner.getWidth() - mainLineBanner.getWidth();
                mainLineBanner.setTranslationX(deslocamento * (float) floatPercentage);
            }
        });

        headerList = (RecyclerView) rootView.findViewById(R.id.recHeaderList);
        headerList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        headerAdapter = new NearbyHeaderAdapter(getActivity(), locationPromptListener);
        headerList.setAdapter(headerAdapter);
        rootView.findViewById(R.id.txtNearbyOffers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the nearby cards: offers need a location, else the user is asked for one.
                if (currentAddressValue != null) {
                    Intent intent = new Intent(activity, OfferActivity.class);
                    intent.putExtra("lat", currentAddressValue.getLatitude());
                    intent.putExtra("long", currentAddressValue.getLongitude());
                    startActivity(intent);
                } else locationPromptListener.onDismiss();
            }
        });
        portfolioServicesList = (RecyclerView) rootView.findViewById(R.id.recPortfolioServices);
        portfolioServicesList.setLayoutManager(new LinearLayoutManager(activity));
        portfolioServicesList.setHasFixedSize(false);
        portfolioServicesList.setNestedScrollingEnabled(false);

        // Shares bannerItems by reference. loadBanners refills that list and autoScrollService
        // scrolls serviceRecycler through it.
        horizontalBannerAdapter = new BannerAdapter2(activity, bannerItems);

        //Reviews
        reviews = new ArrayList<>();
        reviewAdapter = new ReviewAdapter(getActivity(), reviews);
        reviewRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        reviewRecycler.setAdapter(reviewAdapter);




        //Review end
        portfolioAdapter = new ServiceListAdapter(activity, portfolioList, locationPromptListener);
        portfolioServicesList.setAdapter(portfolioAdapter);
        unplannedAdapter = new ServiceAdapter2(activity, locationPromptListener);
        headerCategoryAdapter = new OtherServiceAdapter(activity,
                locationPromptListener,
                headerCategories);
        RecyclerView otherServiceRecycler = (RecyclerView) rootView.findViewById(R.id.recOtherServiceCategory);
        otherServiceRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        otherServiceRecycler.setAdapter(headerCategoryAdapter);
        unplannedRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        unplannedRecycler.setAdapter(unplannedAdapter);
        LinearLayoutManager serviceLayoutManager = new LinearLayoutManager(
                getActivity(), RecyclerView.HORIZONTAL, false);
        serviceRecycler.setLayoutManager(serviceLayoutManager);

        serviceRecycler.setAdapter(horizontalBannerAdapter);

        popularBrandsRecycler = (RecyclerView) rootView.findViewById(R.id.recPopularBrands);
        brandAdapter = new PopularBrandAdapter(activity, locationPromptListener);
        LinearLayoutManager brandLayoutManager = new LinearLayoutManager(
                activity, RecyclerView.HORIZONTAL, false
        );
        popularBrandsRecycler.setLayoutManager(brandLayoutManager);
        popularBrandsRecycler.setAdapter(brandAdapter);
        ImageView backButton = (ImageView) rootView.findViewById(R.id.backArrow);
        planRecycler = (RecyclerView) rootView.findViewById(R.id.recPlanService);
        planServiceAdapter = new PlanningAdapter(activity, locationPromptListener);
        // Planned services appear in a two-column grid; loadServices supplies their items.
        GridLayoutManager planningManager = new GridLayoutManager(getActivity(), 2);
        planRecycler.setLayoutManager(planningManager);
        planRecycler.setAdapter(planServiceAdapter);
    }

    /**
     * mainLineBanner is the moving indicator inside the parentLineBanner track. The scroll
     * listener in bindViews shifts it by the width difference of the two views.
     */
    private View mainLineBanner;
    private View parentLineBanner;

    private ImageView vehicleImage;

    private ViewPager bannerPager;
    private ImageView kickEvBanner;

    /**
     * Inverse of toRadians; distanceMiles uses it to turn the acos angle into degrees.
     */
    private double toDegrees(double radian) {
        return radian * 180 / Math.PI;
    }

}
