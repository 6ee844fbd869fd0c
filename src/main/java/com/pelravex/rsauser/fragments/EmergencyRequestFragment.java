package com.pelravex.rsauser.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.MyRequestAdapter;
import com.pelravex.rsauser.pojo.MyRequestPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;

import h.a.a.e_2;
import h.a.a.j_2;
import h.a.a.l_2;
import h.a.a.m_2;
import h.a.a.n_2;
import h.a.a.o_2;
import h.a.a.s_2;
import h.a.a.t_2;
import h.a.a.u;
import h.a.a.x.p_2;
import h.a.a.x.r_2;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the user's emergency requests, fetched each time the view is created for the user stored
 * under "USERPOJO". This screen has no empty-state image.
 */
public class EmergencyRequestFragment extends Fragment {
    RecyclerView recyclerView;
    MyRequestAdapter adapter;
    ArrayList<MyRequestPojo> requestList;
    View loadingView;
    Activity activity;
    h.c.d.f_2 gson;
    PreferenceHelper prefs;
    UserPojo user;

    private void bindViews(View root) {
        this.recyclerView = (RecyclerView) root.findViewById(R.id.rec);

        this.loadingView = root.findViewById(R.id.loader);
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment EmergencyRequestFragment.
     */
    public static Fragment newInstance() {
        EmergencyRequestFragment fragment = new EmergencyRequestFragment();
        return fragment;
    }


    /**
     * The loader stays shown until one of the callbacks hides it. The body reads user, so this
     * must follow setting user.
     */
    private void fetchRequests() {
        this.loadingView.setVisibility(View.VISIBLE);

        n_2<String> request = new p_2(1,
                "https://www.rsaautoicare.com/user/v2/imartapi_getEmergencyRequest",
                new h.a.a.p_2.b<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Hidden before parsing so that any failure below still leaves the loader
                        // off.
                        EmergencyRequestFragment.this.loadingView.setVisibility(View.GONE);
                        try {
                            JSONObject ob = new JSONObject(response);

                            // A false isSuccess leaves the list untouched, so earlier rows remain.
                            if (ob.getBoolean("isSuccess")) {
                                // Cleared and refilled in place because the adapter holds this
                                // same list instance. Assigning a new list would not reach it.
                                requestList.clear();
                                Type listType = new h.c.d.z.a<ArrayList<MyRequestPojo>>() {
                                }.b();
                                // A missing "response" object or "my_request" array throws here
                                // and goes to the catch below.
                                requestList.addAll(gson.<ArrayList<MyRequestPojo>>a(ob.getJSONObject("response").getJSONArray("my_request").toString(), listType));

                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Caches a view for every row so scrolled-off rows are not
                                        // rebound. The size is zero when the reply is empty.
                                        recyclerView.setItemViewCacheSize(requestList.size());
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                            EmergencyRequestFragment.this.loadingView.setVisibility(View.GONE);

                        } catch (Exception e) {
                            String msg;
                            // Exceptions not matched by these checks fall back to their own
                            // message.
                            if (e instanceof j_2) {
                                msg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof s_2) {
                                msg = "The server could not be found. Please try again after some time!!";
                            } else if (e instanceof h.a.a.a) {
                                msg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof m_2) {
                                msg = "Parsing error! Please try again after some time!!";
                            } else if (e instanceof l_2) {
                                msg = "Cannot connect to Internet...Please check your connection!";
                            } else if (e instanceof t_2) {
                                msg = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                msg = e.getMessage();
                            }
                            // The "" prefix shows a null message as the text "null".
                            Toast.makeText(EmergencyRequestFragment.this.activity, "" + msg, Toast.LENGTH_SHORT).show();
                            EmergencyRequestFragment.this.loadingView.setVisibility(View.GONE);

                        }

                    }
                },
                new h.a.a.p_2.a() {
                    @Override
                    public void onErrorResponse(u error) {
                        Toast.makeText(EmergencyRequestFragment.this.activity, "" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                        EmergencyRequestFragment.this.loadingView.setVisibility(View.GONE);
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                // Stays empty if the JSON cannot be built, so the request is sent with an empty
                // body.
                String params = "";
                try {
                    JSONObject jObj = new JSONObject();

                    jObj.put("user_token", user.getTokenId());
                    params = jObj.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return params.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        e_2 policy = new e_2(5000, 2, 1);
        o_2 queue = r_2.a(this.activity);
        request.setRetryPolicy(policy);
        queue.a(request);
    }

    private void setupRecycler() {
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

        View root = inflater.inflate(R.layout.fragment_emergency_service_request, container, false);

        // Needed before setupRecycler, which passes this activity to the adapter and the layout
        // manager.
        activity = getActivity();
        this.gson = new h.c.d.f_2();

        // Views must be bound before setupRecycler reads recyclerView.
        bindViews(root);
        setupRecycler();

        prefs = new PreferenceHelper(activity);
        // With no stored user no request is made and the list stays empty.
        if (prefs.hasKey("USERPOJO")) {
            user = this.gson.a(prefs.getString("USERPOJO"), UserPojo.class);

            fetchRequests();
        } else {
            this.loadingView.setVisibility(View.GONE);
        }


        return root;
    }
}
