/*
 * Fetches the signed-in user's vehicles with a token-only POST and fills the list adapter from the
 * shared cars list. The first car flagged selected is shown in the header. An empty list or an
 * isSuccess false answer shows the "no vehicle" view instead of the content. Both add buttons and
 * each row's edit button start their screens with RequestKeys.ENTRY_LIMIT. onActivityResult
 * reloads on RESULT_OK, so changes made there reach this list through that one request code.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.app.Dialog;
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
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows the user's vehicles, with the first primary car in the header. Adding goes through AddCar
 * and editing through EditCar, both for a result.
 */
public class MyCars extends AppCompatActivity {

    Activity activity;
    View addCarButton;
    View headerAddCar;
    View backArrow;

    PreferenceHelper session;
    RecyclerView carList;
    CarAdapter adapter;
    View content;
    View noVehicleView;
    UserPojo user;

    Dialog progressDialog;
    Gson gson;

    ImageView currentModelImage;
    TextView currentMakeModel;
    TextView currentModelInfo;

    /**
     * Kept as one instance and refilled in place, so the adapter created in setListeners keeps
     * reading the current vehicles.
     */
    ArrayList<VehiclePojo> cars=new ArrayList<>();

    private void bindViews() {
        addCarButton=findViewById(R.id.btnNewCar);
        headerAddCar=findViewById(R.id.headerAddNewCar);
        carList = findViewById(R.id.recCarList);
        backArrow=findViewById(R.id.backArrow);
        content=findViewById(R.id.content);
        noVehicleView=findViewById(R.id.noVehicleFound);

        currentModelImage=findViewById(R.id.imgCurretModel);
        currentMakeModel=findViewById(R.id.txtCurrentMakeModel);
        currentModelInfo=findViewById(R.id.txtCurrentModelInfo);

    }

    /**
     * The progress dialog is shown before the request is queued. It is dismissed in the error
     * listener and at the end of the success listener; since dismiss follows the try/catch, a
     * parse exception dismisses it too.
     */
    private void loadCars() {
        progressDialog.show();
        Request<String> request = new StringRequest(Request.Method.POST, "https://www.backend.example/user/v2/getmycar", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject=new JSONObject(response);
                    if(responseObject.getBoolean("isSuccess")){
                        // An empty "response" array only swaps to the "no vehicle" view. cars is
                        // not cleared here, so the adapter keeps its earlier rows behind the
                        // hidden content.
                        if(responseObject.getJSONArray("response").length()>0){
                            cars.clear();

                            Type type = new TypeToken<ArrayList<VehiclePojo>>() {}.getType();
                            // Parsed with a fresh Gson instance. The TypeToken carries the generic
                            // list type that a class literal can't.
                            cars.addAll(new Gson().fromJson((responseObject.getJSONArray("response").toString()), type));
                            adapter.notifyDataSetChanged();

                            // Runs after cars is refilled, since it scans that list for the
                            // selected vehicle.
                            showPrimaryCar();

                            noVehicleView.setVisibility(View.GONE);
                            content.setVisibility(View.VISIBLE);
                        }else{
                            noVehicleView.setVisibility(View.VISIBLE);
                            content.setVisibility(View.GONE);
                        }


                    }else{
                        noVehicleView.setVisibility(View.VISIBLE);
                        content.setVisibility(View.GONE);
                    }

                }catch(Exception ex){
                    ex.printStackTrace();
                    // Parse failures, for example a missing "isSuccess" key, are shown as the
                    // exception's text.
                    Toast.makeText(activity, ""+ex.toString(), Toast.LENGTH_SHORT).show();
                }

                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                volleyError.printStackTrace();
                // Request failures show the server_error string. Nothing is retried beyond the
                // retry policy below.
                Toast.makeText(activity, ""+getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Body is {"user_token": ...}. If building it fails, an empty body is sent.
            @Override
            public byte[] getBody() {
                String requestBody = "";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("user_token", user.getTokenId());
                    requestBody = jsonObject.toString();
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
        // First timeout is 2500 ms, with one retry. The multiplier of 1.0 makes Volley double the
        // timeout to 5000 ms for that retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(2500, 1, 1.0f);

        RequestQueue queue = Application.requestQueue(activity);

        request.setRetryPolicy(policy);
        queue.add(request);
    }

    // shows the first car flagged as primary in the header
    private void showPrimaryCar() {

        // Scans in list order and stops at the first vehicle whose isSelected is 1. If none
        // matches, the header keeps what it showed before.
        for(int i=0;i<cars.size();i++){
            VehiclePojo vehicle=cars.get(i);

            if(vehicle.getIsSelected().intValue()==1){
                String modelImageUrl="https://www.media.example/images?id="+vehicle.getModelImg();

                Glide.with(activity)
                        .load(modelImageUrl)
                        .into(currentModelImage);

                // Example: make "X" and model "Y" show as "X, Y", and fuel "Petrol" with cc 1200
                // as "Petrol, 1200 CC".
                currentMakeModel.setText(""+vehicle.getMakeName()+", "+vehicle.getModelName());
                currentModelInfo.setText(""+vehicle.getFuelType()+", "+vehicle.getCc()+" CC");

                break;
            }
        }
    }

    /**
     * Must run after bindViews, which finds every view used here. It also creates the adapter, so
     * loadCars, which notifies it, has to come later.
     */
    private void setListeners(){
        addCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  Intent intent=new Intent(activity,AddCar.class);
                  // Both add buttons use the same request code as the edit button, so
                  // onActivityResult treats all three results alike.
                  startActivityForResult(intent, RequestKeys.ENTRY_LIMIT);
            }
        });

        headerAddCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,AddCar.class);
                startActivityForResult(intent, RequestKeys.ENTRY_LIMIT);
            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 onBackPressed();
            }
        });

        adapter=new CarAdapter(activity);

        carList.setLayoutManager(new LinearLayoutManager(activity));
        carList.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from AddCar or EditCar reloads. A cancelled add or edit leaves the
        // list untouched.
        if(requestCode==RequestKeys.ENTRY_LIMIT && resultCode==RESULT_OK){
            loadCars();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cars);
        activity=this;

        progressDialog = UiHelper.createProgressDialog(activity);
        gson=new Gson();
        session=new PreferenceHelper(activity);

        // Only this user's token is used later, in loadCars's request body.
        if(session.hasKey("USERPOJO")){
            this.user = gson.fromJson(session.getString("USERPOJO"), UserPojo.class);
        }else{
            Toast.makeText(activity, "Login Required.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(activity,LoginPageV2.class));
            finishAffinity();
        }


        // Order matters: views first, then listeners and the adapter, then the first load.
        bindViews();
        setListeners();
        loadCars();
    }

    /**
     * Declared as an inner class, so it reads the activity's cars list and gson directly and
     * starts EditCar through the activity.
     */
    public class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarViewHolder> {
        Activity activity;

        public CarAdapter(Activity activity){
            this.activity=activity;
        }

        @Override
        public void onBindViewHolder(CarViewHolder holder, int position) {
            // Every field is set again on each bind because rows are recycled. Glide's into()
            // replaces any earlier load still pending for that ImageView.
            final VehiclePojo vehicle=cars.get(position);

            String modelImageUrl="https://www.media.example/images?id="+vehicle.getModelImg();

            Glide.with(activity)
                    .load(modelImageUrl)
                    .into(holder.modelImage);

            holder.modelText.setText(vehicle.getModelName());
            holder.fuelText.setText(vehicle.getFuelType());
            holder.ccText.setText(vehicle.getCc());
            holder.registrationText.setText(vehicle.getRegistrationNumber());
            holder.mfgText.setText(vehicle.getMfgYear());

            // Set on every bind so a recycled row edits its current vehicle. The vehicle goes to
            // EditCar as a JSON "data" extra. EditCar is started for a result like AddCar, so a
            // saved edit or delete reloads the list.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(activity,EditCar.class);
                    intent.putExtra("data",gson.toJson(vehicle,VehiclePojo.class));
                    startActivityForResult(intent, RequestKeys.ENTRY_LIMIT);
                }
            });
        }
        @Override
        public int getItemCount() {
            return cars.size();
        }
        @Override
        public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(activity).inflate(R.layout.adapter_mycarlist_layout, parent, false);
            return new CarViewHolder(row);
        }

        private class CarViewHolder extends RecyclerView.ViewHolder {
            ImageView modelImage;
            TextView modelText;
            TextView fuelText;
            TextView ccText;
            TextView registrationText;
            TextView mfgText;
            ImageView editButton;
            public CarViewHolder(View itemView) {
                super(itemView);
                modelImage = itemView.findViewById(R.id.imgModel);
                modelText = itemView.findViewById(R.id.txtModel);
                fuelText = itemView.findViewById(R.id.txtFuel);
                ccText = itemView.findViewById(R.id.txtCC);
                registrationText = itemView.findViewById(R.id.txtRegistrtionNo);
                mfgText = itemView.findViewById(R.id.txtMfg);
                editButton = itemView.findViewById(R.id.editbtn);
            }

        }
    }
}
