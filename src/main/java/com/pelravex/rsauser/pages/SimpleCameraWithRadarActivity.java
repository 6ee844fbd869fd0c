/*
 * Reads the intent extras "name", "lat", "long" and "id", shows the first three at once, then
 * posts one request for the workshops of type "id" around that position. When the reply arrives it
 * sorts them by distance, adds one line per workshop to a plain ListView adapter and sets the
 * empty label by whether any came back. Distance and bearing both come from measure, which parses
 * the intent's coordinates on each call, so "lat" and "long" must hold decimal numbers.
 */
package com.pelravex.rsauser.pages;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.WorkshopPojo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Radar camera entry of NearByActivity. The device camera does not run here, so the screen shows
 * the service name and the position it was opened for ("name", "lat", "long") with a back button,
 * and the radar's points: the workshops of the service ("id") near the position, nearest first,
 * each with its distance and direction.
 */
public class SimpleCameraWithRadarActivity extends AppCompatActivity {
    /**
     * Eight compass points in clockwise order, 45 degrees apart starting at north, indexed by the
     * bearing divided by 45 and rounded.
     */
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    ArrayAdapter<String> pointsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_camera_with_radar);
        ((TextView) findViewById(R.id.txtName)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.txtLocation)).setText(getIntent().getStringExtra("lat") + ", " + getIntent().getStringExtra("long"));
        findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts empty; rows are appended only when the reply arrives, and ArrayAdapter refreshes
        // the list on each add.
        pointsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.listPoints)).setAdapter(pointsAdapter);
        fetchNearbyWorkshops();
    }

    /**
     * The same call as NearByActivity's. Each workshop becomes a point: name, km from the position
     * and the compass direction of the bearing to it.
     */
    private void fetchNearbyWorkshops() {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://workshops.example/user/v2/nearbyService",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The value of getResponse is serialised and parsed again with the list's
                        // TypeToken to get typed WorkshopPojo objects; on a failed reply the list
                        // stays empty and only the empty label shows.
                        ResponsePojo responsePojo = new Gson().fromJson(response, ResponsePojo.class);
                        ArrayList<WorkshopPojo> workshops = new ArrayList<>();
                        if (responsePojo.getIsSuccess())
                            workshops = new Gson().fromJson(new Gson().toJson(responsePojo.getResponse()),
                                    new TypeToken<ArrayList<WorkshopPojo>>() {
                                    }.getType());
                        // Nearest first by the metres from measure; each comparison recomputes
                        // both distances from the intent's coordinates.
                        Collections.sort(workshops, new Comparator<WorkshopPojo>() {
                            @Override
                            public int compare(WorkshopPojo a, WorkshopPojo b) {
                                return Float.compare(measure(a)[0], measure(b)[0]);
                            }
                        });
                        for (WorkshopPojo workshop : workshops) {
                            float[] point = measure(workshop);
                            // Locale.ENGLISH keeps "." as the decimal mark. Example: 1260 m at
                            // bearing -100 gives "1.3 km" and (-100 + 360) % 360 / 45 = 5.78,
                            // rounded to 6, "W"; a bearing of 350 gives 7.78, rounded to 8, and %
                            // 8 wraps it to 0, "N".
                            pointsAdapter.add(String.format(Locale.ENGLISH, "%s  %.1f km %s", workshop.getWorkshopName(),
                                    point[0] / 1000, DIRECTIONS[Math.round((point[1] + 360) % 360 / 45) % 8]));
                        }
                        findViewById(R.id.txtNoWorkshops).setVisibility(workshops.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request, after its one retry, only logs and shows the server error
                // toast; the list stays empty and the empty label is left untouched.
                error.printStackTrace();
                Toast.makeText(SimpleCameraWithRadarActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject object = new JSONObject();
                    // The values go as the intent's strings; a missing extra is null, and
                    // JSONObject.put drops a key whose value is null.
                    object.put("latitude", getIntent().getStringExtra("lat"));
                    object.put("longitude", getIntent().getStringExtra("long"));
                    object.put("type", getIntent().getStringExtra("id"));
                    requestBody = object.toString();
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
        RequestQueue requestQueue = Application.requestQueue(this);
        // Timeout 2500 ms with one retry and multiplier 1, so the retry waits 2500 + 2500 × 1 =
        // 5000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1));
        requestQueue.add(stringRequest);
    }

    /** Metres from the position to the workshop, and the bearing to it in degrees. */
    private float[] measure(WorkshopPojo workshop) {
        float[] result = new float[2];
        // distanceBetween writes the metres into result[0] and the initial bearing in degrees,
        // from -180 to 180, into result[1].
        Location.distanceBetween(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("long")),
                workshop.getLatitude(), workshop.getLongitude(), result);
        return result;
    }
}
