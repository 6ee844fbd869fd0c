/*
 * Shows a fuel summary screen. Each time the activity resumes it posts the stored user's token to
 * the fuel-log endpoint, keeps only the first two entries of the returned list, and fills in the
 * litre and charge totals. The fuelLogs list is shared between the response handler and
 * FuelAdapter: the handler changes it and then calls notifyDataSetChanged. The user comes from the
 * JSON saved under "USERPOJO" in preferences and is read once in onCreate. The buttons open the
 * full history and add-fuel screens, and returning from either triggers onResume and a fresh
 * fetch.
 */
package com.pelravex.rsauser.pages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.FuelPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuelLog extends AppCompatActivity {
    ImageView backButton;
    PreferenceHelper prefs;
    ProgressDialog progressDialog;
    UserPojo user;
    /**
     * Backing list of the adapter; after a fetch it holds at most two entries.
     */
    ArrayList<FuelPojo> fuelLogs = new ArrayList<>();
    FuelAdapter fuelAdapter;
    View fullLogButton, addFuelButton;
    RecyclerView lastLogRecycler;
    TextView totalChargeText, totalLiterText;

    /**
     * Shows a non-cancelable progress dialog and posts {"user_token": ...}. The dialog is
     * dismissed at the end of the success handler, whether parsing worked or threw, and also in
     * the error handler.
     */
    private void fetchFuelLogs() {
        progressDialog.setMessage("Wait for moment...");
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.service.example/user/v2/getfuellog", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // A missing fuel_list is treated as having no logs: the list is emptied and
                    // both totals show "0". A missing "response" object throws instead, lands in
                    // the catch and leaves the old rows in place.
                    if (responseObject.getJSONObject("response").has("fuel_list")) {
                        JSONArray logsArray = responseObject.getJSONObject("response").getJSONArray("fuel_list");
                        Gson gson = new Gson();
                        fuelLogs.clear();
                        Type type = new TypeToken<ArrayList<FuelPojo>>(){}.getType();

                        // The whole array is parsed first and only afterwards cut down.
                        fuelLogs.addAll(gson.fromJson(logsArray.toString(), type));

                        // Only the first two entries are shown in the last-log list
                        ArrayList<FuelPojo> fuelLogsFromResponse = new ArrayList<>();
                        // Example: with three logs returned, indexes 0 and 1 pass and the third is
                        // dropped. With one log only index 0 passes. With an empty array both
                        // checks fail and the list ends up empty, while the totals are still set.
                        if (isValidIndex(fuelLogs, 0)) {
                            fuelLogsFromResponse.add(fuelLogs.get(0));
                        }
                        if (isValidIndex(fuelLogs, 1)) {
                            fuelLogsFromResponse.add(fuelLogs.get(1));
                        }
                        // The list is cleared and refilled in place rather than replaced, because
                        // the adapter reads this same field.
                        fuelLogs.clear();
                        fuelLogs.addAll(fuelLogsFromResponse);
                        // optString with a null fallback returns null when the key is absent, and
                        // that case shows "-".
                        if (responseObject.getJSONObject("response").optString("fuel_liter_till", null) != null) {
                            totalLiterText.setText(responseObject.getJSONObject("response").getString("fuel_liter_till"));
                        } else {
                            totalLiterText.setText("-");
                        }
                        if (responseObject.getJSONObject("response").optString("total_fuel_price_till", null) != null) {
                            totalChargeText.setText(responseObject.getJSONObject("response").getString("total_fuel_price_till"));
                        } else {
                            totalChargeText.setText("-");
                        }
                        fuelAdapter.notifyDataSetChanged();
                    } else {
                        fuelLogs.clear();
                        fuelAdapter.notifyDataSetChanged();
                        totalLiterText.setText("0");
                        totalChargeText.setText("0");
                        Toast.makeText(FuelLog.this, "You don't have any fuel log.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(FuelLog.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both the normal path and the catch, so the dialog does not stay up
                // once a response has arrived.
                progressDialog.dismiss();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(FuelLog.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public byte[] getBody() {
                String finalBody = "";
                //creating json object
                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("user_token", user.getTokenId());
                    finalBody = jsonBody.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return finalBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // The same Volley policy as elsewhere: a 2500 ms timeout and one retry, with the retry's
        // timeout growing to 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(
                2500,
                1,
                1);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /**
     * True for 0 ≤ position < size. For example, a list of size 2 accepts 0 and 1 and rejects 2
     * and -1.
     */
    public boolean isValidIndex(ArrayList<FuelPojo> list, int position) {
        return position >= 0 && position < list.size();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_milage);

        lastLogRecycler = findViewById(R.id.recLast);
        lastLogRecycler.setLayoutManager(new LinearLayoutManager(this));
        fuelAdapter = new FuelAdapter();
        lastLogRecycler.setAdapter(fuelAdapter);
        Gson gson = new Gson();
        prefs = new PreferenceHelper(this);
        // Must be set before onResume runs, since getBody reads the user's token when the request
        // is sent.
        user = gson.fromJson(prefs.getString("USERPOJO"), UserPojo.class);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot dismiss it while a fetch is in progress.
        progressDialog.setCancelable(false);

        totalChargeText = findViewById(R.id.txtTotalCharge);
        totalLiterText = findViewById(R.id.txtTotalLiter);

        backButton = findViewById(R.id.backArrow);
        addFuelButton = findViewById(R.id.fabaddfuel);
        fullLogButton = findViewById(R.id.btnFullLog);

        fullLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(FuelLog.this, FuelLogHistory.class);
                startActivity(i);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        addFuelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(FuelLog.this, AddFuelLog.class);
                startActivity(in);
            }
        });

    }

    /**
     * Fetching here rather than in onCreate refreshes the list after returning from AddFuelLog.
     * Without a connection the screen closes instead of showing stale data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkHelper.isConnected(this)) {
            fetchFuelLogs();
        } else {
            Toast.makeText(this, "There is no internet service", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads fuelLogs directly on every bind, so the outer list must only change together with a
     * notifyDataSetChanged call.
     */
    public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.FuelLogViewHolder> {

        @Override
        public FuelLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FuelLog.this).inflate(R.layout.last_log_adapter, null);
            return new FuelLogViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FuelLogViewHolder holder, int position) {
            // position is always below getItemCount, which is the size of this same list.
            FuelPojo pojo = fuelLogs.get(position);
            holder.dateText.setText(pojo.getDate());
            holder.fuelText.setText(pojo.getFuelLiter());
            holder.amountText.setText(pojo.getTotalFuelPrice());
            holder.rateText.setText(pojo.getFuelPricePerLiter());
        }

        @Override
        public int getItemCount() {
            return fuelLogs.size();
        }

        /**
         * Holds the four text views of one last_log_adapter row, so binding does not have to
         * search the row again.
         */
        public class FuelLogViewHolder extends RecyclerView.ViewHolder {

            TextView amountText, rateText, dateText, fuelText;

            public FuelLogViewHolder(View view) {
                super(view);
                dateText = view.findViewById(R.id.txtDate);
                amountText = view.findViewById(R.id.txtFuelingAmout);
                rateText = view.findViewById(R.id.txtFuelingRate);
                fuelText = view.findViewById(R.id.txtFuel);
            }
        }
    }
}
