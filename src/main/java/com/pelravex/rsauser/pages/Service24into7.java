/*
 * Runs an emergency assistance screen where the user picks a service from a grid, enters a phone
 * number and a comment, and posts a request tagged with the device's current position. onCreate
 * binds the views, attaches a two-page ViewPager, starts the map and fetches the service list.
 * When the map is ready, connectLocationClient starts the location client, and each location fix
 * sets currentLatLng, which the submit button needs before buildEnquiryJson and submitEnquiry send
 * the request. serviceList is shared by the grid adapter and loadSelectedService, and the page-two
 * views exist only after the pager has built that page.
 */
package com.pelravex.rsauser.pages;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pojo.EnquiryModel;
import com.pelravex.rsauser.pojo.Geo;
import com.pelravex.rsauser.pojo.ServicePojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.EmergencyDialog;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Service24into7 extends AppCompatActivity implements ServiceAdapter.OnServiceSelectedListener,OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener,EmergencyDialog.RefreshListener {

    ImageView backArrow;
    Spinner filterSpinner;
    EmergencyDialog loadingDialog;
    ViewPager pager;
    RecyclerView serviceRecycler;
    ServiceAdapter serviceAdapter;
    ImageView currentServiceImage;
    TextView currentServiceText;
    /**
     * Starts as an empty ServicePojo, so loadSelectedService still reads its name and image when
     * the intent's id matches no fetched entry.
     */
    ServicePojo selectedService = new ServicePojo();
    View callView;
    View loaderView;
    ServicePagerAdapter pagerAdapter;
    ServiceSpinnerAdapter spinnerAdapter;
    /**
     * The one list the grid adapter is built on; fetchServices refills it in place, so this
     * reference, handed to ServiceAdapter in configurePage, must not be reassigned.
     */
    ArrayList<ServicePojo> serviceList = new ArrayList<>();

    /******************************************************
     *                 Google Api Client
     ******************************************************/
    GoogleMap map;
    GoogleApiClient googleApiClient;
    ImageView refreshLocationIcon;
    LocationRequest locationRequest;
    /**
     * Used only in onConnected to choose between requesting updates straight away and first
     * running the settings check.
     */
    Location lastLocation;
    Address currentAddress;
    /**
     * Stays null until the first onLocationChanged; the submit click stops while it is null, and
     * buildEnquiryJson reads it for the geo point.
     */
    LatLng currentLatLng;
    double latitude;
    double longitude;
    /******************************************************
     *                    Page 2
     ******************************************************/
    View backToServiceView;
    /**
     * These page-two views are null until the pager instantiates position 1, which is why
     * onServiceSelected and loadSelectedService test currentServiceText before using them.
     */
    EditText callPhoneEdit;
    TextView submitView;
    EditText commentEdit;

    /**
     * Registered in connectLocationClient and unregistered in onDestroy; when location providers
     * are switched on or off it asks for location updates again, which is how a fix arrives after
     * the user enables location from the settings dialog.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {

                requestLocation();
            }

        }
    };

    /**
     * Serves two fixed pages, the service grid at 0 and the request form at 1; instantiateItem
     * both inflates and wires a page, so activity fields such as serviceAdapter and submitView are
     * assigned only when the ViewPager builds that page.
     */
    public class ServicePagerAdapter extends PagerAdapter {

        Activity activity;

        public ServicePagerAdapter(Activity activity) {

            this.activity = activity;
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in createPageView and configurePage; any other
            // position yields no view.
            return 2;
        }

        private View createPageView(int position, ViewGroup container) {

            switch (position)
            {
                case 0: {

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    return inflater.inflate(R.layout.service247_pager1, container, false);
                }

                case 1: {

                    LayoutInflater inflater = LayoutInflater.from(activity);
                    return inflater.inflate(R.layout.service247_pager2, container, false);
                }
            }

            return null;
        }

        /**
         * Each call reassigns the activity's fields, so when the pager rebuilds a page the fields
         * point at the new views, and a rebuilt page 0 gets a fresh ServiceAdapter over the same
         * serviceList, without the selection stored in the old adapter instance.
         */
        private void configurePage(View pageView, int position) {

            switch (position)
            {
                case 0: {

                    serviceRecycler = pageView.findViewById(R.id.recService);
                    serviceAdapter = new ServiceAdapter(activity,serviceList);
                    // Lays the services out three per row.
                    serviceRecycler.setLayoutManager(new GridLayoutManager(activity,3));
                    serviceRecycler.setAdapter(serviceAdapter);
                    break;
                }

                case 1: {

                    backToServiceView = pageView.findViewById(R.id.backToService);
                    callPhoneEdit = pageView.findViewById(R.id.callPhone);

                    // Prefills the phone field from the stored user, kept as Gson JSON under the
                    // key USERPOJO.
                    if (new PreferenceHelper(activity).hasKey("USERPOJO"))
                    {
                        UserPojo userPojo = new Gson().fromJson(new PreferenceHelper(activity)
                                .getString("USERPOJO"), UserPojo.class);
                        callPhoneEdit.setText(userPojo.getMobile());
                    }

                    submitView = pageView.findViewById(R.id.submit);
                    commentEdit = pageView.findViewById(R.id.edtComment);
                    currentServiceImage = pageView.findViewById(R.id.imgCurrentService);
                    currentServiceText = pageView.findViewById(R.id.txtCurrentService);

                    callPhoneEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                            // Only a length of exactly ten colours the button as active: nine or
                            // eleven characters give the grey style, while the submit check below
                            // rejects only fewer than ten after trimming.
                            if (callPhoneEdit.getText().toString().length() == 10)
                            {
                                submitView.setBackgroundColor(activity.getResources()
                                        .getColor(R.color.colorAccent));
                                submitView.setTextColor(
                                        activity.getResources().getColor(R.color.colorWhite)
                                );
                            }
                            else
                            {
                                submitView.setBackgroundColor(activity.getResources()
                                        .getColor(R.color.light_gray));
                                submitView.setTextColor(
                                        activity.getResources().getColor(R.color.black)
                                );
                            }
                        }
                    });

                    backToServiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            showServicesPage();
                        }
                    });

                    submitView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The checks run in order (location known, service chosen, phone
                            // length, nonzero latitude, network and services loaded), and each
                            // failure shows a toast or dialog and returns, so submitEnquiry runs
                            // only when all pass.
                            if (currentLatLng == null)
                            {
                                Toast.makeText(Service24into7.this, "We Are Unable to getting your location...please wait moment", Toast.LENGTH_SHORT).show();
                                // Clicking the refresh icon plays its rotation and refetches
                                // services if none are loaded; it does not itself request a new
                                // location.
                                refreshLocationIcon.performClick();
                                return;
                            }
                            if (!serviceAdapter.hasSelection())
                            {
                                Toast.makeText(activity, "Choose Service", Toast.LENGTH_SHORT).show();
                                pagerAdapter.showServicesPage();
                                return;
                            }
                                // Trim removes only leading and trailing spaces, so "  12345  "
                                // becomes five characters and is rejected, while inner spaces
                                // still count toward the ten.
                                if (callPhoneEdit.getText().toString().trim().equals("") ||
                                        callPhoneEdit.getText().toString().trim().length() < 10)
                                {
                                    Toast.makeText(Service24into7.this, "Invalid Mobile Number", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // A latitude of exactly zero is taken as a failed fix rather than
                                // a real position.
                                if (currentLatLng.latitude == 0) {
                                    Toast.makeText(Service24into7.this, "Location Error", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // An empty spinner means no fetch has succeeded yet; the dialog is
                                // shown instead, and the activity implements its RefreshListener,
                                // whose onRefresh fetches services again.
                                if (!NetworkHelper.isConnected(Service24into7.this) || spinnerAdapter.getCount() == 0) {

                                    loadingDialog.show();
                                    return;
                                }

                                submitEnquiry();

                        }
                    });
                    break;
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page view itself is the key returned to the pager, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to a View.
            View pageView = createPageView(position,container);
            configurePage(pageView,position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * runOnUiThread runs the page switch at once when already on the UI thread and posts it
         * otherwise, so both helpers can be called from Volley or location callbacks.
         */
        public void showCurrentServicePage() {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    pager.setCurrentItem(1);
                }
            });
        }

        public void showServicesPage() {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    pager.setCurrentItem(0);
                }
            });
        }
    }

    @Override
    public void onServiceSelected(int position) {

        selectedService = serviceList.get(position);
        pagerAdapter.showCurrentServicePage();
        if (currentServiceText != null)
        {
            // The image address is a fixed base followed by the service's getFillImg path.
            Glide.with(this).load("https://www.assist-service.example/"+
                    selectedService.getFillImg())
                    .into(currentServiceImage);
            currentServiceText.setText(selectedService.getName());
        }
    }

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; it also
     * creates loadingDialog, used later by the submit check.
     */
    void bindViews()
    {
        loadingDialog = new EmergencyDialog(this);
        loaderView = findViewById(R.id.viewLoader);
        callView = findViewById(R.id.view_call);
        filterSpinner = findViewById(R.id.spinnerFilter);
        backArrow = findViewById(R.id.backArrow);
        pager = findViewById(R.id.pager);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        refreshLocationIcon = findViewById(R.id.refreshLocation);
        refreshLocationIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        startLocationAnimation();

                        // Refetches only while the spinner is empty, that is while no fetch has
                        // succeeded yet.
                        if (spinnerAdapter.getCount() == 0)
                        {
                            fetchServices();
                        }
                    }
                });

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_CALL dials at once and needs CALL_PHONE; without it the permission is
                // requested with code 55 and no call is placed on this tap.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ getResources().getString(R.string.asistant_number)));

                if (ContextCompat.checkSelfPermission(Service24into7.this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Service24into7.this, new String[]{Manifest.permission.CALL_PHONE},
                            55);
                    return;
                }else {
                    startActivity(intent);


                }

            }
        });
    }

    /**
     * The map arrives asynchronously in onMapReady, which is also what starts the location chain,
     * so no location is requested before the map exists.
     */
    private void initMap() {

        SupportMapFragment supportMapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.mapContactus);
        supportMapFragment.getMapAsync(this);
    }

    /**
     * Runs after each successful fetch. It compares the intent's id with each entry's getId and
     * stops at the first match, marking it selected and storing its index in the adapter; for ids
     * "3","7" and an extra of "7" that index is 1. Page one is shown whenever the extra is
     * present, even with no match.
     */
    private void loadSelectedService() {

        if (getIntent().hasExtra(RequestKeys.SERVICE_SELECT_ID) &&
                serviceList != null)
        {
            String selectedId = getIntent().getStringExtra(RequestKeys.SERVICE_SELECT_ID);
            for (int i=0;i<serviceList.size();i++)
            {
                if (selectedId.equals(serviceList.get(i).getId()))
                {
                    selectedService = serviceList.get(i);
                    selectedService.is_selected = true;
                    serviceAdapter.selectedPosition = i;
                    break;
                }
            }
            pagerAdapter.showCurrentServicePage();

            if (currentServiceText != null)
            {
                Glide.with(this).load("https://www.assist-service.example/"+
                        selectedService.getFillImg())
                        .into(currentServiceImage);
                currentServiceText.setText(selectedService.getName());
            }
        }
    }

    /**
     * Called from onMapReady and again after a location permission is granted. The client is built
     * only once, but the providers receiver is registered on every call. When neither location
     * permission is held, it requests both with code 400 and returns, and
     * onRequestPermissionsResult calls it again.
     */
    private void connectLocationClient() {

        registerReceiver(locationReceiver,new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        if (googleApiClient == null) {
            // Create an instance of GoogleAPIClient.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            googleApiClient = builder.build();
        }

        // The request is skipped when either fine or coarse location is already granted; both must
        // be missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    400);
            return;
        }else if(googleApiClient!=null && googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * Must run before anything calls spinnerAdapter.getCount, such as the refresh icon and the
     * submit check; onCreate calls it before fetchServices.
     */
    private void setupSpinner() {

        spinnerAdapter = new ServiceSpinnerAdapter();
        filterSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * Holds its own copy of the services and is used as the loaded-or-not marker through getCount;
     * getView inflates a new row on every call.
     */
    class ServiceSpinnerAdapter extends BaseAdapter {

        ArrayList<ServicePojo> services = new ArrayList<>();

        @Override
        public int getCount() {
            return services.size();
        }

        /**
         * Copies the given entries, so later changes to the caller's list do not reach the
         * spinner.
         */
        public void setServices(ArrayList<ServicePojo> services)
        {
            this.services.clear();
            this.services.addAll(services);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = LayoutInflater.from(Service24into7.this).inflate(R.layout.spinner_service_item,null);
            TextView name = convertView.findViewById(R.id.txtName);
            name.setText(services.get(position).getName());
            return convertView;
        }
    }

    /**
     * Shows the loader and sends a GET whose reply is read as isSuccess plus response.request, an
     * array parsed into ServicePojo. On success the shared list and spinner are filled and the
     * intent's selection is applied; a false isSuccess shows the server's message. A parse
     * exception hides the loader and shows server_error, while a network error only hides the
     * loader.
     */
    private void fetchServices() {

        loaderView.setVisibility(View.VISIBLE);
        Request<String> stringRequest = new StringRequest(Request.Method.GET,
                "https://www.assist-service.example/user/v2/get_24into7Services",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            boolean isSuccess = jsonObject.getBoolean("isSuccess");

                            if (isSuccess) {

                                // The anonymous TypeToken subclass keeps the generic element type
                                // so Gson builds ServicePojo objects rather than plain maps.
                                TypeToken<ArrayList<ServicePojo>> token = new TypeToken<ArrayList<ServicePojo>>() {
                                };
                                ArrayList<ServicePojo> services = new Gson().fromJson(
                                        String.valueOf(jsonObject.getJSONObject("response")
                                                .getJSONArray("request")), token.getType());

                                // serviceList is refilled in place, as is the spinner's copy.
                                // The grid adapter holds the same list, so a notify is enough.
                                serviceList.clear();
                                serviceList.addAll(services);
                                // Assumes page zero has already been built so serviceAdapter
                                // exists when the reply arrives.
                                serviceAdapter.notifyDataSetChanged();

                                spinnerAdapter.setServices(services);
                                loaderView.setVisibility(View.GONE);
                                loadSelectedService();

                            }else {

                                Toast.makeText(Service24into7.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                loaderView.setVisibility(View.GONE);
                            }
                        }catch (Exception e){

                            loaderView.setVisibility(View.GONE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Toast.makeText(Service24into7.this, Service24into7.this.getResources().
                                        getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loaderView.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }){

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Sets a 2500 ms initial timeout and takes the retry count and backoff multiplier from
        // Volley's defaults.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        RequestQueue requestQueue = Application.requestQueue(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Purely visual: a toast and one half turn of the refresh icon around its centre over 500 ms,
     * not repeated.
     */
    private void startLocationAnimation() {

        Toast.makeText(this, "Fetching Current Location...", Toast.LENGTH_SHORT).show();
        RotateAnimation rotate = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        rotate.setInterpolator(new LinearInterpolator());
        refreshLocationIcon.startAnimation(rotate);
    }

    /**
     * Reads the page-two fields and currentLatLng, so it is valid only after the submit checks
     * have passed; the user id falls back to an empty string when no user is stored.
     */
    private String buildEnquiryJson() {

        EnquiryModel enquiryModel = new EnquiryModel();

        String userId = "";
        if (new PreferenceHelper(this).hasKey("USERPOJO"))
        {
            UserPojo userPojo = new Gson().fromJson(new PreferenceHelper(this)
                    .getString("USERPOJO"), UserPojo.class);
            userId = userPojo.getId();
        }

        enquiryModel.setUserId(userId);
        enquiryModel.setComment(commentEdit.getText().toString().trim());
        enquiryModel.setMobile(callPhoneEdit.getText().toString().trim());
        // The service type comes from the grid adapter's selection, not from selectedService.
        enquiryModel.setServiceType(serviceAdapter.getSelectedName());

        // GeoJSON point: longitude first, then latitude
        Geo geo = new Geo();
        geo.setCoordinates(Arrays.asList(currentLatLng.longitude,currentLatLng.latitude));
        geo.setType("Point");
        enquiryModel.setGeo(geo);

        return new Gson().toJson(enquiryModel,EnquiryModel.class);
    }

    /**
     * Shows the loader and POSTs the enquiry as JSON. A true isSuccess closes the screen;
     * otherwise the server message is shown. Every path, including the exception and network error
     * paths, hides the loader again.
     */
    private void submitEnquiry() {

        loaderView.setVisibility(View.VISIBLE);

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://www.assist-service.example/user/v2/serviceRequest",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // Hidden before parsing so both outcomes of isSuccess leave the loader
                            // closed.
                            loaderView.setVisibility(View.GONE);
                            JSONObject rootObject = new JSONObject(response);

                            if (rootObject.getBoolean("isSuccess"))
                            {
                                Toast.makeText(Service24into7.this, "We will contact you asap:)", Toast.LENGTH_SHORT).show();
                                finish();
                            }else {

                                Toast.makeText(Service24into7.this, rootObject
                                        .getString("message")+currentLatLng.latitude, Toast.LENGTH_SHORT).show();
                            }

                        }catch (Exception e){

                            loaderView.setVisibility(View.GONE);
                            Toast.makeText(Service24into7.this, e.toString(), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(Service24into7.this, Service24into7.this.getResources().
                        getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                loaderView.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }){
            @Override
            public byte[] getBody()  {

                // If building the JSON throws, this empty string is sent as a zero-length body.
                String requestBody = "";
                try {
                    requestBody = buildEnquiryJson();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        RequestQueue requestQueue = Application.requestQueue(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    @Override
    public void onRefresh()
    {
        fetchServices();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        googleMap.setMapStyle(new MapStyleOptions(getResources()
                .getString(R.string.style_json)));
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        map = googleMap;

        connectLocationClient();
    }

    @Override
    public void onConnected(Bundle connectionHint) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    400);
            return;
        }

        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastLocation != null) {

            requestLocation();
        } else {
            checkLocationSettings();
        }

        requestLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Toast.makeText(this, "GPS suspended", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Asks the settings API whether high-accuracy updates can be served, with the dialog always
     * shown. RESOLUTION_REQUIRED opens the system dialog with code 400, whose result reaches
     * onActivityResult and goes to super; if the user turns location on, the providers broadcast
     * is what calls requestLocation.
     */
    protected void checkLocationSettings() {

        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(3000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> resultPendingResult =
                LocationServices.SettingsApi.checkLocationSettings
                        (googleApiClient, builder.build());

        resultPendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {

                Status status = locationSettingsResult.getStatus();
                locationSettingsResult.getLocationSettingsStates();
                switch (status.getStatusCode()) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        requestLocation();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {

                            status.startResolutionForResult(Service24into7.this, 400);

                        } catch (IntentSender.SendIntentException e) {


                        }
                        break;
                }
            }
        });
    }

    /**
     * currentLatLng is set before geocoding, so submit can go ahead even if the lookup fails.
     * Geocoder.getFromLocation blocks, so it runs on a thread of its own and the marker is moved
     * back on the UI thread. An empty result throws at get(0) and is caught, and the marker then
     * stays where it was.
     */
    @Override
    public void onLocationChanged(Location location) {


        latitude = location.getLatitude();
        longitude = location.getLongitude();
        Log.d("AJ", "Longitude: " + longitude);
        Log.d("AJ", "Latitude: " + latitude);

        currentLatLng = new LatLng(latitude,longitude);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    List<Address> addresses = new Geocoder(Service24into7.this, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    String address = addresses.get(0).getAddressLine(0);
                    final Address found = addresses.get(0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            currentAddress = found;
                            updateMapMarker();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void updateMapMarker() {

        if (map != null && currentAddress != null) {

            String city = currentAddress.getLocality();
            String state = currentAddress.getAdminArea();
            map.clear();
            map.addMarker(new MarkerOptions().title("Your Current Location")
                    .snippet("At :" +city + ", " + state)
                    .position(currentLatLng));

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng,17));


        }
    }



    /**
     * Creates a request with a 30 s interval and 5 s fastest interval only when none exists, so a
     * request already made by checkLocationSettings is reused. Updates go to onLocationChanged.
     * Any exception, such as the client not yet being connected when the providers broadcast
     * arrives, is logged and no updates are requested.
     */
    protected void requestLocation()
    {
        if (locationRequest == null)
        {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30000);
            locationRequest.setFastestInterval(5000);
        }
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        400);
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,locationRequest,this);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case 45:
                break;

            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onBackPressed() {

        if (pager.getCurrentItem() == 1)
        {
            pager.setCurrentItem(0);
        }
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.red_emergency));
        }

        setContentView(R.layout.activity_service24into7);

        // Installs a VM policy with no checks enabled, replacing any VM policy set earlier in the
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        bindViews();

        pagerAdapter = new ServicePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        startLocationAnimation();
        initMap();
        setupSpinner();
        fetchServices();
    }

    @Override
    public void onDestroy() {

         if (googleApiClient !=null && googleApiClient != null) {
            googleApiClient.disconnect();
            googleApiClient.disconnect();
        }
        super.onDestroy();
        try {

            unregisterReceiver(locationReceiver);
        }catch (Exception e){

            e.printStackTrace();
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Request code 400 is shared by connectLocationClient, onConnected and requestLocation. Either
     * result, fine or coarse location, lets connectLocationClient run again. Code 55
     * from the call button is not handled here, so the user has to tap call again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("AJ", "Permission val1");
        if (requestCode == 400)
        {
            Log.d("AJ", "Permission val2");
            if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED))
            {
                Log.d("AJ", "Permission val3");
                connectLocationClient();
            }
            else
            {
                Toast.makeText(this, "Requires Permission to be Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
