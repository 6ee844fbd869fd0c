/*
 * Lists the user's pending service tickets in a RecyclerView. onCreateView finds the views,
 * creates a list shared with MyRequestAdapter, and, if a user is stored under "USERPOJO", posts
 * that user's token and refills the list from the "my_request" array of the reply. The loader view
 * is shown while a request is outstanding and hidden on every outcome. The list is refilled in
 * place, so the adapter keeps the same reference and only needs to be told the data changed.
 */
package com.pelravex.rsauser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.pelravex.rsauser.adapters.MyRequestAdapter;
import com.pelravex.rsauser.pojo.MyRequestPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class PendingTicketFragment extends Fragment {

    /**
     * Takes no arguments, so the fragment needs nothing passed in to build its list.
     */
    public static Fragment newInstance() {
        return new PendingTicketFragment();
    }

    RecyclerView recyclerView;
    UserPojo user;
    PreferenceHelper prefs;
    Activity activity;
    Gson gson;
    /**
     * The same instance is handed to the adapter in setupList; it must only be cleared and
     * refilled, never reassigned, or the adapter would keep showing the old list.
     */
    ArrayList<MyRequestPojo> requests;
    MyRequestAdapter adapter;
    ImageView noTicketImage;
    View loader;

    private void initViews(View view) {
        noTicketImage = view.findViewById(R.id.imgNoTicket);
        recyclerView = view.findViewById(R.id.rec);
        loader = view.findViewById(R.id.loader);    }

    /**
     * Requires setupList and initViews to have run, since the handlers use requests, adapter,
     * loader and noTicketImage, and requires user to be set for getBody.
     */
    private void fetchPendingTickets() {
        loader.setVisibility(View.VISIBLE);
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.service-portal.example/user/v2/imartapi_getUserRequestPendingTicket",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden as soon as any reply arrives, before parsing, so a parse failure
                        // also removes the loader.
                        loader.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getBoolean("isSuccess")) {
                                // Clearing first means a repeated fetch replaces the rows instead
                                // of appending duplicates.
                                requests.clear();
                                // The anonymous TypeToken subclass keeps the element type
                                // MyRequestPojo, which ArrayList.class alone would lose, so Gson
                                // builds MyRequestPojo objects.
                                Type listType = new TypeToken<ArrayList<MyRequestPojo>>() {
                                }.getType();
                                requests.addAll(gson.fromJson(jsonObject.getJSONObject("response").getJSONArray("my_request").toString(), listType));

                                // When already on the UI thread, as Volley listeners are by
                                // default, runOnUiThread runs the block at once rather than
                                // posting it.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sizing the cache to the row count keeps every off-screen
                                        // row's view instead of rebinding it; for 12 tickets up to
                                        // 12 views are cached.
                                        recyclerView.setItemViewCacheSize(requests.size());
                                        adapter.notifyDataSetChanged();
                                        // The image shows only when the reply held an empty array;
                                        // a false "isSuccess" leaves it and the list as they were.
                                        noTicketImage.setVisibility(requests.isEmpty() ? View.VISIBLE : View.GONE);
                                    }
                                });
                            }
                            loader.setVisibility(View.GONE);
                        } catch (Exception e) {
                            String error="";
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
                            loader.setVisibility(View.GONE);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any Volley failure shows the generic server_error string rather than a
                        // message chosen by error type.
                        Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        volleyError.printStackTrace();
                        loader.setVisibility(View.GONE);

                    }
                }) {
            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", user.getTokenId());
                    body = jsonObject.toString();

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

        // With a multiplier of 1.0 each retry doubles the timeout: 5000 ms, then 10000 ms, then
        // 20000 ms across the two retries.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 2, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Creates the shared list and adapter once per view; must run before fetchPendingTickets.
     */
    private void setupList() {
        requests = new ArrayList<>();
        adapter = new MyRequestAdapter(activity, requests);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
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
        View view = inflater.inflate(R.layout.fragment_pending_ticket_request, container, false);
        activity = getActivity();
        gson = new Gson();
        initViews(view);
        setupList();
        prefs = new PreferenceHelper(activity);
        // Without a stored user no request is made, so the loader is hidden here and the list
        // stays empty.
        if (prefs.hasKey("USERPOJO")) {
            user = gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);
            fetchPendingTickets();
        } else {
         loader.setVisibility(View.GONE);
        }
        return view;

    }
}
