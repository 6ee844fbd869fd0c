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
import com.android.volley.toolbox.Volley;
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

/**
 * Adds a new fuel fill, with the same form as EditFuelLog: date, meter reading, total amount and
 * rate, from which the litres are worked out. FuelLog reloads its list when this screen closes.
 */
public class AddFuelLog extends AppCompatActivity {

    TextView dateText, fueledText;
    EditText readingEdit, totalPriceEdit, fuelRateEdit, commentEdit;
    View addButton, changeDateButton, fuelView;
    ImageView backArrow;
    UserPojo user;
    ProgressDialog progressDialog;

    SimpleDateFormat inputDateFormat=new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat displayDateFormat=new SimpleDateFormat("MMMM dd, yyyy",Locale.US);
    Calendar calendar = Calendar.getInstance();

    FuelPojo fuel=new FuelPojo();

    DatePickerDialog datePicker = DatePickerDialog.newInstance(
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    dateText.setText(formatDate(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));
                }
            }, calendar);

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
     * postData is the new FuelPojo as JSON; user_token is added to it.
     */
    private void submitFuelLog(String postData){
        progressDialog.setMessage("Wait for moment...");
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.carservice.example/user/v2/addFuelLog", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    ResponsePojo responsePojo=new Gson().fromJson(response,ResponsePojo.class);
                    if(responsePojo.getIsSuccess()){
                        setResult(Activity.RESULT_OK,new Intent());
                        finish();
                    } else {
                        Toast.makeText(AddFuelLog.this, ""+responsePojo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(AddFuelLog.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(AddFuelLog.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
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
                    JSONObject params = new JSONObject(postData);
                    params.put("user_token", user.getTokenId());
                    body = params.toString();
                } catch ( Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(2500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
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
        changeDateButton = findViewById(R.id.btnChangeDate);
        addButton = findViewById(R.id.btnAdd);
        backArrow = findViewById(R.id.backArrow);
        dateText = findViewById(R.id.txtDate);
        fueledText = findViewById(R.id.txtFueled);
        // The fill is dated today unless another date is picked.
        dateText.setText(displayDateFormat.format(calendar.getTime()));

        fuelRateEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (fuelRateEdit.getText().toString().equals("")) {
                    fuelView.setVisibility(View.GONE);
                } else {
                    fuelView.setVisibility(View.VISIBLE);
                    calculateFuelQuantity();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(validateInput()){
                    fuel.setDate(dateText.getText().toString());
                    fuel.setTotalFuelPrice(totalPriceEdit.getText().toString());
                    fuel.setFuelPricePerLiter(fuelRateEdit.getText().toString());
                    fuel.setComments(commentEdit.getText().toString());
                    fuel.setFuelLiter(fueledText.getText().toString());
                    fuel.setMeterReading(readingEdit.getText().toString());
                    submitFuelLog(new Gson().toJson(fuel));
                }
            }
        });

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
     * Litres = total amount / rate, floored, as EditFuelLog works them out.
     */
    private void calculateFuelQuantity() {
        try {
            float rate = Float.parseFloat(fuelRateEdit.getText().toString());
            int total = 0;
            if (!totalPriceEdit.getText().toString().equals(""))
                total = Integer.parseInt(totalPriceEdit.getText().toString());
            fueledText.setText(Double.toString(Math.floor(total / rate)));
        }catch(Exception e){
            Toast.makeText(this,"Please enter in numeric",Toast.LENGTH_SHORT).show();
        }
    }

    private boolean validateInput(){
        if(dateText.getText().toString().equals("")) Toast.makeText(this,"Choose the date of fueling",Toast.LENGTH_SHORT).show();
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
        user = new Gson().fromJson(new PreferenceHelper(this).getString("USERPOJO"), UserPojo.class);
        setupViews();
    }
}
