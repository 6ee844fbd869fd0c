/*
 * Shows workshops near a location passed in the intent extras "lat", "long", "id" and "tag", both
 * as map markers and as a horizontally scrolled list. Once the map is ready, a JSON POST fetches
 * the workshops into the workshops list, which feeds the adapter and the markers. Each marker's
 * tag is its position in the shown list, so tapping a marker scrolls the list and settling the
 * list moves the camera. A popup of distance and rating chips holds selection flags on shared
 * ItemModel objects, and closing the popup rebuilds the shown list from those flags. workshops
 * keeps the full last result, and filteredWorkshops holds the current filtered view.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.WorkshopAdapter;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.pojo.ItemModel;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.WorkshopPojo;
import com.pelravex.rsauser.utils.ActivityHelper;
import com.pelravex.rsauser.utils.PermissionUtils;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class NearByActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView backArrow;

    TextView toolbarTitle, serviceNameText;
    DiscreteScrollView bottomSheetScroll;

    GoogleMap googleMap;
    /**
     * Rebuilt by addMarkers in the same order as the list last shown, so index i is the marker for
     * adapter position i.
     */
    ArrayList<Marker> markers = new ArrayList<>();

    WorkshopAdapter workshopAdapter;
    /**
     * Full result of the last successful fetch; the filters read from it, and an empty selection
     * shows it again.
     */
    ArrayList<WorkshopPojo> workshops = new ArrayList<>();
    /**
     * The distance adapter holds this same list, so the chips' selection flags live on these
     * ItemModel objects.
     */
    ArrayList<ItemModel> distanceItems = new ArrayList<>();
    ArrayList<ItemModel> ratingItems = new ArrayList<>();


    ArrayList<WorkshopPojo> pendingWorkshops = new ArrayList<>();
    ArrayList<WorkshopPojo> selectedWorkshops = new ArrayList<>();
    /**
     * Cleared at the start of each popup dismissal, then filled by the distance pass and/or the
     * rating pass.
     */
    ArrayList<WorkshopPojo> filteredWorkshops = new ArrayList<>();


    View noServiceFoundView, callUsView, wrongView,
            realityCamView;
    View loader;
    View filterView;
    View clearFilterButton;
    View closeFilterButton;

    RatingFilterAdapter ratingAdapter;
    RecyclerView ratingRecycler;

    DistanceFilterAdapter distanceAdapter;
    RecyclerView distanceRecycler;

    PopupWindow filterPopup;

    RelativeLayout allChip, filterChip;
    TextView allChipText, filterChipText;

    /**
     * Needs googleMap, so it can only run after onMapReady. The 0.2/0.2 anchor puts the point 20%
     * in from the icon's left and top edges on the coordinate.
     */
    private Marker addMarker(double lat, double lng, String title, String desc) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(title);
        markerOptions.anchor(0.2f, 0.2f);

        markerOptions.snippet(desc);
        markerOptions.icon(icon);
        return googleMap.addMarker(markerOptions);

    }

    /**
     * Opens the chip popup directly below the filter chip.
     */
    private void showFilterPopup(View anchor) {
        filterPopup.showAsDropDown(anchor);

    }

    /**
     * Styling only, for the All and Filter toolbar chips. The adapters have their own versions
     * that also touch the model.
     */
    private void deactivateChip(RelativeLayout layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.disable_filter_chip));
        textView.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Keeps the workshops within a selected distance of the given place, then lets the listener
     * add to them and shows the result.
     */
    private void applyFilter(DismissListener dismissListener) {
        // Location.distanceBetween writes the distance in metres into meters[0], so one array is
        // reused for every workshop.
        float[] meters = new float[1];
        for (WorkshopPojo pojo : workshops) {
            // The origin is parsed from the intent extras on each pass. A missing or non-numeric
            // extra throws out of this method.
            Location.distanceBetween(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("long")),
                    pojo.getLatitude(), pojo.getLongitude(), meters);
            // Chip ids are kilometres. With "5" selected the limit is 5000 m, so a workshop 4200 m
            // away is kept. With several chips selected the widest one decides, and contains()
            // stops a workshop being added twice.
            for (ItemModel item : distanceAdapter.getSelectedItems())
                if (meters[0] <= Float.parseFloat(item.getId()) * 1000 && !filteredWorkshops.contains(pojo)) filteredWorkshops.add(pojo);
        }
        // The listener runs before showWorkshops, so anything it adds to filteredWorkshops appears
        // in the same refresh.
        dismissListener.onDismiss();
        showWorkshops(filteredWorkshops);
    }

    /**
     * The adapter and the markers get the same list, which keeps marker indexes and tags equal to
     * adapter positions.
     */
    private void showWorkshops(ArrayList<WorkshopPojo> list) {
        workshopAdapter.replaceAll(list);
        addMarkers(list);
    }

    private void activateChip(RelativeLayout layout, TextView textView) {
        layout.setBackground(getResources().getDrawable(R.drawable.enable_filter_chip));
        textView.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Each call replaces all markers, so markers and their tags always match the order of
     * pojoArrayList.
     */
    private void addMarkers(ArrayList<WorkshopPojo> pojoArrayList) {

        // GoogleMap.clear removes every marker from the map, and markers is emptied to match.
        googleMap.clear();
        markers.clear();

        for (int i = 0; i < pojoArrayList.size(); i++) {
            WorkshopPojo workshopModel = pojoArrayList.get(i);
            Marker marker = addMarker(workshopModel.getLatitude(), workshopModel.getLongitude(),
                    workshopModel.getWorkshopName(),
                    workshopModel.getAddress());

            // the tag holds the position in the bottom sheet
            marker.setTag(i);
            markers.add(marker);

        }


        // Centres on the first workshop at zoom 12. An empty list leaves the camera where it was.
        if (pojoArrayList.size() > 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(pojoArrayList.get(0).getLatitude(), pojoArrayList.get(0).getLongitude()), 12));

        }


        // Builds and shows a showcase tip over the camera view each time the markers are rebuilt.
        uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder showcaseBuilder = new uk.co.deanwild.materialshowcaseview.MaterialShowcaseView.Builder(this);
        showcaseBuilder.setTarget(realityCamView);
        showcaseBuilder.setContentText("Explore new way to nearby workshop");
        showcaseBuilder.setDelay(80);
        showcaseBuilder.setDismissOnTouch(true);
        showcaseBuilder.setTargetTouchable(false);
        showcaseBuilder.build().show(this);


    }

    /**
     * Collects every workshop whose rating equals a selected chip's label as a float. A rating of
     * 4.0 matches only the "4.0" chip, and 4.2 matches none. No selection gives an empty list.
     */
    private ArrayList<WorkshopPojo> filterWorkshops(ArrayList<ItemModel> filterItemModels) {
        ArrayList<WorkshopPojo> workshopModels = new ArrayList<>();
        if (!filterItemModels.isEmpty()) {
            for (int i = 0; i < filterItemModels.size(); i++) {
                ItemModel itemModel = filterItemModels.get(i);
                for (WorkshopPojo pojo : workshops) {
                    if (Float.compare(Float.valueOf(pojo.getRating()), Float.valueOf(itemModel.getItemName())) == 0) {
                        workshopModels.add(pojo);
                    }
                }
            }

        }
        // Shows the match count as a toast.
        Toast.makeText(NearByActivity.this, "" + workshopModels.size(), Toast.LENGTH_SHORT).show();
        return workshopModels;
    }

    /**
     * Keeps one element per group that is equal under WorkshopPojo's equals and hashCode. After
     * this call the list follows the HashSet's iteration order, not the original order.
     */
    private void removeDuplicates(ArrayList<WorkshopPojo> selectedWorkshops) {

        Set<WorkshopPojo> workshopPojoSet = new HashSet<>();
        workshopPojoSet.addAll(selectedWorkshops);
        selectedWorkshops.clear();
        selectedWorkshops.addAll(workshopPojoSet);
        Toast.makeText(NearByActivity.this, "" + selectedWorkshops.size(), Toast.LENGTH_SHORT).show();

    }

    /**
     * Resets the selection flags in both adapters and redraws the chips. The shown list only
     * changes when the popup's dismiss handler runs.
     */
    private void clearFilters() {
        distanceAdapter.clearSelection();
        ratingAdapter.clearSelection();
    }

    /**
     * Dismissing fires the popup's OnDismissListener, which recomputes the shown list.
     */
    private void dismissFilter() {
        filterPopup.dismiss();

    }

    /**
     * Shows the loader and POSTs the search. On success it replaces workshops, the adapter
     * contents and the markers.
     */
    private void fetchNearbyWorkshops() {

        // Only the success and error paths shown below hide the loader again.
        loader.setVisibility(View.VISIBLE);
        // Volley calls the listeners on the main thread, so they can touch the views directly.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://workshops.example/user/v2/nearbyService",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // throws if the response is not valid JSON
                            new JSONObject(response);
                            Gson gson = new Gson();
                            ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                            if (responsePojo.getIsSuccess()) {
                                TypeToken<ArrayList<WorkshopPojo>> typeToken = new TypeToken<ArrayList<WorkshopPojo>>() {
                                };
                                workshops.clear();
                                // getResponse() is an untyped object, so it is written back to
                                // JSON and read again through the TypeToken to get a typed
                                // WorkshopPojo list.
                                workshops = new Gson().fromJson(new
                                        Gson().toJson(responsePojo.getResponse()), typeToken.getType());
                                // workshops now refers to a new list, so the adapter is given its
                                // contents through replaceAll.
                                workshopAdapter.replaceAll(workshops);
                                loader.setVisibility(View.GONE);
                                addMarkers(workshops);
                                // An empty result shows the no-service and error views and hides
                                // the scroll list.
                                if (!workshops.isEmpty()) {
                                    noServiceFoundView.setVisibility(View.GONE);
                                    bottomSheetScroll.setVisibility(View.VISIBLE);
                                } else {
                                    noServiceFoundView.setVisibility(View.VISIBLE);
                                    wrongView.setVisibility(View.VISIBLE);
                                    loader.setVisibility(View.GONE);
                                    bottomSheetScroll.setVisibility(View.GONE);
                                }
                            } else {
                                // The server reported failure, so the empty state is shown just as
                                // for an empty result.
                                noServiceFoundView.setVisibility(View.VISIBLE);
                                wrongView.setVisibility(View.VISIBLE);
                                loader.setVisibility(View.GONE);
                                bottomSheetScroll.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Catches bad JSON and failures while handling the response, and shows
                            // the exception text in a toast.
                            e.printStackTrace();
                            Toast.makeText(NearByActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts, including the retry below, end here.
                loader.setVisibility(View.GONE);
                error.printStackTrace();
                Toast.makeText(NearByActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                // The body is a JSON object built from the intent extras, for example
                // {"latitude":"...","longitude":"...","type":"..."}. All three values are sent as
                // strings.
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("latitude", getIntent().getStringExtra("lat"));
                    object.put("longitude", getIntent().getStringExtra("long"));
                    Log.e("getLT: ",getIntent().getStringExtra("lat") +","+getIntent().getStringExtra("long")+","+getIntent().getStringExtra("id"));
                    object.put("type", getIntent().getStringExtra("id"));
                    requestBody = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If building the JSON throws, the request goes out with an empty body.
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Volley would otherwise send form encoding. This marks the body as JSON.
                return "application/json";
            }
        };

        // DefaultRetryPolicy takes a 2500 ms initial timeout, one retry and a backoff multiplier
        // of 1, so the retry also waits 2500 ms.
        int socketTimeout = 2500;
        DefaultRetryPolicy policy =
                new DefaultRetryPolicy(socketTimeout,
                        1,
                        1);

        // Uses the shared Volley queue from the Application class.
        RequestQueue requestQueue = Application.requestQueue(this);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);

    }

    private void setupFilterPopup() {
        // Inflated with no parent, so the popup's own WRAP_CONTENT size decides how big it is.
        filterView = LayoutInflater.from(this).inflate(R.layout.filter_near_dialog, null);
        filterPopup = new PopupWindow();
        filterPopup.setTouchable(true);
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        // This is the instance the rest of the activity uses. It is created with focusable set to
        // false.
        filterPopup = new PopupWindow(filterView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        // Every dismissal rebuilds the shown list from the current chip flags: nothing selected
        // shows the full list, distance only runs applyFilter, rating only runs filterWorkshops,
        // and both gives the union of the two passes.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                selectedWorkshops.clear();
                pendingWorkshops.clear();
                filteredWorkshops.clear();
                ArrayList<ItemModel> selectedDistance = distanceAdapter.getSelectedItems();
                ArrayList<ItemModel> selectedRatings = ratingAdapter.getSelectedItems();

                // No chip selected, so the full fetched list is shown again.
                if (selectedDistance.isEmpty() && selectedRatings.isEmpty()) {
                    clearFilters();
                    showWorkshops(workshops);
                    return;
                }

                if (!selectedDistance.isEmpty() && !selectedRatings.isEmpty()) {
                    // The rating matches are added inside the listener, so they join the distance
                    // matches before showWorkshops runs. removeDuplicates then drops workshops
                    // that matched both.
                    applyFilter(new DismissListener() {
                        @Override
                        public void onDismiss() {
                            filteredWorkshops.addAll(filterWorkshops(selectedRatings));
                            removeDuplicates(filteredWorkshops);
                        }
                    });
                    return;
                }
                if (selectedDistance.isEmpty()) {
                    // Rating only. filteredWorkshops was just cleared, so it holds exactly the
                    // rating matches.
                    filteredWorkshops.addAll(filterWorkshops(selectedRatings));
                    removeDuplicates(filteredWorkshops);
                    showWorkshops(filteredWorkshops);


                    return;
                } else {
                    // Distance only, so the listener adds nothing.
                    applyFilter(new DismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    });
                    return;
                }
            }
        });

        closeFilterButton = filterView.findViewById(R.id.closeFilter);
        closeFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing applies the current selection through the dismiss handler.
                filterPopup.dismiss();

            }
        });

        clearFilterButton = filterView.findViewById(R.id.viewClearFilter);
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared before dismissing, so the dismiss handler sees no selection
                // and shows every workshop.
                clearFilters();
                filterPopup.dismiss();
            }
        });

        // FlexboxLayoutManager wraps the chips across rows.
        distanceRecycler = filterView.findViewById(R.id.flexBoxKm);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        distanceRecycler.setLayoutManager(layoutManager);
        // getDistanceItems fills and returns the distanceItems field, so the adapter and the
        // activity share the same objects.
        distanceAdapter = new DistanceFilterAdapter(this, getDistanceItems());
        distanceRecycler.setAdapter(distanceAdapter);

        ratingRecycler = filterView.findViewById(R.id.flexBoxRating);
        FlexboxLayoutManager ratingLayoutManager = new FlexboxLayoutManager(this);
        ratingRecycler.setLayoutManager(ratingLayoutManager);
        ratingAdapter = new RatingFilterAdapter(this, getRatingItems());
        ratingRecycler.setAdapter(ratingAdapter);

    }

    private void setupViews() {
        // The helper object is constructed and not kept.
        new ActivityHelper(this);
        backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle = findViewById(R.id.txtToolbar);
        serviceNameText = findViewById(R.id.txtServiceNAme);

        // The "tag" extra is shown in the toolbar after "Nearby" and again as the service name.
        toolbarTitle.setText("Nearby " + getIntent().getStringExtra("tag"));
        serviceNameText.setText(getIntent().getStringExtra("tag"));
        wrongView = findViewById(R.id.viewWrong);
        realityCamView = findViewById(R.id.relityCam);
        noServiceFoundView = findViewById(R.id.viewNoServiceFound);
        callUsView = findViewById(R.id.callUS);
        realityCamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radar activity opens only when PermissionUtils reports the permissions as
                // granted. It gets the same location, id and name extras.
                if (PermissionUtils.checkPermissions(NearByActivity.this, NearByActivity.this)) {
                    Intent radarIntent = new Intent(NearByActivity.this, SimpleCameraWithRadarActivity.class);
                    radarIntent.putExtra("lat", getIntent().getStringExtra("lat"));
                    radarIntent.putExtra("long", getIntent().getStringExtra("long"));
                    radarIntent.putExtra("id", getIntent().getStringExtra("id"));
                    radarIntent.putExtra("name", getIntent().getStringExtra("tag"));


                    startActivity(radarIntent);
                    overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
                }
            }
        });
        callUsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + "5550100100"));
                startActivity(callIntent);
            }
        });

        loader = findViewById(R.id.loder);

        bottomSheetScroll = findViewById(R.id.recBottomSheet);
        // Only onScrollEnd does anything. It connects the list back to the map.
        bottomSheetScroll.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float positionOffset, int currentPosition, int newPosition, RecyclerView.ViewHolder currentHolder,
                                           RecyclerView.ViewHolder newHolder) {
            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
                // Indexes the markers by the holder's adapter position; they follow the shown list.
                // The camera centres on that workshop at zoom 12.
                Marker marker = markers.get(currentItemHolder.getAdapterPosition());
                // The index only matches when the list shown and the list last given to addMarkers
                // are the same, and showWorkshops keeps them the same.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 12));
                marker.showInfoWindow();
            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder currentItemHolder, int adapterPosition) {
            }
        });
        // Created with the empty workshops list. Content arrives later through replaceAll.
        workshopAdapter = new WorkshopAdapter(this, workshops);
        bottomSheetScroll.setAdapter(workshopAdapter);


        allChipText = findViewById(R.id.txtAll);
        filterChipText = findViewById(R.id.txtFilter);

        allChip = findViewById(R.id.viewAll);
        // Only swaps the chip styles and clears the filter flags. It calls neither showWorkshops
        // nor the popup.
        allChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateChip(allChip, allChipText);
                deactivateChip(filterChip, filterChipText);
                clearFilters();

            }
        });
        filterChip = findViewById(R.id.filterView);
        filterChip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the popup is open dismisses it, which applies the filters.
                if (filterPopup.isShowing())
                    dismissFilter();
                else {
                    deactivateChip(allChip, allChipText);
                    activateChip(filterChip, filterChipText);
                    showFilterPopup(filterChip);

                }
            }
        });


    }

    /**
     * getMapAsync calls onMapReady later, and onMapReady starts the fetch.
     */
    private void setupMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.nearByWorkMAp);
        mapFragment.getMapAsync(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupViews must run before the map is ready because onMapReady and the fetch use its
        // views and adapter. setupFilterPopup creates the filterPopup that the filter chip's click
        // handler needs.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_near_by);

        // Permissions are requested at startup. The camera button checks them again before opening
        // the radar activity.
        PermissionUtils.requestPermissions(this, this);

        setupViews();
        setupMap();
        setupFilterPopup();

        // Below API 24 (Android N) the camera button is hidden.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            realityCamView.setVisibility(View.GONE);


        }

    }



    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                try {
                    // The tag is the adapter position set in addMarkers. A marker without a tag
                    // fails the unboxing, and the catch ignores it.
                    int pos = (int) marker.getTag();
                    bottomSheetScroll.smoothScrollToPosition(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false keeps the map's default marker-click behaviour, which centres
                // the camera and opens the info window, as well as the scroll.
                return false;
            }
        });
        fetchNearbyWorkshops();

    }


    /**
     * Each id is a radius in kilometres, parsed by applyFilter and multiplied by 1000. The name is
     * only the chip label. The list is cleared first so a second call does not double the chips.
     */
    private ArrayList<ItemModel> getDistanceItems() {
        distanceItems.clear();

        ItemModel m1 = new ItemModel();
        m1.setItemName("3 KM");
        m1.setId("3");

        ItemModel m2 = new ItemModel();
        m2.setItemName("4 KM");
        m2.setId("4");

        ItemModel m3 = new ItemModel();
        m3.setItemName("5 KM");
        m3.setId("5");

        ItemModel m4 = new ItemModel();
        m4.setItemName("10 KM");
        m4.setId("10");

        ItemModel m5 = new ItemModel();
        m5.setItemName("15 KM");
        m5.setId("15");

        ItemModel m6 = new ItemModel();
        m6.setItemName("20 KM");
        m6.setId("20");

        distanceItems.add(m1);
        distanceItems.add(m2);
        distanceItems.add(m3);
        distanceItems.add(m4);
        distanceItems.add(m5);
        distanceItems.add(m6);

        return distanceItems;

    }

    /**
     * filterWorkshops compares against the item names, not the ids. The chips appear in the order
     * they are added here, which is not sorted.
     */
    private ArrayList<ItemModel> getRatingItems() {
        ratingItems.clear();

        ItemModel m1 = new ItemModel();
        m1.setItemName("3.0");
        m1.setId("3");

        ItemModel m2 = new ItemModel();
        m2.setItemName("4.0");
        m2.setId("4");

        ItemModel m3 = new ItemModel();
        m3.setItemName("5.0");
        m3.setId("5");

        ItemModel m4 = new ItemModel();
        m4.setItemName("1.0");
        m4.setId("1");

        ItemModel m5 = new ItemModel();
        m5.setItemName("2.0");
        m5.setId("2");

        ItemModel m6 = new ItemModel();
        m6.setItemName("3.5");
        m6.setId("3.5");

        ItemModel m7 = new ItemModel();
        m7.setItemName("4.5");
        m7.setId("4.5");

        ratingItems.add(m1);
        ratingItems.add(m2);
        ratingItems.add(m3);
        ratingItems.add(m4);
        ratingItems.add(m5);
        ratingItems.add(m6);
        ratingItems.add(m7);

        return ratingItems;

    }

    /**
     * Chip list for distances. Tapping a chip toggles its ItemModel flag, and getSelectedItems
     * reads the flags when the popup closes.
     */
    public class DistanceFilterAdapter extends RecyclerView.Adapter<DistanceFilterAdapter.ChipViewHolder> {
        Activity activity;
        ArrayList<ItemModel> items;


        public DistanceFilterAdapter(Activity activity, ArrayList<ItemModel> itemModels) {
            this.activity = activity;
            // Keeps the caller's list, so flag changes are visible through the activity's
            // distanceItems.
            this.items = itemModels;

        }

        private void deactivateChip(RelativeLayout layout, TextView textView, ItemModel item) {
            // Also clears the model flag. This is only called when the flag is already false.
            item.setIsSeleted(false);
            layout.setBackground(activity.getResources().getDrawable(R.drawable.disable_filter_chip));
            textView.setTextColor(activity.getResources().getColor(R.color.black));
        }

        private void activateChip(RelativeLayout layout, TextView textView, ItemModel item) {
            layout.setBackground(activity.getResources().getDrawable(R.drawable.enable_filter_chip));
            textView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }


        /**
         * Resets every flag and rebinds all chips so their styles update.
         */
        public void clearSelection() {
            for (ItemModel item : items) {
                item.setIsSeleted(false);

            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ChipViewHolder holder, final int position) {
            final ItemModel item = items.get(position);
            if (!item.isSeleted())
                deactivateChip(holder.chipLayout, holder.chipText, item);
            else
                activateChip(holder.chipLayout, holder.chipText, item);

            // Styles come from the model flag, so a recycled holder always matches the item it is
            // bound to.
            holder.chipText.setText(item.getItemName());

            holder.chipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and rebinds this position, which swaps the chip's style.
                    item.setIsSeleted(item.isSeleted() ? false : true);
                    notifyItemChanged(position);
                }
            });

        }

        /**
         * Returns the selected items in list order. It is empty when nothing is selected, and the
         * dismiss handler branches on that.
         */
        public ArrayList<ItemModel> getSelectedItems() {

            ArrayList<ItemModel> selectedItems = new ArrayList<ItemModel>();
            for (int i = 0; i < items.size(); i++) {
                ItemModel item = items.get(i);
                if (item.isSeleted())
                    selectedItems.add(item);
            }
            return selectedItems;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.chip_filter, parent, false);

            return new ChipViewHolder(view);
        }

        /**
         * Holds the chip container and its label from the chip_filter layout.
         */
        public class ChipViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout chipLayout;
            TextView chipText;

            public ChipViewHolder(View itemView) {
                super(itemView);
                chipLayout = itemView.findViewById(R.id.chip);
                chipText = itemView.findViewById(R.id.text);
            }
        }
    }

    /**
     * Same chip behaviour as DistanceFilterAdapter, over the rating items. The selected item names
     * go to filterWorkshops.
     */
    public class RatingFilterAdapter extends RecyclerView.Adapter<RatingFilterAdapter.ChipViewHolder> {
        Activity activity;
        ArrayList<ItemModel> items;


        public RatingFilterAdapter(Activity activity, ArrayList<ItemModel> itemModels) {
            this.activity = activity;
            // Keeps the caller's list, which is ratingItems.
            this.items = itemModels;

        }

        private void deactivateChip(RelativeLayout layout, TextView textView, ItemModel item) {
            item.setIsSeleted(false);
            layout.setBackground(activity.getResources().getDrawable(R.drawable.disable_filter_chip));
            textView.setTextColor(activity.getResources().getColor(R.color.black));
        }

        private void activateChip(RelativeLayout layout, TextView textView, ItemModel item) {
            layout.setBackground(activity.getResources().getDrawable(R.drawable.enable_filter_chip));
            textView.setTextColor(activity.getResources().getColor(R.color.colorAccent));
        }


        /**
         * Resets every rating flag and redraws the chips.
         */
        public void clearSelection() {
            for (ItemModel item : items) {
                item.setIsSeleted(false);

            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ChipViewHolder holder, final int position) {
            final ItemModel item = items.get(position);
            if (!item.isSeleted())
                deactivateChip(holder.chipLayout, holder.chipText, item);
            else
                activateChip(holder.chipLayout, holder.chipText, item);

            holder.chipText.setText(item.getItemName());

            holder.chipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this rating chip's flag and rebinds it.
                    item.setIsSeleted(item.isSeleted() ? false : true);
                    notifyItemChanged(position);
                }
            });

        }

        /**
         * Returns the selected ratings in list order, for example "3.0" before "4.5" when both are
         * chosen.
         */
        public ArrayList<ItemModel> getSelectedItems() {

            ArrayList<ItemModel> selectedItems = new ArrayList<ItemModel>();
            for (int i = 0; i < items.size(); i++) {
                ItemModel item = items.get(i);
                if (item.isSeleted())
                    selectedItems.add(item);
            }
            return selectedItems;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(activity).inflate(R.layout.chip_filter, parent, false);

            return new ChipViewHolder(view);
        }

        public class ChipViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout chipLayout;
            TextView chipText;

            /**
             * Looks up the same ids as the distance holder, since both inflate chip_filter.
             */
            public ChipViewHolder(View itemView) {
                super(itemView);
                chipLayout = itemView.findViewById(R.id.chip);
                chipText = itemView.findViewById(R.id.text);
            }
        }
    }
}
