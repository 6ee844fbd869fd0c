/*
 * Shows the service providers of one category on a map, with a horizontally snapping card list
 * below it. onCreate reads the category from the "data" extra, wires the views and adapter, then
 * asks for the map asynchronously, and the first (nearby) load starts only in onMapReady because
 * marker drawing needs the map. The services list is shared: the adapter holds the same instance,
 * and updateMarkers rebuilds markers in the same order, so index i in services, in markers and in
 * each marker's tag all refer to one provider. Ending a scroll on a card centers the map on that
 * provider and opens its info window, and tapping a marker scrolls the list to its card. The
 * see-all and explore-all views reload with is_near false.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.pelravex.rsauser.adapters.NearbyWorkshopAdapter;
import com.pelravex.rsauser.pojo.OtherServiceCategory;
import com.pelravex.rsauser.pojo.OtherServiceListPojo;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.utils.ActivityHelper;
import com.bumptech.glide.Glide;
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

import org.json.JSONObject;

public class NearByOtherServiceActivity extends AppCompatActivity implements OnMapReadyCallback {
    ImageView backArrow;
    Activity activity;
    TextView toolbarTitle, serviceNameText;
    GoogleMap map;
    DiscreteScrollView bottomSheetList;
    /**
     * Parallel to services by index; rebuilt only in updateMarkers.
     */
    ArrayList<Marker> markers=new ArrayList<>();
    /**
     * The adapter keeps this exact list object, so it must be changed in place rather than
     * reassigned.
     */
    ArrayList<OtherServiceListPojo> services=new ArrayList<>();
    NearbyWorkshopAdapter adapter;
    ImageView errorImage;
    OtherServiceCategory category;
    View loader;
    Gson gson;
    View wrongView, noServiceView, exploreAllView, seeAllView;

    /**
     * Needs map to be set, which happens only in onMapReady. The 0.2/0.2 anchor places the icon's
     * point near its top-left corner rather than at the default bottom-center.
     */
    private Marker addMarker(double lat, double lng, String label, String snippet) {
        BitmapDescriptor icon= BitmapDescriptorFactory.fromResource(R.drawable.marker);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        markerOptions.title(label);
        markerOptions.anchor(0.2f, 0.2f);
        markerOptions.snippet(snippet);
        markerOptions.icon(icon);
        return map.addMarker(markerOptions);
    }

    /**
     * With nearBy true, the body carries the "lat" and "long"
     * intent extras. With nearBy false, it carries only is_near=false. Results replace the
     * services.
     */
    private void loadServices(boolean nearBy){
        noServiceView.setVisibility(View.GONE);
        wrongView.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        bottomSheetList.setVisibility(View.VISIBLE);
        loader.setVisibility(View.VISIBLE);
        // The endpoint path comes from the category, and the POST body is built in getBody below.
        Request<String> req=new StringRequest(Request.Method.POST, "https://www.service.example/"+category.getApi(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    // ResponsePojo reads only the success flag from the text. The list itself is
                    // taken from the "response" array and parsed with the activity's gson.
                    ResponsePojo pojo=new Gson().fromJson(response, ResponsePojo.class);
                    if (pojo.getIsSuccess()){
                        ArrayList<OtherServiceListPojo> loadedServices=gson
                                .fromJson(object.getJSONArray("response").toString(),new TypeToken<ArrayList<OtherServiceListPojo>>(){}.getType());
                        // Clearing and refilling keeps the list object the adapter was given, so
                        // notifyDataSetChanged is enough to refresh the cards.
                        services.clear();
                        services.addAll(loadedServices);
                        adapter.notifyDataSetChanged();
                        loader.setVisibility(View.GONE);
                        // Runs after the list is replaced so each marker's index matches its new
                        // card position.
                        updateMarkers();
                        if (services.isEmpty()){
                            noServiceView.setVisibility(View.VISIBLE);
                            wrongView.setVisibility(View.VISIBLE);
                            loader.setVisibility(View.GONE);
                            bottomSheetList.setVisibility(View.GONE);
                        }else {
                            noServiceView.setVisibility(View.GONE);
                            bottomSheetList.setVisibility(View.VISIBLE);
                        }

                        // After an all-services load, see-all would only repeat the same request,
                        // so it is hidden. After a nearby load it is shown so the user can widen
                        // the search.
                        if (!nearBy){
                            seeAllView.setVisibility(View.GONE);
                        }else {seeAllView.setVisibility(View.VISIBLE);}
                    }else {
                        noServiceView.setVisibility(View.VISIBLE);
                        wrongView.setVisibility(View.VISIBLE);
                        loader.setVisibility(View.GONE);
                        bottomSheetList.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NearByOtherServiceActivity.this, e. toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(NearByOtherServiceActivity.this,
                        getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                noServiceView.setVisibility(View.VISIBLE);
                wrongView.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
                bottomSheetList.setVisibility(View.GONE);
            }
        }) {
            @Override
            public byte[] getBody() {
                String data="";
                try {
                    JSONObject object=new JSONObject();
                    if (nearBy){
                        // The coordinates are sent as the strings found in the extras. With
                        // org.json, putting a null value removes the key, so a missing extra
                        // leaves that field out of the body.
                        object.put("latitude",getIntent().getStringExtra("lat"));
                        object.put("longitude",getIntent().getStringExtra("long"));
                        object.put("is_near",true);
                    }else {
                        object.put("is_near",false);
                    }
                    data=object.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
                return data.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // 2500 ms initial timeout, one retry, backoff multiplier 1. Volley adds timeout ×
        // multiplier, so the retry waits 5000 ms, giving at most two attempts.
        req.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1));
        RequestQueue queue = Application.requestQueue(this);
        queue.add(req);
    }

    /**
     * map.clear removes every marker from the map, so the markers list is emptied with it to keep
     * the two in step. The camera then moves to the first provider at zoom 12, and an empty list
     * leaves the camera where it was.
     */
    private void updateMarkers(){
        map.clear();
        markers.clear();
        for (int i=0;i<services.size();i++){
            OtherServiceListPojo pojo=services.get(i);
            Marker marker=addMarker(Double.parseDouble(pojo.getLatitude()),
                    Double.parseDouble(pojo.getLongitude()),
                    pojo.getItemName(),pojo.getAddress());
            // the tag holds the list position, read back when the marker is tapped
            marker.setTag(i);
            markers.add(marker);
        }
        if (!services.isEmpty()){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(services.get(0).getLatitude()),
                    Double.parseDouble(services.get(0).getLongitude())),12));
        }
    }

    private void initViews(){
        new ActivityHelper(this);
        backArrow=findViewById(R.id.backArrow);
        exploreAllView=findViewById(R.id.exploareAll);
        errorImage=findViewById(R.id.errorImg);
        seeAllView=findViewById(R.id.seeAll);
        seeAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServices(false);
            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        exploreAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServices(false);
            }
        });
        toolbarTitle=findViewById(R.id.txtToolbar);
        serviceNameText=findViewById(R.id.txtServiceNAme);
        // Both labels use the category, so onCreate must parse it before calling initViews.
        toolbarTitle.setText("Nearby "+category.getDisplayName());
        serviceNameText.setText("No Nearby "+category.getDisplayName()+" Found");
        wrongView=findViewById(R.id.viewWrong);
        noServiceView=findViewById(R.id.viewNoServiceFound);
        loader=findViewById(R.id.loder);
        bottomSheetList=findViewById(R.id.recBottomSheet);
        bottomSheetList.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
            @Override
            public void onScroll(float offset, int currentPosition, int newPosition, RecyclerView.ViewHolder current, RecyclerView.ViewHolder next) {

            }

            @Override
            public void onScrollEnd(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                // Indexes services and markers with the same adapter position, which relies on
                // updateMarkers keeping them in parallel.
                OtherServiceListPojo pojo=services.get(viewHolder.getAdapterPosition());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(pojo.getLatitude()),
                        Double.parseDouble(pojo.getLongitude())),12));
                markers.get(viewHolder.getAdapterPosition()).showInfoWindow();
            }

            @Override
            public void onScrollStart(RecyclerView.ViewHolder viewHolder, int adapterPosition) {

            }
        });
        // activity was assigned in onCreate before this call.
        adapter=new NearbyWorkshopAdapter(activity,services, category);
        bottomSheetList.setAdapter(adapter);
    }

    private void initMap(){
        SupportMapFragment fragment=(SupportMapFragment)getSupportFragmentManager()
                .findFragmentById(R.id.nearByWorkMAp);
        // onMapReady is called later, once the map is available.
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map=googleMap;
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    // Markers without an Integer tag throw here, and the exception is caught and
                    // logged.
                    int positionMarker = (Integer) marker.getTag();
                    bottomSheetList.smoothScrollToPosition(positionMarker);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Returning false keeps the map's default tap handling, which centers on the
                // marker and opens its info window.
                return false;
            }
        });

        // The first load starts here rather than in onCreate because updateMarkers draws on map.
        loadServices(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otherservice_near_by);
        activity=this;
        gson=new Gson();
        category=gson.fromJson(getIntent().getStringExtra("data"), OtherServiceCategory.class);
        initViews();
        initMap();
        // The category's image is loaded into the error illustration, relative to the same base
        // address as the requests.
        Glide.with(this).load("https://www.service.example/"+category.getImg()).into(errorImage);
    }
}
