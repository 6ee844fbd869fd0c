/*
 * Shows the signed-in user's fuel log entries in a list and lets each one be deleted or opened in
 * an editing screen. On create it restores the stored user. loadFuelLogs then posts the user's
 * token, replaces the shared fuelLogs list with the parsed reply in reversed order and refreshes
 * the adapter. The adapter binds rows straight from that same list. Deleting goes through
 * postFuelLogUpdate, and editing returns through onActivityResult; both reload the whole list
 * rather than changing a single row.
 */
package com.pelravex.rsauser.pages;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.FuelPojo;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuelLogHistory extends AppCompatActivity {
    View backArrow;
    RecyclerView recyclerView;
    FuelLogAdapter adapter;

    PreferenceHelper prefs;
    UserPojo user;
    Gson gson;
    ProgressDialog progressDialog;

    /**
     * Request code passed to startActivityForResult when opening EditFuelLog; onActivityResult
     * reloads only when the returning code matches it.
     */
    int editRequestCode = 15;

    /**
     * Single backing list shared by the loader and the adapter; it is replaced in place, and each
     * change is followed by notifyDataSetChanged so the RecyclerView sees the new contents.
     */
    ArrayList<FuelPojo>fuelLogs=new ArrayList<>();

    /**
     * Posts a prepared JSON body to the edit endpoint; here it carries a delete flag, the entry id
     * and the token from a row's delete dialog. The non-cancelable progress dialog is shown first
     * and is dismissed on every outcome: success, server refusal, null reply, parse exception and
     * network error.
     */
    private void postFuelLogUpdate(final String json_param){
        progressDialog.setMessage("Wait for moment...");
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/user/v2/editFuelLog", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    if(result!=null){
                        ResponsePojo responsePojo = new Gson().fromJson(result, ResponsePojo.class);
                        // On success the list is fetched again instead of removing the row
                        // locally, so the screen reflects the server's current state.
                        if(responsePojo.getIsSuccess()){
                            loadFuelLogs();
                        }else{
                            Toast.makeText(FuelLogHistory.this, ""+responsePojo.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }else{
                        Toast.makeText(FuelLogHistory.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    Toast.makeText(FuelLogHistory.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(FuelLogHistory.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                return json_param.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley retry policy with a 2500 ms timeout, one retry and a backoff multiplier of 1, so
        // the retry also waits 2500 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);

        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * Fetches the user's fuel logs by posting their token. The reply is expected to be an object
     * whose "response" object may hold a "fuel_list" array. Any parse failure, including a missing
     * "response" key, is caught and shown as a toast, and the current list is left unchanged.
     */
    private void loadFuelLogs(){
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.app-backend.example/user/v2/getfuellog", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    if(jsonObject.getJSONObject("response").has("fuel_list")){
                        JSONArray  jsonArray = jsonObject.getJSONObject("response").getJSONArray("fuel_list");
                        // Clearing before addAll makes a reload replace the rows rather than
                        // append duplicates.
                        fuelLogs.clear();
                        Type t = new TypeToken<ArrayList<FuelPojo>>() {}.getType();
                        fuelLogs.addAll(gson.fromJson(jsonArray.toString(),t));
                        // Reversing shows the array's last element first; a reply of [A, B, C] is
                        // displayed as C, B, A.
                        Collections.reverse(fuelLogs);
                        adapter.notifyDataSetChanged();
                    }else{
                        // A missing fuel_list key means there are no entries, so the list is
                        // emptied to drop rows from a previous load, for example after the last
                        // log is deleted.
                        fuelLogs.clear();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(FuelLogHistory.this, "You don't have any fuel log.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FuelLogHistory.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(FuelLogHistory.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                String param="";
                try {
                    JSONObject jsonObject = new JSONObject();
                    // user is set in onCreate before the first load, so the token is available
                    // when Volley asks for the body.
                    jsonObject.put("user_token", user.getTokenId());
                    param = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return param.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful edit; a cancelled edit screen leaves the list as it is.
        if(requestCode==editRequestCode&&resultCode==RESULT_OK){
            loadFuelLogs();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_log_history);
        // The adapter and Gson are created before loadFuelLogs runs at the end of onCreate,
        // because its response handler uses both.
        adapter=new FuelLogAdapter();
        gson = new Gson();
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        backArrow=findViewById(R.id.backArrow);
        recyclerView=findViewById(R.id.rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        prefs = new PreferenceHelper(this);
        // Restores the signed-in user from the JSON string stored under "USERPOJO"; its token is
        // sent with every request this screen makes.
        user = new Gson().fromJson(prefs.getString("USERPOJO"), UserPojo.class);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        loadFuelLogs();
    }

    public class FuelLogAdapter extends RecyclerView.Adapter<FuelLogAdapter.FuelLogViewHolder> {

        public class FuelLogViewHolder extends RecyclerView.ViewHolder{
            TextView fuelView,dateView,amountView,rateView,kmView,commentView;
            View deleteButton,editButton;
            public FuelLogViewHolder(View itemView) {
                super(itemView);
                dateView=itemView.findViewById(R.id.txtDate);
                amountView=itemView.findViewById(R.id.txtFuelingAmout);
                rateView=itemView.findViewById(R.id.txtFuelingRate);
                fuelView=itemView.findViewById(R.id.txtFuel);
                commentView=itemView.findViewById(R.id.txtComment);
                kmView=itemView.findViewById(R.id.txtKm);
                deleteButton=itemView.findViewById(R.id.btnDelete);
                editButton=itemView.findViewById(R.id.btnEdit);
            }
        }

        @Override
        public FuelLogViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view= LayoutInflater.from((FuelLogHistory.this)).inflate(R.layout.adapter_history_log_fuel,null);
            return new FuelLogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FuelLogViewHolder holder, int position) {
            // Rows read directly from fuelLogs by position, so the order set by loadFuelLogs is
            // the display order.
            final FuelPojo fuelPojo=fuelLogs.get(position);
            holder.dateView.setText(fuelPojo.getDate());
            holder.fuelView.setText(fuelPojo.getFuelLiter());
            holder.amountView.setText(fuelPojo.getTotalFuelPrice());
            holder.rateView.setText(fuelPojo.getFuelPricePerLiter());
            // An empty comment is shown as "-" instead of a blank field.
            holder.commentView.setText((fuelPojo.getComments().equals("")) ? "-" : fuelPojo.getComments());
            holder.kmView.setText(fuelPojo.getMeterReading());
            // Listeners are set on every bind because recycled holders are reused for other
            // positions; each listener captures this row's fuelPojo.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(FuelLogHistory.this);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setTitle("Delete");
                    alertDialog.setMessage(
                            "Are you sure you want to delete selected fuel log?");
                    alertDialog.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface
                                                            dialog,        int which) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        // Deletion is sent as an edit with is_deleted set to "1"
                                        // plus the entry id and the token, all as strings.
                                        jsonObject.put("is_deleted","1");
                                        jsonObject.put("id", "" + fuelPojo.getId());
                                        jsonObject.put("user_token", "" + user.getTokenId());
                                        postFuelLogUpdate(jsonObject.toString());
                                    } catch (Exception e) {
                                    e.printStackTrace();
                                     }
                                }			});
                    alertDialog.setNegativeButton("No",null);
                    alertDialog.show();
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole entry is serialized to JSON under the "data" extra; the outcome
                    // comes back through onActivityResult with editRequestCode.
                    String data = new Gson().toJson(fuelPojo);
                    Intent intent=new Intent(FuelLogHistory.this,EditFuelLog.class);
                    intent.putExtra("data",data);
                    startActivityForResult(intent,editRequestCode);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, which the loader changes only together with
            // notifyDataSetChanged.
            return (fuelLogs.size());
        }
    }
}
