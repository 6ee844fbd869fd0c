/*
 * Screen for adding an address. The location comes from a bottom sheet pick or from the device's
 * last GPS fix; the name, mobile and address lines are typed. Save checks the fields in order,
 * then posts JSON through Volley. Only a reply with isSuccess true closes the screen. Without a
 * stored "USERPOJO" no views are set up and the user is logged out.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.AddressSelectListener;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.LocationBottomSheet;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Form for a new saved address: the place is picked in LocationBottomSheet, the rest is typed. It
 * posts the address and closes; ManageAddress and CheckoutPage reload their lists on resume.
 */
public class AddNewAddress extends AppCompatActivity {

    Activity activity;
    UserPojo user;
    Dialog progressDialog;
    EditText nameEdit, mobileEdit, address1Edit, address2Edit;
    RadioGroup typeGroup;
    TextView locationText;
    View saveButton, backArrow;
    LocationBottomSheet locationSheet;
    /**
     * Stays null until a place is picked; saving is refused until then.
     */
    GoogleAddressPojo location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        activity = this;
        PreferenceHelper prefs = new PreferenceHelper(activity);
        // The stored user supplies the user_token for the post; without it no listeners are wired
        // at all.
        if (prefs.hasKey("USERPOJO")) {
            user = new Gson().fromJson(prefs.getString("USERPOJO"), UserPojo.class);
            initViews();
        } else {
            Toast.makeText(activity, "Login Required.", Toast.LENGTH_SHORT).show();
            prefs.logout(activity);
        }
    }

    private void initViews() {
        progressDialog = UiHelper.createProgressDialog(activity);
        backArrow = findViewById(R.id.backArrow);
        locationText = findViewById(R.id.txtLocation);
        nameEdit = findViewById(R.id.edtName);
        mobileEdit = findViewById(R.id.edtMobile);
        address1Edit = findViewById(R.id.edtAddress1);
        address2Edit = findViewById(R.id.edtAddress2);
        typeGroup = findViewById(R.id.rgAddressType);
        saveButton = findViewById(R.id.btnSave);

        // The sheet's pick replaces the current location and closes the sheet. Its cancel path
        // tries the device fix instead.
        locationSheet = new LocationBottomSheet(activity, new AddressSelectListener() {
            @Override
            public void onAddressSelected(GoogleAddressPojo result) {
                location = result;
                locationText.setText(result.getFullAddress());
                locationSheet.dismiss();
            }

            @Override
            public void onCancel() {
                // The current-location row: the device's fix, named by the geocoder as the home
                // names it. Without a fix the earlier choice, if any, stays.
                try {
                    Location fix = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // Throws on a null fix or an empty geocoder list. Both land in the catch
                    // before the assignment below, so the previous location is only replaced once
                    // geocoding has succeeded.
                    Address address = new Geocoder(activity, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1).get(0);
                    location = new GoogleAddressPojo();
                    location.setLatitude("" + address.getLatitude());
                    location.setLongitude("" + address.getLongitude());
                    location.setAddress(address.getAddressLine(0));
                    location.setFullAddress(address.getAddressLine(0) + ", " + address.getLocality() + ", " + address.getCountryName());
                    location.setCountryName(address.getCountryName());
                    locationText.setText(location.getFullAddress());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationSheet.show(getSupportFragmentManager(), "DialogLocation");
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first missing value is reported.
                if (location == null) {
                    Toast.makeText(activity, "Choose your location", Toast.LENGTH_SHORT).show();
                } else if (nameEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "Enter your name", Toast.LENGTH_SHORT).show();
                } else if (mobileEdit.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "Enter your mobile number", Toast.LENGTH_SHORT).show();
                } else if (address1Edit.getText().toString().trim().equals("")) {
                    Toast.makeText(activity, "Enter your address", Toast.LENGTH_SHORT).show();
                } else if (NetworkHelper.isConnected(activity)) {
                    saveAddress();
                } else {
                    Toast.makeText(activity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts user_token with the keys of UserAddressPojo. Success closes the screen; otherwise the
     * server's message is shown and the form stays.
     */
    private void saveAddress() {
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.backend.example/user/v2/addUserAddress", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // The server message is shown on both success and failure, and only isSuccess
                    // decides whether the screen closes.
                    Toast.makeText(activity, "" + responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                    if (responseObject.getBoolean("isSuccess")) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(activity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public byte[] getBody() {
                // Stays empty if building the JSON throws, so an empty body is posted in that
                // case.
                String requestBody = "";
                try {
                    JSONObject requestObject = new JSONObject();
                    requestObject.put("user_token", user.getTokenId());
                    requestObject.put("name", nameEdit.getText().toString().trim());
                    requestObject.put("mobile", mobileEdit.getText().toString().trim());
                    requestObject.put("address1", address1Edit.getText().toString().trim());
                    requestObject.put("address2", address2Edit.getText().toString().trim());
                    // Sends the label text of the checked radio button, so the address type is
                    // whatever the layout's button says.
                    requestObject.put("address_type", ((RadioButton) findViewById(typeGroup.getCheckedRadioButtonId())).getText().toString());
                    // The location fields come from either the sheet pick or the geocoded fix.
                    // Latitude and longitude are sent as strings.
                    requestObject.put("latlng_address", location.getFullAddress());
                    requestObject.put("latitude", location.getLatitude());
                    requestObject.put("longitude", location.getLongitude());
                    requestBody = requestObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return requestBody.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley policy: a 2500 ms timeout and one retry. The backoff multiplier of 1 adds 2500 ×
        // 1, so the retry waits 5000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);
        RequestQueue queue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        queue.add(request);
    }
}
