/*
 * Lets the user edit one fuel log entry passed in as JSON, recompute the litres from the rate and
 * total, and send the changes to the server. onCreate parses the entry and the stored user,
 * setupViews wires the fields and the date picker, and populateFields copies the entry into the
 * inputs. When the add button passes validateInput, the input values are copied back into the same
 * FuelPojo and serialized with Gson. getBody adds the user token before the body is posted. A
 * successful reply sets RESULT_OK and closes the screen.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.FuelPojo;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class EditFuelLog extends AppCompatActivity {

    TextView dateText, fueledText;
    EditText readingEdit, totalPriceEdit, fuelRateEdit, commentEdit;
    View addButton, changeDateButton, fuelView;
    ImageView backArrow;
    PreferenceHelper prefs;
    UserPojo user;
    ProgressDialog progressDialog;

    /**
     * Parses the picker's "day-month-year" text; one-digit days and months such as "5-3-" plus the
     * year are accepted by the parse.
     */
    SimpleDateFormat inputDateFormat=new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Gives the display form shown in the date field and later sent as the log's date, e.g. "March
     * 05, " followed by the year; Locale.US keeps the month names in English.
     */
    SimpleDateFormat displayDateFormat=new SimpleDateFormat("MMMM dd, yyyy",Locale.US);
    /**
     * Gives the picker its initial date, taken when the activity object is created: the current
     * date, not the log's date.
     */
    Calendar calendar = Calendar.getInstance();

    FuelPojo fuel=new FuelPojo();
    String submitUrl = "https://api.carservice.example/user/v2/editFuelLog";

    /**
     * Built during field initialization, before onCreate; its callback writes into dateText, which
     * setupViews assigns before any pick can happen.
     */
    DatePickerDialog datePicker = DatePickerDialog.newInstance(
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    try {
                        // The picker's month is zero-based, hence the +1. Day 5 with monthOfYear 2
                        // gives "5-3-" plus the year, which formatDate turns into "March 05, "
                        // plus the year.
                        String pickedDate = dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year;
                        pickedDate=formatDate(pickedDate);
                        dateText.setText(pickedDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, calendar);

    /**
     * Converts "dd-MM-yyyy" text into the display form. On a parse error it returns an empty
     * string, which validateInput then rejects as a missing date.
     */
    private String formatDate(String date){
        String displayDate="";
        try{
            Date d=inputDateFormat.parse(date);
            displayDate=displayDateFormat.format(d);
        } catch(Exception e){
            e.printStackTrace();
        }
        return displayDate;
    }

    /**
     * Posts the edited log; postData must be a JSON object, because getBody re-parses it to add
     * user_token. The progress dialog cannot be cancelled and is dismissed once either listener
     * has run.
     */
    private void submitFuelLog(String postData){
        progressDialog.setMessage("Wait for moment...");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, submitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        Gson gson=new Gson();
                        ResponsePojo responsePojo=gson.fromJson(response,ResponsePojo.class);
                        // A reply with isSuccess false leaves the user on the form with no message
                        // shown.
                        if(responsePojo.getIsSuccess()){
                            Intent i=new Intent();
                            setResult(Activity.RESULT_OK,i);
                            finish();
                        }
                    } else {
                        Toast.makeText(EditFuelLog.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(EditFuelLog.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(EditFuelLog.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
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
                    // If postData is not valid JSON or user is null, the exception is swallowed
                    // and an empty body is sent.
                    JSONObject params = new JSONObject(postData);
                    params.put("user_token", user.getTokenId());
                    body = params.toString();
                } catch ( Exception e) {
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

    private void setupViews(){
        progressDialog=new ProgressDialog(this);
        progressDialog.setCancelable(false);
        fuelView = findViewById(R.id.viewFueld);
        readingEdit = findViewById(R.id.edtReading);
        fuelRateEdit = findViewById(R.id.edtFuelRate);
        totalPriceEdit = findViewById(R.id.edtTotalFuelPrice);
        commentEdit = findViewById(R.id.edtComment);
        // The rate and total fields share this watcher, so editing either one updates the litres
        // row.
        TextWatcher quantityWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the rate hides the quantity row. Any other change of the rate or the
                // total recalculates the quantity.
                if (fuelRateEdit.getText().toString().equals("")) {
                    fuelView.setVisibility(View.GONE);
                } else {
                    if (fuelView.getVisibility() == View.GONE)
                        fuelView.setVisibility(View.VISIBLE);
                    calculateFuelQuantity();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        fuelRateEdit.addTextChangedListener(quantityWatcher);
        totalPriceEdit.addTextChangedListener(quantityWatcher);
        changeDateButton = findViewById(R.id.btnChangeDate);
        addButton = findViewById(R.id.btnAdd);

        // Copies the inputs into the FuelPojo loaded in onCreate, so fields not set here keep the
        // values from the intent extra; the whole object is then sent as JSON.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()){
                    fuel.setDate(dateText.getText().toString());
                    fuel.setTotalFuelPrice(totalPriceEdit.getText().toString());
                    fuel.setFuelPricePerLiter(fuelRateEdit.getText().toString());
                    fuel.setComments(commentEdit.getText().toString());
                    // The litres value is the text computed by calculateFuelQuantity, e.g. "10.0",
                    // not a number the user typed.
                    fuel.setFuelLiter(fueledText.getText().toString());
                    fuel.setMeterReading(readingEdit.getText().toString());
                    String postData=new Gson().toJson(fuel);
                    submitFuelLog(postData);
                }
            }
        });
        backArrow = findViewById(R.id.backArrow);
        dateText = findViewById(R.id.txtDate);
        fueledText = findViewById(R.id.txtFueled);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        changeDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * Setting the rate and total texts fires the watcher, so the litres row is computed from the
     * loaded values rather than copied from the entry. The row stays hidden if the loaded rate is
     * empty.
     */
    private void populateFields(){
        dateText.setText(fuel.getDate());
        readingEdit.setText(fuel.getMeterReading());
        totalPriceEdit.setText(fuel.getTotalFuelPrice());
        fuelRateEdit.setText(fuel.getFuelPricePerLiter());
        commentEdit.setText(fuel.getComments());
    }

    /**
     * Computes whole litres as floor(total / rate), where the total must be an integer string and
     * the rate any float string. For total "1000" and rate "95.5", 1000 / 95.5 is about 10.47, so
     * the text becomes "10.0". A decimal total such as "10.5" or any non-numeric entry fails to
     * parse and shows a toast instead.
     */
    private void calculateFuelQuantity() {
        try {
            float rate = Float.parseFloat(fuelRateEdit.getText().toString());
            // An empty total counts as 0, so the row shows "0.0" while only a non-zero rate is
            // filled in.
            int total = 0;
            if (!totalPriceEdit.getText().toString().equals(""))
                total = Integer.parseInt(totalPriceEdit.getText().toString());
            double fueled = total / rate;
            fueledText.setText(Double.toString(Math.floor(fueled)));
        }catch(Exception e){
            Toast.makeText(this,"Please enter in numeric",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports only the first empty field, in the order date, meter reading, total, rate. The first
     * two get a toast and the others an inline error. It returns true only when all four are
     * non-empty; the comment is never required.
     */
    private boolean validateInput(){
        if(dateText.getText().toString().equals("")) Toast.makeText(this,"Something wrong..Contact us",Toast.LENGTH_SHORT).show();
        else if(readingEdit.getText().toString().equals("")) Toast.makeText(this,"Enter your meter reading...",Toast.LENGTH_SHORT).show();
        else if(totalPriceEdit.getText().toString().equals("")) totalPriceEdit.setError("Fill total amount of fueling");
        else if(fuelRateEdit.getText().toString().equals("")) fuelRateEdit.setError("What's fuel rate.. ?");
        else return true;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_fuel_log);
        // If the extra is missing, finish is requested, but onCreate still carries on, so the
        // views are set up with the default empty FuelPojo.
        if(getIntent().getStringExtra("data")==null){
            finish();
        } else{
            String json=getIntent().getStringExtra("data");
            fuel=new Gson().fromJson(json,FuelPojo.class);
        }
        // The user is loaded here, before any submit, because getBody reads its token.
        prefs = new PreferenceHelper(this);
        user = new Gson().fromJson(prefs.getString("USERPOJO"), UserPojo.class);
        // setupViews must run before populateFields, since populateFields writes into the views
        // and needs the watcher attached to recompute the litres.
        setupViews();
        populateFields();
    }
}
