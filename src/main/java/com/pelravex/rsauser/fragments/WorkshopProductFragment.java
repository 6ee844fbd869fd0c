/*
 * Lists the products a workshop offers for one vehicle and lets the user open a product or add it
 * to the cart. onCreateView parses the provider record and vehicle id from the arguments, loads
 * the stored user, then posts a JSON request; a successful reply becomes a ProductAdapter on the
 * RecyclerView. The adapter's rows use fragment state (gson, user, loginHelper, progressDialog)
 * set up in onCreateView, so rows must not be bound before that runs. Adding to the cart needs a
 * non-empty user token; without one, or on a "401" reply, the login sheet is shown.
 */
package com.pelravex.rsauser.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.ClickListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.ProductServiceDetailPage;
import com.pelravex.rsauser.pages.WorkshopProductsPage;
import com.pelravex.rsauser.pojo.ProductServiceList;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.LoginBottomSheet;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;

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

public class WorkshopProductFragment extends Fragment {
    /**
     * Set from getActivity() in onCreateView and used for toasts, Glide and the request queue; it
     * stays null until then.
     */
    Context context;
    Gson gson;
    /**
     * Shown only while an add-to-cart request is in flight.
     */
    Dialog progressDialog;
    PreferenceHelper prefs;
    /**
     * Shown when the user has no token or the server answers code "401".
     */
    LoginBottomSheet loginHelper;
    /**
     * Never null after loadUser, which stores an empty UserPojo when nothing is saved; its token
     * check then fails and the login sheet appears.
     */
    UserPojo user;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Supplies the workshop id and provider id for the product request body.
     */
    SPListPojo spDetails;
    String vehicleId;

