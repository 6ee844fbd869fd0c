/*
 * Runs a four-step add-vehicle wizard on a ViewPager. The user picks a make, then a model of that
 * make, then a fuel variant of that model, and finally enters a registration number and a
 * manufacture month and year and answers a question list before the vehicle is posted to the
 * backend. Each list comes from a Volley POST whose JSON reply Gson parses into a shared list;
 * three inner adapters render those lists and write the tapped index into selectedMake,
 * selectedModel or selectedFuel. The Next button's Boolean tag gates advancing: a row tap sets it
 * and each network step clears it until the next pick. A successful submit finishes with RESULT_OK
 * and the chosen fuel variant's id, while a failure to load makes finishes with RESULT_CANCELED.
 */
package com.pelravex.rsauser.pages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.pelravex.rsauser.customviews.GridSpacingDecoration;
import com.pelravex.rsauser.customviews.MonthYearPickerFragment;
import com.pelravex.rsauser.pojo.MakePojo;
import com.pelravex.rsauser.pojo.ModelFuelPojo;
import com.pelravex.rsauser.pojo.ModelPojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.pojo.VehiclequesModel;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own date-set listener, so the month-year picker reports straight into onDateSet,
 * which fills mfgYear.
 */
public class AddCar extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    TextView nextLabel, finalFuelType, finalCc, finalModelName;
    RecyclerView fuelRecycler, modelRecycler, makeRecycler;
    ImageView finalModelImage, finalMakeImage;
    /**
     * Layout resource ids in page order. The pager's page count and each page's setup both come
     * from this list, so its order must match the positions 0 to 3 that the Next, back and
     * page-change handlers assume.
     */
    ArrayList<Integer> layoutIds = new ArrayList<>();
    ImageView backArrow, prevImage3;
    TextView subtitleText, mfgDateText;
    ViewPager pager;
    StepPagerAdapter pagerAdapter;
    /**
     * Read once so setNextEnabled can pick a background setter that the running platform supports.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    RelativeLayout nextButton;
    Activity activity;
    View modelLoader, fuelLoader, backLayout;
    MakeAdapter makeAdapter;
    ModelAdapter modelAdapter;
    FuelAdapter fuelAdapter;
    /**
     * Makes returned by the server. selectedMake is an index into this list and stays -1 until a
     * make row is tapped; page previews and loadModels read the make at that index.
     */
    ArrayList<MakePojo> makes = new ArrayList<>();
    int selectedMake = -1;
    /**
     * Models of the chosen make, replaced on each loadModels success. selectedModel indexes it and
     * is -1 until a model row is tapped.
     */
    ArrayList<ModelPojo> models = new ArrayList<>();
    int selectedModel = -1;
    /**
     * Fuel variants of the chosen model. selectedFuel indexes it; the summary page, submitVehicle
     * and finishWithResult read the variant at that index.
     */
    ArrayList<ModelFuelPojo> fuels = new ArrayList<>();
    int selectedFuel = -1;
    EditText registrationEdit;
    /**
     * Holds a two-digit month, a slash and the year, as written by onDateSet. An empty value means
     * no date has been picked, and the last step refuses to submit.
     */
    String mfgYear = "";
    ImageView prevImage2, prevImage1;
    /**
     * Created once in bindViews and shown again on each tap of the date text, so the same date-set
     * listener stays attached.
     */
    MonthYearPickerFragment monthYearDialog;

    RecyclerView questionRecycler;
    RecyclerView.LayoutManager questionLayoutManager;
    VehicleQuestionAdapter questionAdapter;
    /**
     * Filled by loadQuestions and handed to the question adapter; submitVehicle sends each entry's
     * id and selection state from this same list.
     */
    ArrayList<VehiclequesModel> questions;

    Gson gson;
    UserPojo user;
    PreferenceHelper session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        activity = this;
        gson = new Gson();
        session = new PreferenceHelper(activity);
        // A stored user is needed because submitVehicle sends its token. Without one, a logout is
        // requested, yet the setup calls below still run.
        if (session.hasKey("USERPOJO")){
            user = gson.fromJson(session.getString("USERPOJO"),UserPojo.class);
        } else {
            Toast.makeText(activity, "Login Required.", Toast.LENGTH_SHORT).show();
            new PreferenceHelper(activity).logout(activity);
        }
        // Order matters: the views must be bound before listeners attach to them, and
        // setupListeners must create the adapters before setupPager builds the first page, which
        // attaches makeAdapter.
        bindViews();
        setupListeners();
        setupPager();
    }

    private void setupPager() {
        // Added in step order, because the pager positions and this list's indices are the same
        // thing.
        layoutIds.add(R.layout.add_car_layout1);
        layoutIds.add(R.layout.add_car_layout2);
        layoutIds.add(R.layout.add_car_layout3);
        layoutIds.add(R.layout.add_car_layout4);
        pagerAdapter = new StepPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count puts every page within range of the current one. The
        // pager therefore builds all four pages as soon as it lays out, which is why modelLoader
        // and fuelLoader already exist when loadModels and loadFuelTypes run.
        pager.setOffscreenPageLimit(layoutIds.size());
    }

    private void setupListeners() {
        // Built before the pager so page setup can attach them. Each adapter reads the activity's
        // shared lists directly.
        makeAdapter = new MakeAdapter(activity);
        modelAdapter = new ModelAdapter(activity);
        fuelAdapter = new FuelAdapter(activity);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ShowToast")
            @Override
            public void onClick(View v) {
                // The tag is the enabled flag written by setNextEnabled. It starts false and
                // becomes true only when a row is tapped, so reaching case 0 means a make has been
                // picked.
                if ((boolean) nextButton.getTag()) {
                    switch (pager.getCurrentItem()) {
                        case 0:
                            if (NetworkHelper.isConnected(activity)) {
                                // Moves to the page first and then fetches, because the model list
                                // and its loader live on page 1. Next stays off until a model from
                                // the new list is tapped.
                                pager.setCurrentItem(1);
                                loadModels(makes.get(selectedMake).getId());
                                setNextEnabled(false);
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            if (!NetworkHelper.isConnected(activity)) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Same pattern as case 0: show the fuel page, request variants of the
                            // chosen model, and disable Next until a variant is tapped.
                            pager.setCurrentItem(2);
                            loadFuelTypes(models.get(selectedModel).getId());
                            setNextEnabled(false);
                            break;
                        case 2:
                            // No fetch here, because onPageSelected fills the summary from the
                            // current indices. Next keeps the enabled state left by the fuel tap,
                            // so the same button submits on the last page.
                            pager.setCurrentItem(3);
                            break;
                        case 3:
                            // The checks run in step order and stop at the first failure, so one
                            // tap shows at most one message. The network is checked only after all
                            // input is present.
                            if (selectedMake == -1) {
                                Toast.makeText(activity, "No Make Found", Toast.LENGTH_SHORT).show();
                            } else if (selectedModel == -1) {
                                Toast.makeText(activity, "No Model Found", Toast.LENGTH_SHORT).show();
                            } else if (selectedFuel == -1) {
                                Toast.makeText(activity, "No Fuel Found", Toast.LENGTH_SHORT).show();
                            } else if (registrationEdit.getText().toString().trim().equals("")) {
                                Toast.makeText(activity, "Enter Your Registration Number", Toast.LENGTH_SHORT).show();
                            } else if (mfgYear.equals("")) {
                                Toast.makeText(activity, "Select Your Manufacturer Year", Toast.LENGTH_SHORT).show();
                            } else if (NetworkHelper.isConnected(activity)) {
                                submitVehicle();
                            } else {
                                Toast.makeText(activity, "" + activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    return;
                }
                // A disabled Next explains itself only on the first page; on later pages the tap
                // is ignored until a row is picked.
                if (pager.getCurrentItem() == 0) {
                    Toast.makeText(activity, "Choose your vehicle make.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back exactly one page. Selections and the Next state are left as they are,
                // and the first page has no back action.
                switch (pager.getCurrentItem()) {
                    case 0:
                        break;
                    case 1:
                        pager.setCurrentItem(0);
                        break;
                    case 2:
                        pager.setCurrentItem(1);
                        break;
                    case 3:
                        pager.setCurrentItem(2);
                        break;
                }
            }
        });

    }

    private void bindViews() {
        pager = findViewById(R.id.pager);
        subtitleText = findViewById(R.id.txtSubTitleAction);
        nextLabel = findViewById(R.id.nextLabel);
        backArrow = findViewById(R.id.backArrow);
        nextButton = findViewById(R.id.relBtnNext);
        backLayout = findViewById(R.id.backPagerLayout);
        prevImage1 = findViewById(R.id.imgBackPre);
        prevImage2 = findViewById(R.id.imgBackPre2);
        prevImage3 = findViewById(R.id.imgBackPre3);
        // Next starts disabled. The tag must hold a Boolean because the Next handler casts it.
        nextButton.setTag(false);
        monthYearDialog = new MonthYearPickerFragment();
        monthYearDialog.setDateSetListener(this);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each case reads indices chosen on earlier steps, so page 1 needs a make, page 2
                // a make and a model, and page 3 all three. The Next handler's tag gate is what
                // puts those picks in place first.
                switch (position) {
                    case 0:
                        nextLabel.setText("NEXT");
                        subtitleText.setText("Select Your Car");
                        // The back control is hidden on the first step, where back has nothing to
                        // do.
                        if (backLayout.getVisibility() == View.VISIBLE) {
                            backLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        nextLabel.setText("NEXT");
                        subtitleText.setText("Select Your Model");
                        // The chosen make's image, requested by its image id, becomes the first
                        // breadcrumb icon.
                        Glide.with(activity).load("https://www.image-host.example/images?id=" + makes.get(selectedMake).getImg()).into(prevImage1);
                        backLayout.setVisibility(View.VISIBLE);
                        prevImage1.setVisibility(View.VISIBLE);
                        prevImage2.setVisibility(View.GONE);
                        prevImage3.setVisibility(View.GONE);
                        break;
                    case 2:
                        nextLabel.setText("NEXT");
                        subtitleText.setText("Select Fuel Type");
                        Glide.with(activity).load("https://www.image-host.example/images?id=" + makes.get(selectedMake).getImg()).into(prevImage1);
                        // The second breadcrumb shows the chosen model. FuelAdapter later copies
                        // whatever this view holds into each fuel row.
                        Glide.with(activity).load("https://www.image-host.example/images?id=" + models.get(selectedModel).getImg()).into(prevImage2);
                        backLayout.setVisibility(View.VISIBLE);
                        prevImage1.setVisibility(View.VISIBLE);
                        prevImage2.setVisibility(View.VISIBLE);
                        prevImage3.setVisibility(View.GONE);
                        break;
                    case 3:
                        nextLabel.setText("SUBMIT");
                        subtitleText.setText("Submit Your Vehicle");
                        // The summary shows the make and model large and reuses prevImage3 for the
                        // fuel icon. Its texts come from the selected model and fuel rows; for
                        // example, a cc of 1197 reads "1197 CC".
                        Glide.with(activity).load("https://www.image-host.example/images?id=" + makes.get(selectedMake).getImg()).into(finalMakeImage);
                        Glide.with(activity).load("https://www.image-host.example/images?id=" + models.get(selectedModel).getImg()).into(finalModelImage);
                        Glide.with(activity).load("https://www.image-host.example/images?id=" + fuels.get(selectedFuel).getFuelImg()).into(prevImage3);
                        finalModelName.setText(models.get(selectedModel).getModelName());
                        finalFuelType.setText(fuels.get(selectedFuel).getFuelType());
                        finalCc.setText(fuels.get(selectedFuel).getCc() + " CC");
                        backLayout.setVisibility(View.VISIBLE);
                        prevImage1.setVisibility(View.VISIBLE);
                        prevImage2.setVisibility(View.VISIBLE);
                        prevImage3.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sets the first step's title directly instead of waiting on the page listener.
        subtitleText.setText("Select Your Car");
    }

    /**
     * Keeps the click gate and the look of Next in step. The tag is what the Next handler reads,
     * and the drawable shows the same state. setBackground exists only from Jelly Bean on, so
     * older platforms use setBackgroundDrawable.
     */
    private void setNextEnabled(boolean enabled) {
        if (enabled) {
            nextButton.setTag(true);
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                nextButton.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.enable_box));
            } else {
                nextButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.enable_box));
            }
        } else {
            nextButton.setTag(false);
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                nextButton.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.disable_box));
            } else {
                nextButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_box));
            }
        }
    }


    /**
     * Fetches every make for the first step and is called from setupPage when page 0 is built. On
     * success the shared list is replaced and the grid refreshed. When isSuccess is false, the
     * server message is shown and the screen stays. A parse error or a network failure finishes
     * the activity as cancelled, since no later step can run without makes.
     */
    private void loadMakes() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-backend.example/user/v2/getMakeAllList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<MakePojo>>() {
                        }.getType();
                        makes.clear();
                        makes.addAll(gson.fromJson(jsonObject.getJSONArray("response").toString(), type));
                        makeAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    finishWithResult(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                finishWithResult(false);
            }
        }) {
            // Only the content type is overridden here. No body is built, unlike the model, fuel
            // and submit requests.
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley retry settings: the first timeout is 2500 ms, with the library's default retry
        // count of one and backoff multiplier of 1. The retry therefore waits 2500 + 2500 × 1 =
        // 5000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(2500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);

    }

    /**
     * Builds each wizard page from layoutIds and wires it through setupPage. The page view itself
     * is the key object the pager tracks.
     */
    public class StepPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return layoutIds.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the root's layout params from XML are not applied. The
            // view is attached to the container right after it is wired.
            View view = LayoutInflater.from(AddCar.this).inflate(layoutIds.get(position), null);
            setupPage(view, position);
            container.addView(view);
            return view;
        }

        /**
         * Switches on the layout id rather than the position, so a page's wiring follows its
         * layout. The Next, back and page-change handlers, by contrast, work on positions 0 to 3.
         */
        private void setupPage(View view, Integer index) {
            switch (layoutIds.get(index)) {
                case R.layout.add_car_layout1:
                    makeRecycler = view.findViewById(R.id.recMake);
                    makeRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
                    makeRecycler.addItemDecoration(new GridSpacingDecoration(30, true));
                    makeRecycler.setAdapter(makeAdapter);
                    // Makes are requested only when the first page is built. Without a connection
                    // the wizard closes as cancelled, because it cannot start.
                    if (NetworkHelper.isConnected(activity)) {
                        loadMakes();
                    } else {
                        Toast.makeText(activity, activity.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        finishWithResult(false);
                    }
                    break;
                case R.layout.add_car_layout2:
                    // Only the views are wired here. Models are fetched later, by loadModels, when
                    // Next leaves the first page.
                    modelLoader = view.findViewById(R.id.loader2);
                    modelRecycler = view.findViewById(R.id.recModel);
                    modelRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
                    modelRecycler.addItemDecoration(new GridSpacingDecoration(30, true));
                    modelRecycler.setAdapter(modelAdapter);
                    break;
                case R.layout.add_car_layout3:
                    // Fuel variants are fetched later, by loadFuelTypes, when Next leaves the
                    // model page. The loader view is kept so that method can show it.
                    fuelLoader = view.findViewById(R.id.loader3);
                    fuelRecycler = view.findViewById(R.id.recFuelType);
                    fuelRecycler.setLayoutManager(new LinearLayoutManager(activity));
                    fuelRecycler.setAdapter(fuelAdapter);
                    break;

                case R.layout.add_car_layout4:
                    finalModelImage = view.findViewById(R.id.imgFinalModel);
                    finalMakeImage = view.findViewById(R.id.imgFinalMake);
                    finalModelName = view.findViewById(R.id.txtFinalModelName);
                    finalFuelType = view.findViewById(R.id.txtFinalFuelType);
                    finalCc = view.findViewById(R.id.txtFinalCC);
                    registrationEdit = view.findViewById(R.id.edtRegistrationNumber);
                    mfgDateText = view.findViewById(R.id.txtMfgDate);

                    //Ques List
                    questionRecycler=view.findViewById(R.id.recyvlerview_Ques);
                    // Builds a fresh list each time this page is created, then fills it through
                    // loadQuestions. The adapter and submitVehicle share this exact list object.
                    questions=new ArrayList<>();
                    questionAdapter=new VehicleQuestionAdapter(questions,AddCar.this);
                    questionLayoutManager=new LinearLayoutManager(AddCar.this,LinearLayoutManager.VERTICAL,false);
                    questionRecycler.setLayoutManager(questionLayoutManager);
                    questionRecycler.setAdapter(questionAdapter);
                    loadQuestions();

                    // Opens the shared picker. Its result arrives in onDateSet, which writes both
                    // mfgYear and this text.
                    mfgDateText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            monthYearDialog.show(getSupportFragmentManager(),"MonthYearPickerDialog");
                        }
                    });
                    break;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself, so identity comparison is enough to match a
            // page to its view.
            return o == view;
        }
    }

    //load question
    public void loadQuestions(){

        // Requests the vehicle question set for the summary page. It is called from setupPage, so
        // with the offscreen limit it runs when the pager first builds all pages.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-backend.example/user/getVehicleQuestionSet", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object=new JSONObject(response);
                    // The response array is read before isSuccess is checked. A reply without that
                    // array therefore lands in the catch and shows the exception message rather
                    // than the server message.
                    JSONArray array=object.getJSONArray("response");
                    if (object.getBoolean("isSuccess")){

                        // Keeps only each entry's id and question text. Rows are appended to the
                        // current list, and the adapter is refreshed once after the loop.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj=array.getJSONObject(i);
                            VehiclequesModel vehiclequesModel = new VehiclequesModel();
                            vehiclequesModel.setId(obj.getString("id"));
                            vehiclequesModel.setQuestion(obj.getString("question"));
                            questions.add(vehiclequesModel);
                        }

                        questionAdapter.notifyDataSetChanged();

                    }else {
                        Toast.makeText(AddCar.this, ""+object.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    Toast.makeText(AddCar.this, e.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AddCar.this, "opps somthing went wrong", Toast.LENGTH_SHORT).show();
            }
        }){
        };

        RequestQueue requestQueue = Application.requestQueue(AddCar.this);
        // First timeout 5000 ms, two retries and a multiplier of 1. Volley adds timeout ×
        // multiplier before each retry, so the three attempts wait 5000, 10000 and 20000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(5000,2,1);
        request.setRetryPolicy(policy);
        requestQueue.add(request);

    }

    /**
     * Lists the chosen model's fuel variants with single choice. selectedPosition is the row
     * marked selected in this list; each new pick is copied into selectedFuel, which the summary
     * and submit read.
     */
    public class FuelAdapter extends RecyclerView.Adapter<FuelAdapter.FuelViewHolder> {
        Activity activity;
        /**
         * -1 means nothing has been picked. loadFuelTypes resets it after replacing the list, so a
         * stale index cannot clear a row in the new list.
         */
        public int selectedPosition = -1;

        public FuelAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public FuelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_add_car_model_fuel_adapter, parent, false);
            return new FuelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FuelViewHolder holder, final int position) {
            final ModelFuelPojo fuel = fuels.get(position);
            // Rows are marked not recyclable, so each holder keeps the color filter and image set
            // for its own position.
            holder.setIsRecyclable(false);
            holder.title.setText(fuel.getFuelType());
            holder.ccText.setText("" + fuel.getCc() + " CC");
            holder.vehicleName.setText(fuel.getModelName());
            // Shows the selected model's picture by copying the drawable prevImage2 currently
            // holds. onPageSelected loaded that image when the fuel page opened.
            holder.modelImage.setImageDrawable(prevImage2.getDrawable());
            // Unselected rows are dimmed. The selection flag lives on the row object, so it
            // survives the full rebind that each tap triggers.
            if (fuel.isSelected()) {
                clearGrayscale(holder.image);
            } else {
                setGrayscale(holder.image);
            }
            Glide.with(activity).load("https://www.image-host.example/images?id=" + fuel.getFuelImg()).into(holder.image);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: the previously selected row is cleared before the new one is
                    // marked. A tap on the row that is already selected only enables Next again.
                    if (selectedPosition != -1) {
                        if (selectedPosition != position) {
                            fuels.get(selectedPosition).setSelected(false);
                        }
                    }
                    // Example: with row 1 selected, tapping row 3 unmarks row 1, marks row 3 and
                    // sets selectedPosition and selectedFuel to 3. Next is enabled either way.
                    setNextEnabled(true);
                    if (!fuel.isSelected()) {
                        fuel.setSelected(true);
                        selectedPosition = position;

                        selectedFuel = selectedPosition;
                    }
                    // A full refresh rebinds every row, so both the cleared row and the new
                    // selection update their grayscale.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return fuels.size();
        }

        public class FuelViewHolder extends RecyclerView.ViewHolder {
            ImageView image, modelImage;
            TextView title, vehicleName, ccText;
            View root;

            public FuelViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                modelImage = itemView.findViewById(R.id.imgModel);
                title = itemView.findViewById(R.id.title);
                vehicleName = itemView.findViewById(R.id.txtVehicleName);
                ccText = itemView.findViewById(R.id.txtCC);
                root = itemView.findViewById(R.id.root);
            }
        }

        /**
         * Dims an image: saturation 0 removes the color and an alpha of 50 out of 255 leaves it
         * faint. The isLocked tag records the state on the view.
         */
        public void setGrayscale(ImageView holderImage) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holderImage.setColorFilter(filter);
            holderImage.setImageAlpha(50);
            holderImage.setTag(R.string.isLocked, true);
        }

        /**
         * Undoes setGrayscale by removing the filter, restoring full alpha 255 and setting the
         * isLocked tag to false.
         */
        public void clearGrayscale(ImageView holderImage) {
            holderImage.setColorFilter(null);
            holderImage.setImageAlpha(255);
            holderImage.setTag(R.string.isLocked, false);
        }
    }

    /**
     * The same single-choice pattern over models, writing each pick into selectedModel. It
     * inflates the make row layout, so the two grids share one row design.
     */
    public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ModelViewHolder> {
        Activity activity;
        /**
         * -1 until a model is tapped. loadModels resets it after each list swap.
         */
        public int selectedPosition = -1;

        public ModelAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_add_car_make_adapter, parent, false);
            return new ModelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ModelViewHolder holder, final int position) {
            final ModelPojo model = models.get(position);
            holder.setIsRecyclable(false);
            holder.titleText.setText(model.getModelName());
            if (model.isSelected()) {
                clearGrayscale(holder.image);
            } else {
                setGrayscale(holder.image);
            }
            Glide.with(activity).load("https://www.image-host.example/images?id=" + model.getImg()).into(holder.image);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with selectedPosition 0, a tap on row 2 unmarks row 0, marks row 2
                    // and sets selectedModel to 2. Tapping row 2 again changes no marks and only
                    // re-enables Next.
                    if (selectedPosition != -1) {
                        if (selectedPosition != position) {
                            models.get(selectedPosition).setSelected(false);
                        }
                    }
                    setNextEnabled(true);
                    if (!model.isSelected()) {
                        model.setSelected(true);
                        selectedPosition = position;
                        selectedModel = selectedPosition;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * The same dimming as the fuel rows: saturation 0, alpha 50, and isLocked set to true.
         */
        public void setGrayscale(ImageView holderImage) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holderImage.setColorFilter(filter);
            holderImage.setImageAlpha(50);
            holderImage.setTag(R.string.isLocked, true);
        }

        /**
         * Restores full color and alpha 255, and sets isLocked to false.
         */
        public void clearGrayscale(ImageView holderImage) {
            holderImage.setColorFilter(null);
            holderImage.setImageAlpha(255);
            holderImage.setTag(R.string.isLocked, false);
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        public class ModelViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView titleText;
            View root;

            public ModelViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                titleText = itemView.findViewById(R.id.title);
                root = itemView.findViewById(R.id.root);
            }
        }
    }

    /**
     * Single-choice grid over makes for the first step. A tap writes selectedMake, which the Next
     * handler, loadModels and the page previews read.
     */
    public class MakeAdapter extends RecyclerView.Adapter<MakeAdapter.MakeViewHolder> {
        Activity activity;
        /**
         * -1 until a make is tapped; otherwise an index into makes.
         */
        public int selectedPosition = -1;

        public MakeAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public MakeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.adapter_add_car_make_adapter, parent, false);
            return new MakeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MakeViewHolder holder, final int position) {
            final MakePojo make = makes.get(position);
            holder.setIsRecyclable(false);
            holder.titleText.setText(make.getName());
            if (make.isSelected()) {
                clearGrayscale(holder.image);
            } else {
                setGrayscale(holder.image);
            }
            Glide.with(activity).load("https://www.image-host.example/images?id=" + make.getImg()).into(holder.image);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with make 4 selected, tapping make 1 unmarks make 4, marks make 1
                    // and sets selectedMake to 1. The next press of Next loads models for make 1.
                    if (selectedPosition != -1) {
                        if (selectedPosition != position) {
                            makes.get(selectedPosition).setSelected(false);
                        }
                    }
                    setNextEnabled(true);
                    if (!make.isSelected()) {
                        make.setSelected(true);
                        selectedPosition = position;
                        selectedMake = selectedPosition;
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return makes.size();
        }

        public class MakeViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView titleText;
            View root;

            public MakeViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.img);
                titleText = itemView.findViewById(R.id.title);
                root = itemView.findViewById(R.id.root);
            }
        }

        /**
         * Dims unselected makes with saturation 0 and alpha 50, and records isLocked as true.
         */
        public void setGrayscale(ImageView holderImage) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            holderImage.setColorFilter(filter);
            holderImage.setImageAlpha(50);
            holderImage.setTag(R.string.isLocked, true);
        }

        /**
         * Shows the selected make at full color with alpha 255, and sets isLocked to false.
         */
        public void clearGrayscale(ImageView holderImage) {
            holderImage.setColorFilter(null);
            holderImage.setImageAlpha(255);
            holderImage.setTag(R.string.isLocked, false);
        }
    }

    /**
     * Fetches the models of the make with the given id for page 1, showing the loader until a
     * successful reply hides it. On success the list is replaced. A false isSuccess, a parse error
     * and a network error all send the user back to page 0.
     */
    private void loadModels(final String id) {
        modelLoader.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-backend.example/user/v2/getModelListByMake", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<ModelPojo>>() {
                        }.getType();
                        models.clear();
                        models.addAll(gson.fromJson(jsonObject.getJSONArray("response").toString(), type));
                        modelAdapter.notifyDataSetChanged();
                        // Resets the selection after the swap, so the next tap does not try to
                        // unmark a row at the old index in the new list. selectedModel itself
                        // changes only when a row is tapped.
                        modelAdapter.selectedPosition=-1;
                        modelLoader.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        pager.setCurrentItem(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                    pager.setCurrentItem(0);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                pager.setCurrentItem(0);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // The body is the JSON object with make_id set to the given id. getBytes uses the
                // platform default charset, and if building the object fails, an empty body is
                // sent and the pager returns to page 0.
                String body = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("make_id", id);
                    body = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    pager.setCurrentItem(0);
                }
                return body.getBytes();
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(2500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Hands the outcome back to the caller through the launching intent. On success it adds the
     * selected fuel variant's id under "data" and sets RESULT_OK, which needs a valid
     * selectedFuel; otherwise it sets RESULT_CANCELED with no extra. The activity finishes in both
     * cases.
     */
    private void finishWithResult(boolean ok) {
        Intent intent;
        int resultCode;
        if (ok) {
            intent = getIntent();
            intent.putExtra("data", fuels.get(selectedFuel).getId().toString());
            resultCode = Activity.RESULT_OK;
        } else {
            intent = getIntent();
            resultCode = Activity.RESULT_CANCELED;
        }
        setResult(resultCode, intent);
        finish();
    }

    /**
     * Fetches the fuel variants of the model with the given id for page 2. Unlike loadModels, a
     * failure leaves the user on the fuel page, with the list emptied and the loader still shown.
     */
    private void loadFuelTypes(final String id) {
        fuelLoader.setVisibility(View.VISIBLE);
        // The previous model's fuel rows go at once, so none of them can be picked if this fails.
        fuels.clear();
        fuelAdapter.notifyDataSetChanged();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-backend.example/user/v2/getFuelListByModel", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {
                        Type type = new TypeToken<ArrayList<ModelFuelPojo>>() {
                        }.getType();
                        fuels.clear();
                        fuels.addAll(gson.fromJson(jsonObject.getJSONArray("response").toString(), type));
                        fuelAdapter.notifyDataSetChanged();
                        // Resets the selection after the new list arrives, so the next tap cannot
                        // unmark a row at the old position.
                        fuelAdapter.selectedPosition=-1;
                        fuelLoader.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // The body is the JSON object with model_id set to the given id, sent as
                // default-charset bytes; it is empty if building the object fails.
                String body = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("model_id", id);
                    body = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }

        };
        RetryPolicy policy = new DefaultRetryPolicy(2500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Posts the finished vehicle. It is called only from the last step, after the Next handler has
     * checked the make, model, fuel, registration number, date and network. Success finishes with
     * RESULT_OK; a rejected or failed submit shows a message and leaves the form as it is for
     * another try.
     */
    private void submitVehicle() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-backend.example/user/v2/addVehicle", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("isSuccess")) {
                        Toast.makeText(activity, "Your car added.", Toast.LENGTH_SHORT).show();
                        finishWithResult(true);
                    } else {
                        Toast.makeText(activity, "" + jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // Built when Volley sends the request, so the fields are read at send time: the
                // selected fuel variant id, the trimmed registration number, mfgYear and the
                // stored user's token.
                String body = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("imart_vehicle_model_fuel_id", fuels.get(selectedFuel).getId());
                    object.put("registration_number", registrationEdit.getText().toString().trim());
                    object.put("mfg_year", mfgYear);
                    object.put("user_token",user.getTokenId());

                    // One entry per question, in list order, with its id and is_select value. An
                    // empty question list sends an empty array.
                    JSONArray array =new JSONArray();
                    for (int i=0;i<questions.size();i++){
                        VehiclequesModel question = questions.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id",question.getId());
                        jsonObject.put("is_select",question.getIsSelected());
                        array.put(jsonObject);
                    }
                    object.put("vehicle_question_list",array);

                    body = object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return body.getBytes();
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(2500, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue requestQueue = Application.requestQueue(this);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Stores the picked month and year as a two-digit month, a slash and the year; the day is
        // ignored. For example, month 3 pads to "03", giving "03/" followed by the year, while
        // month 11 stays "11". The month is used exactly as the picker passes it.
        String month_string = String.valueOf(month);
        if (month_string.length() == 1) {
            month_string = "0" + month_string;
        }
        mfgYear = month_string + "/" + year;
        mfgDateText.setText(mfgYear);
    }
}
