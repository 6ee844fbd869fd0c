/*
 * Lists the user's completed ticket requests, loaded from a remote endpoint. onCreateView inflates
 * the layout, binds views, attaches an adapter to a single list, and fetches only when a stored
 * user can be restored. fetchRequests sends that user's token as JSON. A successful reply refills
 * the shared list and toggles the no-ticket image; parse problems and network errors each end in a
 * toast. Every outcome hides the loader shown at the start of the fetch.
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

import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.MyRequestAdapter;
import com.pelravex.rsauser.pojo.MyRequestPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class CompletedTicketRequestFragment extends Fragment {
    RecyclerView recyclerView;
    MyRequestAdapter adapter;
    /**
     * Handed to the adapter in setupRecycler; later replies change its contents rather than
     * replacing it, so the adapter sees the new rows.
     */
    ArrayList<MyRequestPojo> requestList;
    View loadingView;
    Activity activity;
    Gson gson;
    PreferenceHelper prefs;
    /**
     * Must be set before fetchRequests, since getBody dereferences it to read the token.
     */
    UserPojo user;
    ImageView noTicketImage;

    /**
     * Runs before setupRecycler, which calls methods on recyclerView.
     */
    private void bindViews(View root) {
        this.recyclerView = (RecyclerView) root.findViewById(R.id.rec);

        this.loadingView = root.findViewById(R.id.loader);

        noTicketImage = root.findViewById(R.id.imgNoTicket);
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CompletedTicketRequestFragment.
     */
    public static Fragment newInstance() {
        return new CompletedTicketRequestFragment();
    }


    /**
     * The loader becomes visible here and is hidden by whichever callback handles the outcome.
     */
    private void fetchRequests() {
        this.loadingView.setVisibility(View.VISIBLE);

        Request<String> request = new StringRequest(Request.Method.POST,
                "https://www.rsaautoicare.com/user/v2/imartapi_getUserRequestCompletedTicket",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The loader is hidden as soon as any reply arrives, before parsing
                        // starts.
                        CompletedTicketRequestFragment.this.loadingView.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // getBoolean throws when the key is missing, which routes to the
                            // catch; a false flag changes nothing on screen and shows no message.
                            if (jsonObject.getBoolean("isSuccess")) {
                                // Emptying the list before adding keeps repeated fetches from
                                // duplicating rows.
                                requestList.clear();
                                // A TypeToken is needed because a plain class literal cannot carry
                                // the list's element type to Gson.
                                Type listType = new TypeToken<ArrayList<MyRequestPojo>>() {
                                }.getType();
                                // Reads the array at response.my_request; a missing object or
                                // array throws and shows that exception's message.
                                requestList.addAll(gson.<ArrayList<MyRequestPojo>>fromJson(jsonObject.getJSONObject("response").getJSONArray("my_request").toString(), listType));

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The cache size follows the row count, e.g. 8 completed
                                        // tickets allow 8 cached off-screen views.
                                        recyclerView.setItemViewCacheSize(requestList.size());
                                        adapter.notifyDataSetChanged();
                                        // An empty result shows the no-ticket image; any rows hide
                                        // it.
                                        if(!requestList.isEmpty())
                                            noTicketImage.setVisibility(View.GONE);
                                        else
                                            noTicketImage.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                            CompletedTicketRequestFragment.this.loadingView.setVisibility(View.GONE);

                        } catch (Exception e) {
                            // The message is chosen by exception class, falling back to
                            // getMessage; concatenating with "" yields the text null if there is
                            // no message.
                            String msg;
                            if (e instanceof NetworkError) {
                                msg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ServerError) {
                                msg = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof AuthFailureError) {
                                msg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof ParseError) {
                                msg = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof NoConnectionError) {
                                msg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof TimeoutError) {
                                msg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                msg = e.getMessage();
                            }
                            Toast.makeText(CompletedTicketRequestFragment.this.activity, "" + msg, Toast.LENGTH_SHORT).show();
                            CompletedTicketRequestFragment.this.loadingView.setVisibility(View.GONE);

                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this after its retries are exhausted, and the toast is the
                        // same for every failure kind.
                        Toast.makeText(CompletedTicketRequestFragment.this.activity, CompletedTicketRequestFragment.this.activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                        CompletedTicketRequestFragment.this.loadingView.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                // An exception while building the JSON leaves the body as the empty string.
                String params = "";
                try {
                    JSONObject jObj = new JSONObject();

                    // The token comes from the user restored in onCreateView.
                    jObj.put("user_token", user.getTokenId());
                    params = jObj.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return params.getBytes();
            }

            @Override
            public String getBodyContentType() {
                // Makes the server read the body as JSON instead of StringRequest's default form
                // encoding.
                return "application/json";
            }
        };

        // Timeout 5000 ms with 2 retries and multiplier 1; each retry adds the current timeout
        // once, giving 5000, 10000 and 20000 ms across three attempts.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 2, 1);
        RequestQueue queue = Application.requestQueue(this.activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    private void setupRecycler() {
        // The only list instance; the adapter keeps it and the response handler fills it.
        requestList = new ArrayList<>();
        adapter = new MyRequestAdapter(this.activity, requestList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.fragment_completed_ticket_request, container, false);

        activity = getActivity();
        this.gson = new Gson();

        bindViews(root);
        setupRecycler();

        prefs = new PreferenceHelper(activity);
        // Fetches only when a user is stored; otherwise the loader is hidden and the list stays
        // empty.
        if (prefs.hasKey("USERPOJO")) {
            user = this.gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);

            fetchRequests();
        } else {
            this.loadingView.setVisibility(View.GONE);
        }


        return root;
    }
}
