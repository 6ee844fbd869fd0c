/*
 * Lists the signed-in user's saved addresses and lets the user delete one or open AddNewAddress to
 * add one. onCreate reads the user stored under "USERPOJO", wires the views and calls
 * loadAddresses. loadAddresses POSTs the user's token and refills the shared addresses list that
 * AddressAdapter reads for its rows. A row's delete button goes through confirmDelete to
 * deleteAddress, whose response calls loadAddresses again. onPostResume also reloads from the
 * second resume on, so the list picks up addresses added on the other screen.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.pelravex.rsauser.pojo.UserAddressPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class ManageAddress extends AppCompatActivity {

    RecyclerView recyclerView;
    Activity activity;
    PreferenceHelper prefs;
    UserPojo user;
    View loader;
    View addAddressButton;
    /**
     * One list instance, created in initViews and only cleared and refilled in place. The
     * adapter's getItemCount and bind therefore always read the current rows without being handed
     * a new list.
     */
    ArrayList<UserAddressPojo> addresses;
    Gson gson;
    AddressAdapter adapter;

    // skips the reload on the first resume after onCreate
    boolean resumed=false;

    TextView noAddressText;

    /**
     * Nothing is deleted until the user picks "Yes". The id string is passed on to deleteAddress
     * unchanged.
     */
    private void confirmDelete(final String addressId){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.ic_baseline_delete_24);
        builder.setTitle("Confirm");
        builder.setMessage("Do you want to delete address ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteAddress(addressId);
            }
        });
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it after
        // their listener runs.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        Dialog dialog=builder.create();
        dialog.show();
        // Gravity is applied to the dialog's own window after show(), so it appears at the bottom
        // of the screen rather than centred.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Sends the address id with the user's token. The listener does not look at isSuccess. It
     * reloads the list first and then toasts the server's "message", so the reload starts even if
     * reading "message" then fails.
     */
    private void deleteAddress(final String addressId){
        Request<String> request=new StringRequest(Request.Method.POST, "https://www.backend.example/user/v2/deleteUserAddress", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject responseObject=new JSONObject(response);

                    loadAddresses();
                    Toast.makeText(activity, ""+responseObject.getString("message"), Toast.LENGTH_SHORT).show();

                }catch(Exception error){
                    // Only exceptions thrown while handling the response reach here, such as a
                    // JSONException from a non-JSON body or a missing "message". Those match none
                    // of the Volley types above, so the else branch shows error.getMessage().
                    String message = "";
                    if (error instanceof NetworkError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ServerError) {
                        message = "The server could not be found. Please try again after some time!!";
                    } else if (error instanceof AuthFailureError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof ParseError) {
                        message = "Parsing error! Please try again after some time!!";
                    } else if (error instanceof NoConnectionError) {
                        message = "Cannot connect to Internet...Please check your connection!";
                    } else if (error instanceof TimeoutError) {
                        message = "Connection TimeOut! Please check your internet connection.";
                    }else{
                        message=error.getMessage();
                    }
                    Toast.makeText(activity, ""+message, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Request failures end here and are only logged. The user sees no toast and the list
            // is not reloaded.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }){
            // Builds {"address_id": ..., "user_token": ...} each time the body is read. If
            // building it throws, an empty body is sent. getBytes() uses the platform default
            // charset.
            @Override
            public byte[] getBody() {
                String requestBody="";
                try{
                    JSONObject requestObject=new JSONObject();

                    requestObject.put("address_id",addressId);
                    requestObject.put("user_token",user.getTokenId());

                    requestBody=requestObject.toString();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // First timeout is 2500 ms, with at most one retry. Volley grows the timeout by timeout ×
        // multiplier, so with 1.0 the retry waits 5000 ms.
        DefaultRetryPolicy policy=new DefaultRetryPolicy(2500,1,1.0f);

        RequestQueue queue= Application.requestQueue(activity);

        request.setRetryPolicy(policy);

        queue.add(request);
    }

    /**
     * Shows the loader, then POSTs only the user token. On isSuccess true it replaces the list
     * with response.address_list, redraws the rows and shows the "no address" text only when the
     * list ends up empty. On isSuccess false it toasts the server message and keeps the old rows.
     * The loader is hidden on every outcome.
     */
    private void loadAddresses(){
        loader.setVisibility(View.VISIBLE);
        Request<String> request=new StringRequest(Request.Method.POST, "https://www.backend.example/user/v2/getMyAddresses", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.setVisibility(View.GONE);
                try{
                    JSONObject responseObject=new JSONObject(response);
                    if(responseObject.getBoolean("isSuccess")){

                        // Cleared only once isSuccess is true. A response with isSuccess false, or
                        // one that isn't JSON, leaves the earlier rows in place.
                        addresses.clear();
                        Type type=new TypeToken<ArrayList<UserAddressPojo>>(){}.getType();
                        // The TypeToken gives Gson the generic ArrayList<UserAddressPojo> type,
                        // which a class literal can't carry because of erasure. The JSON array is
                        // turned back into a string for Gson to parse.
                        addresses.addAll(gson.fromJson(responseObject.getJSONObject("response").getJSONArray("address_list").toString(),type));
                        adapter.notifyDataSetChanged();

                        if(addresses.isEmpty()){
                            noAddressText.setVisibility(View.VISIBLE);
                        }else{
                            noAddressText.setVisibility(View.GONE);
                        }
                    }else{
                        Toast.makeText(activity, ""+responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception error){
                    loader.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loader.setVisibility(View.GONE);
                error.printStackTrace();
            }
        }){
            @Override
            public byte[] getBody() {
                String requestBody="";
                try{
                    JSONObject requestObject=new JSONObject();

                    requestObject.put("user_token",user.getTokenId());
                    requestBody=requestObject.toString();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        DefaultRetryPolicy policy=new DefaultRetryPolicy(2500,1,1.0f);

        RequestQueue queue= Application.requestQueue(activity);

        request.setRetryPolicy(policy);

        queue.add(request);
    }

    private void initViews(){
        addresses=new ArrayList<>();
        noAddressText=findViewById(R.id.txtNoAddressFound);
        loader=findViewById(R.id.pageLoader);
        recyclerView=findViewById(R.id.recAddress);
        addAddressButton=findViewById(R.id.btnAddNewAddress);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Built after addresses exists and before onCreate calls loadAddresses, which notifies
        // this adapter.
        adapter=new AddressAdapter(activity);

        recyclerView.setAdapter(adapter);

        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result code. The new address shows up because onPostResume
                // reloads when this screen comes back.
                Intent intent=new Intent(activity,AddNewAddress.class);
                startActivity(intent);
            }
        });
    }

    public void setStatusBarColor(int red, int green, int blue, int alpha) {
        // Arguments pass through in the same order. onCreate calls this with 0, 0, 0, 0.
        UiHelper.setStatusBarColor(activity, red, green, blue, alpha);
        // On API 23 and up this sets the decor view's flags to only the light-status-bar flag,
        // replacing any flags set before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // dark status bar icons
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_manage_address);
        activity = this;
        setStatusBarColor(0, 0, 0, 0);
        gson=new Gson();
        prefs=new PreferenceHelper(activity);
        // initViews and loadAddresses run only when a stored user exists. loadAddresses needs the
        // views and the user's token set up here.
        if(prefs.hasKey("USERPOJO")){
            user=gson.fromJson(prefs.getString("USERPOJO"),UserPojo.class);
            initViews();
            loadAddresses();
        }else{
            // Without a stored user no views are wired and no request is sent. prefs.logout
            // handles the rest.
            Toast.makeText(activity, "Login Required.", Toast.LENGTH_SHORT).show();
            prefs.logout(activity);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onCreate already loaded once, so the first resume only sets the flag. Each later resume,
        // for example back from AddNewAddress, fetches the list again.
        if(resumed){loadAddresses();}else{resumed=true;}
    }

    /**
     * Declared as an inner class, so it reads the activity's addresses list directly and can call
     * confirmDelete. It uses one view type.
     */
    public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;
        public AddressAdapter(Activity activity){
            inflater=LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof AddressViewHolder){
                ((AddressViewHolder) holder).bind(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row=inflater.inflate(R.layout.adapter_address,parent,false);
            return new AddressViewHolder(row);
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder{
            TextView typeText;
            TextView addressText;
            View deleteButton;
            public AddressViewHolder(View view) {
                super(view);

                typeText=view.findViewById(R.id.txtType);
                addressText=view.findViewById(R.id.txtAddress);
                deleteButton=view.findViewById(R.id.btnDelete);
            }

            /**
             * The listener captures the address read at bind time. Its delete targets that id
             * until the row is bound again.
             */
            public void bind(final int position){
                final UserAddressPojo address=addresses.get(position);
                typeText.setText(address.getAddressType());
                addressText.setText(address.getLatlngAddress());


                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(""+address.getId());
                    }
                });
            }
        }
    }
}