    /**
     * The fragment should be built here, because onCreateView reads "data" (a JSON SPListPojo) and
     * the vehicle id from the arguments without checking for null.
     */
    public static WorkshopProductFragment newInstance(String data, String vehicleId) {
        WorkshopProductFragment fragment = new WorkshopProductFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString(RequestKeys.VEHICLE_ID, vehicleId);
        fragment.setArguments(args);
        return fragment;
    }


    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressBar = view.findViewById(R.id.progress);
        // The sheet's action does nothing here; the user is read again from preferences in
        // onResume instead.
        loginHelper = new LoginBottomSheet(getActivity(), new ClickListener() {
            @Override
            public void onAction() {

            }
        });
    }

    /**
     * Needs gson to be set, so it must run after onCreateView creates it.
     */
    private void loadUser() {
        prefs = new PreferenceHelper(getActivity());
        if (prefs.hasKey("USERPOJO")) {
            user = gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);
        } else {
            user = new UserPojo();
        }
    }

    /**
     * Posts the vehicle, workshop and provider ids and replaces the list with the products in the
     * reply's "response" array.
     */
    private void fetchWorkshopProducts() {
        // Hidden again at the top of onResponse, so it disappears on both a parsed reply and a
        // parse failure, and in onErrorResponse when the request fails.
        progressBar.setVisibility(View.VISIBLE);

        Request<String> fetchProducts = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/imartapi_getWorkshopProductBySP", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getBoolean("isSuccess")) {
                        // The TypeToken keeps the generic element type, which Gson needs to build
                        // ProductServiceList objects rather than maps.
                        Type type =new TypeToken<ArrayList<ProductServiceList>>(){}.getType();
                        ArrayList<ProductServiceList> services = new ArrayList<>();
                        // The fresh list belongs to the adapter, which removes entries from it as
                        // products are added to the cart.
                        services.addAll(gson.fromJson(object.getJSONArray("response").toString(),type));
                        // Each reply gets a new adapter, so the list shown always matches the
                        // latest reply.
                        ProductAdapter adapter = new ProductAdapter(context, services);
                        recyclerView.setAdapter(adapter);
                    }else {
                        Toast.makeText(context,"",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Any exception from parsing the reply or building the list ends up here. For
                    // types other than those listed, the text is the exception's own message;
                    // prefixing it with "" turns a null message into the text "null".
                    String message = "";
                    if (ex instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (ex instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (ex instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (ex instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (ex instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (ex instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    } else {
                        message = ex.getMessage();
                    }
                    Toast.makeText(context,""+message, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs after the retry policy's attempts are used up or the server returns an
                // error status.
                error.printStackTrace();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, context.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("vehicle_id", vehicleId);
                    object.put("workshop_id", spDetails.getWpId());
                    object.put("sp_id", spDetails.getId());
                    body = object.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // With a 5000 ms start, 3 retries and a multiplier of 1, Volley doubles the timeout on
        // each retry, so the four attempts wait up to 5, 10, 20 and 40 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000, 3, 1.0F);
        // Both requests in this file go through the application's shared queue.
        RequestQueue requestQueue= Application.requestQueue(context);
        fetchProducts.setRetryPolicy(policy);
        requestQueue.add(fetchProducts);
    }

    public WorkshopProductFragment() {
        // Required empty public constructor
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
        // Order matters: context and gson must exist before loadUser and fetchWorkshopProducts,
        // and spDetails and vehicleId must be set before the request body is built.
        View view = inflater.inflate(R.layout.fragment_w_p_product_pager, container, false);
        context = getActivity();
        gson = new Gson();
        progressDialog = UiHelper.createProgressDialog(getActivity());
        spDetails = gson.fromJson(getArguments().getString("data"), SPListPojo.class);
        vehicleId = getArguments().getString(RequestKeys.VEHICLE_ID);
        initViews(view);
        loadUser();
        fetchWorkshopProducts();
        return view;
    }

    /**
     * Re-reads the user so a token saved to preferences elsewhere is used on the next add-to-cart
     * tap; the null check is there because PreferenceHelper is built from the activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            loadUser();
        }
    }

    /**
     * As an inner class, it uses the fragment's user, loginHelper, progressDialog and gson state.
     */
    public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<ProductServiceList> products;
        LayoutInflater inflater;

        public ProductAdapter(Context context, ArrayList<ProductServiceList> serviceList) {
            this.context = context;
            products = serviceList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ProductViewHolder) holder).bindData(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.adapter_related_product_service_list3, parent, false);
            return new ProductViewHolder(view);
        }

        public class ProductViewHolder extends RecyclerView.ViewHolder {

            TextView vehicleName;
            TextView serviceName;
            ImageView vehicleImage;
            ImageView garageImage;
            TextView costTable;
            TextView price;
            View addButton;
            View viewButton;


            public ProductViewHolder(View itemView) {
                super(itemView);
                vehicleName = itemView.findViewById(R.id.txtVehicle);
                serviceName = itemView.findViewById(R.id.txtService);
                vehicleImage = itemView.findViewById(R.id.imgVehicle);
                garageImage = itemView.findViewById(R.id.imgGarrage);
                costTable = itemView.findViewById(R.id.txtCostTable);
                price = itemView.findViewById(R.id.txtPrice);
                itemView.findViewById(R.id.btnViewDetail);
                addButton = itemView.findViewById(R.id.btnAdd);
                viewButton = itemView.findViewById(R.id.btnView);
            }

            /**
             * position is the row index captured when the row was bound. The body reads
             * products.get(position) when the request is sent, and a success reply removes that
             * same index.
             */
            private void addToCart(int position) {

                progressDialog.show();
                Request<String> addToCart = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/imartapi_addServiceProductToCart", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);

                            ((WorkshopProductsPage)getActivity()).loadCheckoutCount();
                            if (object.getBoolean("isSuccess")) {

                                // Removing an entry shifts later rows down by one. For example,
                                // after index 1 of 3 is removed, the former index 2 becomes 1, and
                                // notifyDataSetChanged rebinds it with the new position.
                                products.remove(position);
                                notifyDataSetChanged();

                                Toast.makeText(getActivity(), "Service Added in your Cart", Toast.LENGTH_SHORT).show();
                            } else {
                                // The code is compared as text, so only the string "401" opens the
                                // login sheet.
                                if (object.getString("code").equals("401")) {
                                    loginHelper.show(getFragmentManager(), "Login");
                                } else {
                                    Toast.makeText(context,
                                            "" + object.getString("message"),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception ex) {
                            progressDialog.dismiss();
                            String message = "";

                            if (ex instanceof NetworkError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ServerError) {
                                message = "The server could not be found. Please try again after some time!!";
                            } else if (ex instanceof AuthFailureError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof ParseError) {
                                message = "Parsing error! Please try again after some time!!";
                            } else if (ex instanceof NoConnectionError) {
                                message = "Cannot connect to Internet...Please check your connection!";
                            } else if (ex instanceof TimeoutError) {
                                message = "Connection TimeOut! Please check your internet connection.";
                            } else {
                                message = ex.getMessage();
                            }
                            Toast.makeText(context,
                                    "" + message,
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only closes the dialog and logs the error; the user
                        // sees no message.
                        progressDialog.dismiss();
                        error.printStackTrace();
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        String body = "";
                        try {
                            JSONObject object = new JSONObject();
                            object.put("product_service_code", products.get(position).getProductCode());
                            object.put("user_token", user.getTokenId());
                            body = object.toString();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return body.getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";
                    }
                };
                // The timeout starts at 2500 ms with one retry; a multiplier of 1 doubles it to
                // 5000 ms for the second attempt.
                DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0F);
                RequestQueue requestQueue = Application.requestQueue(context);
                addToCart.setRetryPolicy(policy);
                requestQueue.add(addToCart);

            }

            /**
             * Listeners are set again on every bind, so a recycled view always acts on its current
             * model and position.
             */
            public void bindData(int position) {
                final ProductServiceList model = products.get(position);
                Glide.with(context).load(model.getProductImg()).into(garageImage);
                Glide.with(context).load(model.getModelImg()).into(vehicleImage);
                serviceName.setText(model.getProductName());
                // For a model "ModelA" with fuel type "Diesel", this shows "ModelA | Diesel".
                vehicleName.setText(model.getModelName() + " | " + model.getFuelType());
                price.setText(model.getProductPrice());
                costTable.setText(model.getActualPrice());
                // The flag is added with OR and never cleared, so binding the same view again
                // leaves it unchanged.
                costTable.setPaintFlags(costTable.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                viewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ProductServiceDetailPage.class);
                        // Latitude is joined with "", so a missing extra is sent as the text
                        // "null"; longitude is passed as is and stays null when missing.
                        intent.putExtra(RequestKeys.LATITUDE, "" + getActivity().getIntent().getStringExtra(RequestKeys.LATITUDE));
                        intent.putExtra(RequestKeys.LONGITUDE, getActivity().getIntent().getStringExtra(RequestKeys.LONGITUDE));
                        intent.putExtra(RequestKeys.PRODUCT_CODE, model.getProductCode());
                        intent.putExtra(RequestKeys.PRODUCT_ID, model.getProductId());
                        context.startActivity(intent);
                    }
                });

                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty or null token counts as logged out, and so does the empty
                        // UserPojo that loadUser stores when nothing is saved.
                        if (user != null && user.getTokenId() != null && !user.getTokenId().equals("")) {
                            addToCart(position);
                        } else {
                            loginHelper.show(getFragmentManager(), "Login");
                        }
                    }
                });


            }
        }
    }
}
