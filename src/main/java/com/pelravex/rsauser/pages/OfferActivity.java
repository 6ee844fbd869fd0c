/*
 * Shows nearby workshop offers for a location passed in through the launching intent's "lat" and
 * "long" extras, both as map markers and as rows in a bottom-sheet list. onCreate binds the views
 * and creates the adapter, then requests the map asynchronously. Only when onMapReady delivers the
 * map does loadOffers post the coordinates as a JSON body with Volley. A successful reply replaces
 * the shared workshops list: showWorkshops turns it into markers tagged with their list index, and
 * the adapter reads it for its rows, so a marker tap can scroll the list to the matching row. The
 * outcome of each request switches the loader, the no-service view and the bottom sheet.
 */
package com.pelravex.rsauser.pages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.PlacesAutoAdapter;
import com.pelravex.rsauser.customviews.LinearLayoutManagerWithSmoothScroller;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.WorkshopPojo;
import com.pelravex.rsauser.utils.ActivityHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class OfferActivity extends AppCompatActivity implements OnMapReadyCallback {
    View backArrow;
    View changeLocationView;
    View noServiceView;
    View loader;
    View changeButton;
    View specialOfferView;
    GoogleMap map;
    RecyclerView bottomSheetRecycler;
    OfferAdapter adapter;
    /**
     * Shared by showWorkshops and OfferAdapter. The adapter reads this field on every call, so
     * replacing the reference after a response is enough for it to see the new rows.
     */
    ArrayList<WorkshopPojo> workshops = new ArrayList<>();
    private LinearLayout bottomSheet;

    /**
     * Adds a marker with the bundled marker drawable, title and snippet at the given coordinates,
     * and returns it so the caller can tag it. map must already be set by onMapReady.
     */
    private Marker addMarker(double lat, double lng, String title, String des) {
        BitmapDescriptor descriptor;
        MarkerOptions options;
        descriptor = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        options = new MarkerOptions();
        options.position(new LatLng(lat, lng));
        options.title(title);

        // Places the point 20% in from the icon's left edge and 20% down from its top on the
        // coordinates, instead of the default bottom centre.
        options.anchor(0.2f, 0.2f);

        options.snippet(des);
        options.icon(descriptor);
        return map.addMarker(options);
    }

    /**
     * Posts the coordinate strings and updates the screen from the reply. It is only called from
     * onMapReady, because the reply goes on to draw markers on map.
     */
    private void loadOffers(String lat, String lng) {
        // Hides any earlier no-service message and shows the loader while the request is in
        // flight.
        noServiceView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);

        // The body comes from getBody below rather than from
        // form params.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.company.example/user/v2/nearbyOffers", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // Parsing here throws for a body that is not a JSON object, which sends
                    // control to the catch below with a toast instead of a Gson result.
                    JSONObject jsonObject = new JSONObject(response);
                    ResponsePojo responsePojo = new Gson().fromJson(response, ResponsePojo.class);
                    if (responsePojo.getIsSuccess()) {
                        TypeToken<ArrayList<WorkshopPojo>> token = new TypeToken<ArrayList<WorkshopPojo>>() {
                        };
                        workshops.clear();
                        // The response field is written back to JSON and read again with the
                        // token, so its elements come out as WorkshopPojo. The result replaces the
                        // workshops reference instead of filling the cleared list.
                        workshops = new Gson().fromJson(new Gson().toJson(responsePojo.getResponse()), token.getType());


                        loader.setVisibility(View.GONE);
                        // Runs before the visibility checks, so an empty list still clears old
                        // markers and refreshes the adapter to zero rows.
                        showWorkshops( workshops);
                        if (!workshops.isEmpty()) {
                            noServiceView.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.VISIBLE);
                        } else {
                            // An empty list means the server answered but found nothing, so the
                            // no-service view replaces the bottom sheet.
                            noServiceView.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);
                            bottomSheet.setVisibility(View.GONE);
                        }
                    } else {
                        // A reply flagged unsuccessful is handled the same way as an empty result.
                        noServiceView.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);
                        bottomSheet.setVisibility(View.GONE);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while parsing or drawing ends here. The loader is hidden and
                    // the exception text is toasted, while the other views keep their earlier
                    // state.
                    loader.setVisibility(View.GONE);
                    Toast.makeText(OfferActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // Network failures and timeouts land here once the retry below is used up, with a
                // generic server-error message.
                loader.setVisibility(View.GONE);
                Toast.makeText(OfferActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public byte[] getBody() {

                try {
                    // The body is a JSON object with latitude and longitude as the strings
                    // received from the intent, e.g. {"latitude":"12.97","longitude":"77.59"}.
                    JSONObject params = new JSONObject();
                    params.put("latitude", lat);
                    params.put("longitude", lng);
                    return params.toString().getBytes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only if building the JSON failed, in which case the request goes out
                // with an empty body.
                return "".getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Declares the body as JSON so it is not sent as form data.
                return "application/json";
            }
        };
        // Uses a 2500 ms timeout with one retry. With a multiplier of 1.0, Volley raises the
        // retry's timeout to 5000 ms, so a silent server fails after about 7.5 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(this);

        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Replaces all markers with one per workshop and tells the adapter the list changed. The
     * parameter is the same list the adapter reads.
     */
    private void showWorkshops(ArrayList<WorkshopPojo> workshops) {
        // Clearing first keeps markers from a previous response off the map, so no tag points past
        // the end of the new list.
        map.clear();
        for (int i = 0; i < workshops.size(); i++) {
            WorkshopPojo workshop = workshops.get(i);
            Marker marker = addMarker(workshop.getLatitude(), workshop.getLongitude(),
                    workshop.getName(), workshop.getAddress());
            // the tag keeps the list position so a marker click can scroll the bottom sheet
            marker.setTag(i);
        }
        if (!workshops.isEmpty()) {
            // Centres on the first workshop at zoom 12 rather than fitting all markers, so other
            // workshops may lie outside the view.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(workshops.get(0).getLatitude(), workshops.get(0).getLongitude()), 12.0f));
        }
        adapter.notifyDataSetChanged();


    }

    private void initServices() {
        new ActivityHelper(this);

        new PlacesAutoAdapter(this);
    }

    private void initViews() {
        backArrow = findViewById(R.id.backArrow);
        changeLocationView = findViewById(R.id.viewChangeLocation);
        noServiceView = findViewById(R.id.viewNoServiceFound);
        loader = findViewById(R.id.loder);
        changeButton = findViewById(R.id.viewChange);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        specialOfferView = findViewById(R.id.specialOffer);
        specialOfferView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so unlike the row
                // call buttons it needs no CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "5550100100"));
                startActivity(intent);
            }
        });
        changeLocationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        bottomSheet = findViewById(R.id.bottom_sheet);
        BottomSheetBehavior.from(bottomSheet);
        bottomSheetRecycler = findViewById(R.id.recBottomSheet);
        // The smooth-scrolling layout manager serves the marker-click scroll set up in onMapReady.
        bottomSheetRecycler.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));

        // Created here, before initMap runs, so it already exists when the first response calls
        // notifyDataSetChanged.
        adapter = new OfferAdapter();
        bottomSheetRecycler.setAdapter(adapter);
    }

    private void initMap() {
        // The cast expects a SupportMapFragment under this id in the layout. getMapAsync then
        // calls onMapReady on the main thread.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.nearByWorkMAp);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored first, since both the listener and loadOffers below lead to code that uses map.
        map = googleMap;
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // The tag is the index set in showWorkshops. A marker without an int tag
                    // throws here, and the catch just skips the scroll.
                    int position = (int) marker.getTag();
                    bottomSheetRecycler.smoothScrollToPosition(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false keeps the map's default behaviour of centring on the marker and
                // opening its info window, in addition to the scroll.
                return false;
            }
        });
        // Fetching starts only now, so a reply cannot arrive before there is a map to draw on.
        loadOffers(getIntent().getStringExtra("lat"),getIntent().getStringExtra("long"));

    }

    public boolean hasLocationPermission() {
        // True only while fine location is granted; coarse location alone does not count.
        return checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        initViews();
        initMap();
        initServices();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Checked on every resume, so revoking location while the app is in the background sends
        // the user to SplashActivity. This activity is not finished and stays on the back stack.
        if (!hasLocationPermission()) {
            startActivity(new Intent(OfferActivity.this, SplashActivity.class));
        }
    }


    /**
     * Rows come straight from the outer workshops field, so changes there show after
     * notifyDataSetChanged.
     */
    class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {
        /**
         * Obtained once when the adapter is created, and used by every bind.
         */
        TypedArray colors = getResources().obtainTypedArray(R.array.dark_material_color_array);

        @Override
        public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(OfferActivity.this).inflate(R.layout.offer_adapter_layout, parent, false);
            return new OfferViewHolder(view);
        }

        @Override
        public void onBindViewHolder(OfferViewHolder holder, final int position) {

            final WorkshopPojo workshop = workshops.get(position);
            // Draws a fresh random index in 0..length-1 on every bind, so a row's colour changes
            // each time it is rebound while scrolling. Color.BLACK is used for an entry that is
            // not a colour.
            int color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            holder.shopNameLayout.setBackgroundColor(color);
            holder.shopTitle.setText(workshop.getOfferTitle());
            holder.ratingText.setText(""+workshop.getRating());
            holder.offerName.setText(workshop.getOfferDescription());
            holder.address.setText(workshop.getWorkshopName());
            holder.offerName.setSelected(true);
            // Both branches set the rating because holders are recycled. A null rating shows one
            // star rather than a previous row's value.
            if (workshop.getRating()!=null){
                holder.ratingBar.setRating(Float.parseFloat(String.valueOf(workshop.getRating())));
            }else {
                holder.ratingBar.setRating(1);
            }
            // Needs a non-empty workshop name; its first character is used as the shop initial.
            holder.shopInitial.setText(String.valueOf(workshop.getWorkshopName().charAt(0)));

            holder.callView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a non-empty mobile number leads to a call; otherwise the tap does
                    // nothing.
                    if (workshop.getMobile()!= null && !workshop.getMobile().equals("")){
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + workshop.getMobile()));
                        // Without CALL_PHONE, this tap only asks for the permission under request
                        // code 55 and places no call. A tap made after it is granted makes the
                        // call.
                        if (ContextCompat.checkSelfPermission(OfferActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(OfferActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 55);
                        } else {
                            startActivity(callIntent);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return workshops.size();
        }

        /**
         * Looks up the row's views once, so binding only sets values.
         */
        public class OfferViewHolder extends RecyclerView.ViewHolder {
            TextView shopTitle, offerName, address, shopInitial;
            View callView;
            RatingBar ratingBar;
            RelativeLayout shopNameLayout;
            TextView ratingText;

            public OfferViewHolder(View itemView) {
                super(itemView);
                shopTitle = itemView.findViewById(R.id.txtShopTitle);
                offerName = itemView.findViewById(R.id.txtOfferName);
                address = itemView.findViewById(R.id.txtAddress);
                shopInitial = itemView.findViewById(R.id.txtShopTitleFirstName);
                ratingBar = itemView.findViewById(R.id.rating);
                shopNameLayout = itemView.findViewById(R.id.imgShopName);
                ratingText = itemView.findViewById(R.id.txtRating);
                callView = itemView.findViewById(R.id.viewCall);

            }
        }
    }
}
