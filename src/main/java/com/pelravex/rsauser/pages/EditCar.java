/*
 * Lets a user review one saved vehicle, edit its registration number, manufacture month/year and
 * question answers, or delete it, using Volley JSON POST requests. onCreate reads the signed-in
 * user from preferences and a vehicle from the intent extra "data", wires the views in init, and
 * then loadVehicleDetails fetches the full vehicle by id. On success that reply replaces the
 * vehicle field and fills the screen. Update and delete both post to the same edit endpoint and
 * differ only in the body. A successful reply to either sets RESULT_OK and closes the activity.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.VehicleQuestionAdapter;
import com.pelravex.rsauser.customviews.MonthYearPickerFragment;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.pelravex.rsauser.pojo.VehiclequesModel;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditCar extends AppCompatActivity {

    ProgressDialog progressDialog;

    View updateButton,deleteButton;
    ImageView modelImage;
    TextView modelName, fuelTypeText, ccText;
    View backArrow;
    Gson gson;
    /**
     * Starts as the vehicle parsed from the intent extra, which only needs a usable id for the
     * detail request; loadVehicleDetails then swaps in the server's copy, whose question list both
     * the adapter and updateVehicle use.
     */
    VehiclePojo vehicle;
    /**
     * Parsed from the "USERPOJO" preference; its token goes into the update and delete request
     * bodies, and if building a body throws, getBody sends an empty body instead.
     */
    UserPojo user;
    RecyclerView questionsList;
    VehicleQuestionAdapter questionAdapter;
    MonthYearPickerFragment monthYearPicker;
    /**
     * mfgDateText and mfgDateView are found from the same id, so the month/year written by
     * onDateSet is the same text the update check reads and updateVehicle sends.
     */
    TextView mfgDateText;
    EditText registrationNumber;
    TextView mfgDateView;
    Activity activity;
    /**
     * Holds the last picked month/year as "MM/YYYY"; it starts empty and only onDateSet writes it.
     */
    String selectedDate="";

    /**
     * Asks the server to mark this vehicle deleted; it is called only from the confirm dialog's
     * Yes button. The progress dialog shown here is dismissed in both the success and the error
     * listener.
     */
    private void deleteVehicle(){
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.carservice.example/user/v2/imart_edtUserVehicle", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(EditCar.this, "" + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    boolean isSuccess = jObj.getBoolean("isSuccess");

                    // The server message is shown whether or not the call succeeded; only
                    // isSuccess true sets RESULT_OK and closes the screen, otherwise the user
                    // stays here.
                    if (isSuccess) {
                       setResult(RESULT_OK);
                       finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditCar.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(EditCar.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            // Volley calls this when the request is sent, so it reads user and vehicle at that
            // moment; if building the JSON throws, an empty body is sent.
            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject params = new JSONObject();
                    params.put("user_token", user.getTokenId());
                    params.put("v_id", vehicle.getId());
                    // This goes to the same endpoint as updateVehicle; this flag is what makes the
                    // call a delete.
                    params.put("is_deleted", "1");
                    body = params.toString();
                } catch ( Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }
        };
        // Each attempt waits 2500 ms, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Sends the edited registration number, manufacture month/year and every question answer in
     * one request; it is reached only after the update button's checks pass and a connection is
     * found.
     */
    private void updateVehicle() {
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.carservice.example/user/v2/imart_edtUserVehicle", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(EditCar.this, "" + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    boolean isSuccess = jObj.getBoolean("isSuccess");

                    if (isSuccess) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditCar.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(EditCar.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject params = new JSONObject();
                    // The registration number is trimmed, matching the emptiness check in the
                    // update click handler; the month/year is sent as displayed, e.g. "07/" plus
                    // the year after a pick.
                    params.put("registration_number", registrationNumber.getText().toString().trim());
                    params.put("mfg_year", mfgDateText.getText().toString());
                    params.put("user_token", user.getTokenId());
                    params.put("v_id", vehicle.getId());

                    JSONArray array = new JSONArray();
                    // Adds one entry per question, in list order, and an empty list sends an empty
                    // vehicle_question_list array. The same list object was handed to the adapter
                    // in populateFields, so the values read here are whatever it holds when the
                    // body is built.
                    for (int k = 0; k < vehicle.getVehiclequesArrayList().size(); k++) {
                        VehiclequesModel question = vehicle.getVehiclequesArrayList().get(k);
                        JSONObject answer = new JSONObject();
                        // Each answer carries the user token under user_id and the question's
                        // getIsSelected value as its answer.
                        answer.put("user_id", user.getTokenId());
                        answer.put("vehicle_id", vehicle.getId());
                        answer.put("question_id", question.getQuestionId());
                        answer.put("answer", question.getIsSelected());
                        array.put(answer);
                    }

                    params.put("vehicle_question_list", array);
                    body = params.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }
        };
        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Fills the screen from the vehicle loaded by loadVehicleDetails. It runs on the response,
     * after init has found the views, and builds a new adapter on every call.
     */
    private void populateFields() {
        fuelTypeText.setText(vehicle.getFuelType());
        modelName.setText(vehicle.getModelName());
        ccText.setText(vehicle.getCc());
        // Glide loads the model image into the view, tied to this activity's lifecycle.
        Glide.with(activity).load(vehicle.getModelImg()).into(modelImage);
        registrationNumber.setText(vehicle.getRegistrationNumber());
        mfgDateText.setText(vehicle.getMfgYear());

        // Question Adapter
        questionAdapter = new VehicleQuestionAdapter(vehicle.getVehiclequesArrayList(),this);
        questionsList.setAdapter(questionAdapter);
    }

    /**
     * Finds the views and attaches the listeners. It must run before loadVehicleDetails so that
     * populateFields has views to fill when the reply comes back.
     */
    private void init() {
        questionsList=findViewById(R.id.recyvlerview_Ques);
        modelImage = findViewById(R.id.imgFinalModel);
        modelName = findViewById(R.id.txtFinalModelName);
        registrationNumber = findViewById(R.id.edtRegistrationNumber);
        mfgDateText = findViewById(R.id.txtMfgDate);
        fuelTypeText = findViewById(R.id.txtFinalFuelType);
        ccText = findViewById(R.id.txtFinalCC);
        questionsList.setLayoutManager(new LinearLayoutManager(this));
        progressDialog = new ProgressDialog(this);
        backArrow = findViewById(R.id.backArrow);
        deleteButton = findViewById(R.id.btnDelete);
        updateButton = findViewById(R.id.btnUpdate);
        mfgDateView = findViewById(R.id.txtMfgDate);
        monthYearPicker=new MonthYearPickerFragment();
        // The picker's callback is routed to onDateSet, which writes the result into the
        // manufacture-date view.
        monthYearPicker.setDateSetListener((view, year, monthOfYear, dayOfMonth) ->onDateSet(view,year,monthOfYear,dayOfMonth));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first problem: a blank registration number,
                // then a blank manufacture date, then no network. Only when all pass is
                // updateVehicle called.
                if (registrationNumber.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "Enter Your Registration Number", Toast.LENGTH_SHORT).show();
                } else if (mfgDateText.getText().toString().equals("")) {
                    Toast.makeText(activity, "Select Your Manufacturer Year", Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkHelper.isConnected(activity)) {
                        updateVehicle();
                    } else {
                        Toast.makeText(activity, "" + activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        mfgDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthYearPicker.show(getSupportFragmentManager(),"MonthYearPickerDialog");
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion needs a Yes in this cancelable dialog; No or dismissing it leaves the
                // vehicle untouched.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(EditCar.this,R.style.ProgressHUD);
                alertDialog.setTitle("Delete Your Car");

                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        deleteVehicle();

                    }
                });

                alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = alertDialog.create();
                alert.show();
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Builds "MM/YYYY" from the picker's month and year and shows it, ignoring the day. For
     * monthOfYear 7 the text is "07/" followed by the year, and for 11 it is "11/" followed by the
     * year.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        selectedDate = ""+year;
        // A one-digit month gets a leading zero so the month part is always two characters.
        if(String.valueOf(monthOfYear).length()==1) selectedDate = "0"+monthOfYear+"/"+selectedDate;
        else selectedDate = ""+monthOfYear+"/"+selectedDate;
        mfgDateView.setText(selectedDate);
    }

    /**
     * Fetches the full record for the vehicle id taken from the intent. On isSuccess it replaces
     * vehicle with response.vehicle_detail and calls populateFields; a false isSuccess shows the
     * server message and leaves the fields empty. Unlike update and delete, it shows no progress
     * dialog.
     */
    void loadVehicleDetails() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.carservice.example/user/getCarDetailByID", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean isSuccess = jObj.getBoolean("isSuccess");

                    if (isSuccess) {
                        // The vehicle sits two levels down, at response then vehicle_detail; a
                        // missing key throws, and the exception text is shown as a toast.
                        jObj = jObj.getJSONObject("response");
                        jObj = jObj.getJSONObject("vehicle_detail");
                        vehicle = gson.fromJson(jObj.toString(), VehiclePojo.class);
                        populateFields();
                    } else {
                        Toast.makeText(EditCar.this, "" + jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditCar.this, e.toString(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(EditCar.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject params = new JSONObject();
                    // Only the id is sent; it comes from the intent's vehicle, because the server
                    // copy has not arrived yet.
                    params.put("v_id", vehicle.getId());
                    body = params.toString();
                } catch ( Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }
        };
        int socketTimeout = 2500;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car);
        activity=this;

        // Without the "data" extra the screen closes at once. With it, the user and vehicle are
        // parsed before init and loadVehicleDetails, which both rely on them.
        if(getIntent().hasExtra("data")){
            gson = new Gson();
            user = gson.fromJson(new PreferenceHelper(this).getString("USERPOJO"), UserPojo.class);
            String json = getIntent().getStringExtra("data");
            vehicle = gson.fromJson(json, VehiclePojo.class);

            init();
            loadVehicleDetails();
        } else{
            finish();
        }
    }
}
