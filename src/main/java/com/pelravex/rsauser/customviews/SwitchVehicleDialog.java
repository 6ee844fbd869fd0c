/*
 * Bottom-anchored dialog that walks the user through three server-backed lists (make, then model,
 * then fuel variant) in one RecyclerView and hands the chosen vehicle back as a JSON string. Each
 * fetch method posts to its endpoint, refills the matching list, swaps the RecyclerView's layout
 * manager and adapter, then calls a show step method that updates the headers, breadcrumb images
 * and the tag on nextLayout. A tap in the make or model list stores its id in vehicleSelection and
 * starts the next fetch, whose request body reads that id. A tap in the fuel list builds a
 * VehiclePojo, passes it to the listener and hides the dialog. The three adapters are inner
 * classes that read the dialog's lists and views directly, so those lists and views are state
 * shared by all of them.
 */
package com.pelravex.rsauser.customviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.MakePojo;
import com.pelravex.rsauser.pojo.ModelFuelPojo;
import com.pelravex.rsauser.pojo.ModelPojo;
import com.pelravex.rsauser.pojo.VehiclePojo;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class SwitchVehicleDialog extends AlertDialog {
    Activity mActivity;
    OnVehicleSelectedListener listener;
    RecyclerView rec;
    ModelAdapter modelAdapter;
    MakeAdapter makeAdapter;
    FuelAdapter fuelAdapter;
    ProgressBar loader;
    Gson gson;
    /**
     * Backing lists for the three adapters; each fetch clears and refills its list in place, so
     * every adapter keeps reading the same list object.
     */
    ArrayList<MakePojo> makePojoArrayList = new ArrayList<>();
    ArrayList<ModelPojo> modelPojoArrayList = new ArrayList<>();
    ArrayList<ModelFuelPojo> fuelPojoArrayList = new ArrayList<>();
    /**
     * backPagerLayout is shown only on the model and fuel steps; nextLayout is the step-back view
     * whose tag records the current step.
     */
    View backPagerLayout, nextLayout;
    /**
     * imgMake, imgModel and imgFuel are breadcrumb images; a make or model tap copies its row's
     * drawable into imgMake or imgModel.
     */
    ImageView imgMake, imgModel, imgFuel, back;
    TextView header1, header2;
    /**
     * Ids chosen so far, read by the request bodies of fetchModels and fetchFuels.
     */
    VehicleSelection vehicleSelection = new VehicleSelection();


    /**
     * The calls below must keep this order: initViews finds the views that initAdapters (which
     * tags nextLayout), bindClickListeners and fetchMakes all use, so moving any of them ahead of
     * initViews would reach null views. The first make request already starts here.
     */
    public SwitchVehicleDialog(Activity mActivity, OnVehicleSelectedListener onVehicleSelectedListener) {
        super(mActivity);
        this.mActivity = mActivity;
        this.listener = onVehicleSelectedListener;
        // Touches outside the dialog do not cancel it, so it closes through the back view or a
        // fuel choice.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the bottom-anchored dialog undimmed.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        gson = new Gson();

        initViews();
        initAdapters();
        bindClickListeners();
        fetchMakes();
    }

    private void bindClickListeners() {
        // The back view closes the dialog with dismiss, while a fuel choice uses hide.
        back.setOnClickListener(v -> dismiss());
        // The tag holds the current step: 1 make, 2 model, 3 fuel; this button goes one step back
        nextLayout.setOnClickListener(v -> {
            // Tag 1, the make step, matches no case, so a click there does nothing; that step also
            // makes nextLayout unclickable. Going back from step 3 reloads models for the make id
            // still held in vehicleSelection.
            int tag = (int) nextLayout.getTag();

            switch (tag) {
                case 2:
                    fetchMakes();
                    break;
                case 3:
                    fetchModels();
                    break;
            }
        });
    }

    /**
     * Posts to the make endpoint without overriding getBody, so no JSON payload is sent. On
     * success the makes fill a three-row horizontal grid and the make step is shown. It is called
     * from the constructor, from showDialog and from the back view on the model step.
     */
    private void fetchMakes() {
        showLoader();
        String url = "https://www.vehicle-portal.example/user/v2/getMakeAllList";
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON object with a boolean isSuccess.
                            // Non-JSON text or a missing key throws and lands in the catch below,
                            // which toasts the exception text.
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                Type objectType = new TypeToken<ArrayList<MakePojo>>() {
                                }.getType();
                                makePojoArrayList.clear();
                                // Gson maps each element of the response array to a MakePojo.
                                makePojoArrayList.addAll(gson.fromJson(jsonObject.getJSONArray("response").toString(), objectType));
                                makeAdapter.notifyDataSetChanged();
                                // Three rows that scroll sideways. A new manager is set on every
                                // fetch because the fuel step replaces it with a vertical linear
                                // one.
                                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

                                rec.setLayoutManager(layoutManager);
                                rec.setAdapter(makeAdapter);
                                // The loader is hidden and the step changes only after the list
                                // has been parsed and shown. The other paths hide it and toast.
                                hideLoader();
                                showMakeStep();
                            } else {
                                hideLoader();
                                // When isSuccess is false, the server's message string is toasted
                                // and the step and lists are left as they were.
                                Toast.makeText(mActivity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoader();
                            Toast.makeText(mActivity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoader();
                // Network and HTTP errors hide the loader and show a generic toast; the current
                // step and lists stay as they were.
                Toast.makeText(mActivity, "" + mActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // First timeout of 2500 ms and one retry. With a backoff multiplier of 1.0, Volley grows
        // the retry's timeout to 2500 + 2500 × 1.0 = 5000 ms.
        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        // Adding the request to the queue from Application starts it; Volley delivers the
        // callbacks above on the main thread, so they may touch views.
        RequestQueue requestQueue = Application.requestQueue(mActivity);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Same flow as fetchMakes for the model endpoint, but the body carries the selected make id.
     * It is reached from a make tap or from the back view on the fuel step.
     */
    private void fetchModels() {
        showLoader();
        String url = "https://www.vehicle-portal.example/user/v2/getModelListByMake";
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                Type objectType = new TypeToken<ArrayList<ModelPojo>>() {
                                }.getType();
                                modelPojoArrayList.clear();
                                modelPojoArrayList.addAll(gson.fromJson(jsonObject.getJSONArray("response").toString(), objectType));

                                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);

                                rec.setLayoutManager(layoutManager);
                                rec.setAdapter(modelAdapter);
                                modelAdapter.notifyDataSetChanged();
                                hideLoader();
                                showModelStep();

                            } else {
                                hideLoader();
                                Toast.makeText(mActivity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoader();
                            Toast.makeText(mActivity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoader();
                Toast.makeText(mActivity, "" + mActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            public byte[] getBody() {
                // Volley calls getBody when it sends the request, so the id read here is whatever
                // vehicleSelection holds at that moment; the make tap sets it before calling
                // fetchModels. A make id of "12" yields {"make_id":"12"}, since ids are Strings.
                // If building the object throws, body keeps its initial value. getBytes uses the
                // platform default charset.
                String body = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("make_id", vehicleSelection.getMakeId());
                    body = object.toString();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(mActivity);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Posts the selected model id and shows the fuel variants as a vertical list instead of a
     * grid. It is reached only from a model tap.
     */
    private void fetchFuels() {
        showLoader();
        String url = "https://www.vehicle-portal.example/user/v2/getFuelListByModel";
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Boolean isSuccess = jsonObject.getBoolean("isSuccess");
                            if (isSuccess) {
                                Type objectType = new TypeToken<ArrayList<ModelFuelPojo>>() {
                                }.getType();
                                fuelPojoArrayList.clear();
                                fuelPojoArrayList.addAll(gson.fromJson(jsonObject.getJSONArray("response").toString(), objectType));
                                fuelAdapter.notifyDataSetChanged();
                                hideLoader();
                                // A vertical LinearLayoutManager replaces the grid set by the
                                // earlier steps.
                                rec.setLayoutManager(new LinearLayoutManager(mActivity));
                                rec.setAdapter(fuelAdapter);
                                showFuelStep();
                            } else {
                                hideLoader();
                                Toast.makeText(mActivity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hideLoader();
                            Toast.makeText(mActivity, "" + e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                hideLoader();
                Toast.makeText(mActivity, "" + mActivity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        }) {

            @Override
            public byte[] getBody() {
                String body = "";
                try {
                    JSONObject object = new JSONObject();
                    // Same scheme as the model request: a model id of "7" gives {"model_id":"7"}.
                    object.put("model_id", vehicleSelection.getModelId());
                    body = object.toString();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return body.getBytes();
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(mActivity);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    private void hideLoader() {
        loader.setVisibility(View.GONE);
    }

    /**
     * Inflates the dialog body with no parent and hands it to AlertDialog through setView. The
     * transparent window background lets the layout's own background show instead of the window's
     * default one.
     */
    private void initViews() {
        View root = LayoutInflater.from(mActivity).inflate(R.layout.layout_custom_dialog_switch_vehicle, null);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setView(root);
        rec = root.findViewById(R.id.rec);
        loader = root.findViewById(R.id.loader);
        nextLayout = root.findViewById(R.id.relPreNext);
        backPagerLayout = root.findViewById(R.id.backPagerLayout);
        imgMake = root.findViewById(R.id.imgMake);
        imgModel = root.findViewById(R.id.imgModel);
        imgFuel = root.findViewById(R.id.imgFuel);
        header1 = root.findViewById(R.id.header1);
        header2 = root.findViewById(R.id.header2);
        back = root.findViewById(R.id.back);


    }

    /**
     * Shows the make and model breadcrumbs, hides the fuel one, enables the step-back view and
     * tags it 3 so that a click returns to the models.
     */
    private void showFuelStep() {
        imgMake.setVisibility(View.VISIBLE);
        imgModel.setVisibility(View.VISIBLE);
        imgFuel.setVisibility(View.GONE);
        backPagerLayout.setVisibility(View.VISIBLE);
        nextLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.enable_box));
        nextLayout.setClickable(true);
        header1.setText("Choose Fuel");
        header2.setText("make / model / fuel");
        nextLayout.setTag(3);
    }

    /**
     * Hides the back pager, disables nextLayout and tags it 1, which the click handler ignores.
     * The breadcrumb images keep whatever visibility an earlier step gave them.
     */
    private void showMakeStep() {
        backPagerLayout.setVisibility(View.GONE);
        nextLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.disable_box));
        nextLayout.setClickable(false);
        header1.setText("Choose Make");
        header2.setText("make /");
        nextLayout.setTag(1);
    }

    /**
     * Shows only the make breadcrumb and tags nextLayout 2 so that a click reloads the makes.
     */
    private void showModelStep() {
        imgMake.setVisibility(View.VISIBLE);
        imgModel.setVisibility(View.GONE);
        imgFuel.setVisibility(View.GONE);
        backPagerLayout.setVisibility(View.VISIBLE);
        nextLayout.setBackground(mActivity.getResources().getDrawable(R.drawable.enable_box));
        nextLayout.setClickable(true);
        header1.setText("Choose Model");
        header2.setText("make / model");
        nextLayout.setTag(2);
    }



    private void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    public void onReset() {

    }

    /**
     * Creates the three adapters once; each fetch later attaches one of them to rec. The initial
     * tag 1 marks the make step before any response arrives, so an early click matches no case.
     */
    private void initAdapters() {
        makeAdapter = new MakeAdapter(mActivity);
        modelAdapter = new ModelAdapter(mActivity);
        fuelAdapter = new FuelAdapter(mActivity);
        nextLayout.setTag(1);
    }

    /**
     * Both ids start as the string "0" and change only through taps in the make and model lists;
     * going back does not reset them.
     */
    public class VehicleSelection {
        String makeId = "0";
        String modelId = "0";


        public String getMakeId() {
            return makeId;
        }

        public void setMakeId(String makeId) {
            this.makeId = makeId;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }
    }

    /**
     * Binds the dialog's makePojoArrayList into rows of the three-row grid.
     */
    public class MakeAdapter extends RecyclerView.Adapter<MakeAdapter.MakeViewHolder> {

        Activity activity;
        ArrayList<Integer> placeholderIds;

        public MakeAdapter(Activity activity) {
            this.activity = activity;
            // placeholderIds comes from UiHelper and is shuffled during binding. It must hold at
            // least one id, because every bind reads index 0.
            placeholderIds = UiHelper.getPlaceholderImages();
        }


        @Override
        public void onBindViewHolder(MakeViewHolder holder, int position) {
            MakePojo makePojo = makePojoArrayList.get(position);
            // Marking the holder unrecyclable makes RecyclerView create fresh rows instead of
            // reusing them, so each row keeps the image and listener set here.
            holder.setIsRecyclable(false);

            // The list is shuffled in place and its first entry is taken, so each row gets a
            // random placeholder while its image loads. The image URL passes getImg as the id
            // query parameter.
            Collections.shuffle(placeholderIds);
            holder.title.setText(makePojo.getName());
            Glide.with(SwitchVehicleDialog.this.mActivity).load("https://www.vehicle-images.example/images?id=" + makePojo.getImg()).placeholder(activity.getResources().getDrawable(placeholderIds.get(0))).into(holder.image);
            holder.root.setOnClickListener(view -> {
                vehicleSelection.setMakeId(makePojo.getId());
                // Copies whatever drawable the row shows at tap time, placeholder or loaded image,
                // into the make breadcrumb. The id is stored before fetchModels so that its
                // request body carries this make.
                imgMake.setImageDrawable(holder.image.getDrawable());
                fetchModels();
            });
        }

        @Override
        public int getItemCount() {
            return makePojoArrayList.size();
        }

        @Override
        public MakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(activity).inflate(R.layout.adapter_switch_car_make_adapter, parent, false);
            return new MakeViewHolder(root);
        }

        public class MakeViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView image;
            View root;

            public MakeViewHolder(View root) {
                super(root);
                image = root.findViewById(R.id.img);
                title = root.findViewById(R.id.title);
                this.root = root.findViewById(R.id.root);
            }
        }


    }

    /**
     * Same row layout and binding scheme as MakeAdapter, over modelPojoArrayList.
     */
    public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {

        Activity activity;
        ArrayList<Integer> placeholderIds;

        public ModelAdapter(Activity activity) {
            this.activity = activity;
            placeholderIds = UiHelper.getPlaceholderImages();
        }


        @Override
        public void onBindViewHolder(ModelViewHolder holder, int position) {
            ModelPojo modelPojo = modelPojoArrayList.get(position);

            Collections.shuffle(placeholderIds);
            holder.setIsRecyclable(false);
            holder.title.setText(modelPojo.getModelName());
            Glide.with(SwitchVehicleDialog.this.mActivity).load("https://www.vehicle-images.example/images?id=" + modelPojo.getImg()).placeholder(activity.getResources().getDrawable(placeholderIds.get(0))).into(holder.image);
            holder.root.setOnClickListener(view -> {
                // A model tap sets the model breadcrumb and id, then starts fetchFuels, whose body
                // reads that id.
                imgModel.setImageDrawable(holder.image.getDrawable());
                vehicleSelection.setModelId(modelPojo.getId());
                fetchFuels();

            });
        }

        @Override
        public int getItemCount() {
            return modelPojoArrayList.size();
        }

        @Override
        public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(activity).inflate(R.layout.adapter_switch_car_make_adapter, parent, false);
            return new ModelViewHolder(root);
        }

        public class ModelViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            ImageView image;
            View root;

            public ModelViewHolder(View root) {
                super(root);
                image = root.findViewById(R.id.img);
                title = root.findViewById(R.id.title);
                this.root = root.findViewById(R.id.root);
            }
        }


    }

    /**
     * Rows for the final step, with their own layout showing a fuel image, a model image, the fuel
     * type, the model name and the cc value.
     */
    public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.FuelViewHolder> {

        Activity activity;
        ArrayList<Integer> placeholderIds;

        public FuelAdapter(Activity activity) {
            this.activity = activity;
            placeholderIds = UiHelper.getPlaceholderImages();
        }

        @Override
        public void onBindViewHolder(FuelViewHolder holder, int position) {
            ModelFuelPojo fuelPojo = fuelPojoArrayList.get(position);
            Collections.shuffle(placeholderIds);
            holder.setIsRecyclable(false);
            // String concatenation builds the label, so a cc of 1197 shows as "1197 CC".
            holder.cc.setText("" + fuelPojo.getCc() + " " + "CC");
            holder.vehicleName.setText(fuelPojo.getModelName());
            holder.title.setText(fuelPojo.getFuelType());
            // Unlike the make and model rows, these images load straight from URLs in the pojo
            // rather than through the image endpoint. Both use the same shuffled placeholder.
            Glide.with(SwitchVehicleDialog.this.mActivity).load(fuelPojo.getFuelImg()).placeholder(activity.getResources().getDrawable(placeholderIds.get(0))).into(holder.image);
            Glide.with(SwitchVehicleDialog.this.mActivity).load(fuelPojo.getModelImg()).placeholder(activity.getResources().getDrawable(placeholderIds.get(0))).into(holder.modelImage);

            holder.root.setOnClickListener(v -> {
                // Copies four fields from the chosen fuel row into a new VehiclePojo and sends it
                // to the listener as Gson JSON text, which the receiver must parse back.
                VehiclePojo vehiclePojo = new VehiclePojo();
                vehiclePojo.setImartVehicleModelFuelId(fuelPojo.getId());
                vehiclePojo.setModelImg(fuelPojo.getModelImg());
                vehiclePojo.setModelName(fuelPojo.getModelName());
                vehiclePojo.setFuelType(fuelPojo.getFuelType());
                listener.onVehicleSelected(gson.toJson(vehiclePojo, VehiclePojo.class));
                // hide makes the window invisible without dismissing the dialog, so showDialog can
                // bring the same instance back.
                hide();

            });
        }


        @Override
        public int getItemCount() {
            return fuelPojoArrayList.size();
        }

        @Override
        public FuelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(activity).inflate(R.layout.adapter_add_car_model_fuel_adapter, parent, false);
            return new FuelViewHolder(root);
        }

        public class FuelViewHolder extends RecyclerView.ViewHolder {
            ImageView image, modelImage;
            TextView title, vehicleName, cc;
            View root;

            public FuelViewHolder(View root) {
                super(root);
                image = root.findViewById(R.id.img);
                modelImage = root.findViewById(R.id.imgModel);
                this.title = root.findViewById(R.id.title);
                this.vehicleName = root.findViewById(R.id.txtVehicleName);
                this.cc = root.findViewById(R.id.txtCC);
                this.root = root.findViewById(R.id.root);
            }

        }


    }

    /**
     * Requests the make list again and shows the dialog at once. The loader stays visible until
     * that response arrives and sets the make step.
     */
    public void showDialog() {
        fetchMakes();
        show();
    }

    /**
     * Receives the chosen vehicle as JSON text that Gson made from a VehiclePojo.
     */
    public interface OnVehicleSelectedListener {
        void onVehicleSelected(String vehiclePojo);
    }

}
