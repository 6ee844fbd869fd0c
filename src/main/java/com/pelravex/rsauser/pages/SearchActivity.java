/*
 * Lets the user search car-service packages and service categories by text, and open a chosen
 * package. Typing is debounced by one second, then searchPackages posts the text and refills the
 * shared results list, which SearchResultAdapter shows as package rows and category rows. Tapping
 * a category row calls loadCategoryPackages, which fills that row's nested two-column grid through
 * ChildPkgAdapter. Package rows and grid items start PkgBidPage with the package slug plus the
 * latitude, longitude and vehicle id taken from the launching intent. Replies that arrive after
 * the query text or the row's category has changed are dropped.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pojo.SearchPojo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    /**
     * Set to this at the start of onCreate. The adapters, the timer callback and the status bar
     * code all read it, so it must be assigned before setupSystemBars, initViews and the adapter
     * constructor run.
     */
    Activity activity;

    ImageView backButton, clearButton;
    View noResultLayout;
    TextView addressText;
    TextView foundCountText;

    EditText searchInput;
    RecyclerView resultList;
    Gson gson;
    /**
     * Backing list read directly by SearchResultAdapter. searchPackages clears and refills it in
     * place, so the adapter keeps the same reference.
     */
    ArrayList<SearchPojo> results=new ArrayList<>();
    SearchResultAdapter resultAdapter;
    LayoutAnimationController layoutAnimation;
    /**
     * These defaults are replaced in onCreate by intent extras. getStringExtra returns null for a
     * missing extra, so these fields can end up null and are forwarded as they are to PkgBidPage.
     */
    String latitude="0",longitude="0",vehicleId="0";
    /**
     * Posts {"cat_id": catId} and, on success, shows the returned packages in the nested grid
     * inside container, which is the category row's itemView. The row's recChild tag is compared
     * with catId, so a reply that arrives after the holder was rebound to another category is
     * ignored.
     */
    private void loadCategoryPackages(View container,String catId){

        Request<String> request =
                new StringRequest(
                        Request.Method.POST,
                        "https://www.carservice.example/user/v2/imartapi_searchPkgByCatID",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject object=new JSONObject(response);
                                    if (object.getBoolean("isSuccess") && catId.equals(container.findViewById(R.id.recChild).getTag())) {
                                        ArrayList<SearchPojo> childs=new ArrayList<>();
                                        childs.clear();
                                        // TypeToken captures the generic ArrayList<SearchPojo>
                                        // type, so Gson builds SearchPojo objects instead of
                                        // generic maps.
                                        Type listType = new TypeToken<ArrayList<SearchPojo>>() {
                                        }.getType();
                                        // Only pkg_list is read here. A fresh list for each reply
                                        // means each expanded row owns its own data.
                                        childs.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("pkg_list").toString(), listType));


                                        ChildPkgAdapter childsAdapter=new ChildPkgAdapter(childs);
                                        ((RecyclerView)container.findViewById(R.id.recChild)).setLayoutManager(new GridLayoutManager(activity,2));
                                        ((RecyclerView)container.findViewById(R.id.recChild)).setAdapter(childsAdapter);
                                        // Reveals the grid, hides the spinner shown by the click
                                        // handler and resets the arrow rotation. Once the grid is
                                        // visible, further taps on the row do nothing.
                                        container.findViewById(R.id.recChild).setVisibility(View.VISIBLE);
                                        container.findViewById(R.id.progress).setVisibility(View.GONE);
                                        container.findViewById(R.id.imgRotate).setRotation(0);
                                    }
                                } catch (Exception e) {
                                    // Reached for a malformed body, a missing key or a Gson
                                    // failure. The chain maps the listed Volley error classes to
                                    // messages and otherwise shows the exception's own message;
                                    // the appended empty string turns a null message into the text
                                    // null.
                                    String errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    if (e instanceof NetworkError) {
                                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    } else if (e instanceof ServerError) {
                                        errorMsg = "The server could not be found. Please try again after some time!!";
                                    } else if (e instanceof AuthFailureError) {
                                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    } else if (e instanceof ParseError) {
                                        errorMsg = "Parsing error! Please try again after some time!!";
                                    } else if (e instanceof NoConnectionError) {
                                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    } else if (e instanceof TimeoutError) {
                                        errorMsg = "Connection TimeOut! Please check your internet connection.";
                                    } else {
                                        errorMsg = e.getMessage();
                                    }
                                    Toast.makeText(activity, errorMsg + "", Toast.LENGTH_SHORT).show();
                                }



                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Volley errors, including a timeout after the retry, are only
                                // logged. The row keeps its spinner and the grid stays hidden.
                                error.printStackTrace();

                            }
                        }) {


                    @Override
                    public byte[] getBody() {
                        String requestBody = "";
                        try {
                            JSONObject object=new JSONObject();
                            object.put("cat_id",catId);

                            requestBody = object.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        // If building the JSON fails, the body is empty.
                        return requestBody.getBytes();//return body
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";//content type


                    }

                };

        // 2500 ms first timeout, one retry, backoff 1.0. The retry's timeout grows by 2500 × 1.0
        // to 5000 ms, so about 7.5 s of timeouts can pass before the error listener runs.
        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        requestQueue.add(request);

    }

    /**
     * Snapshots the query, posts it, and rebuilds results from both pkg_list and sp_cat_list if
     * the box still holds the same text when the reply comes. An empty query is sent too, for
     * example after the clear button.
     */
    private void searchPackages(){
        // The no-result view stays hidden while a request is pending. Only a matching empty reply
        // shows it again.
        noResultLayout.setVisibility(View.GONE);
        final String query = searchInput.getText().toString();
        Request<String> request =
                new StringRequest(
                        Request.Method.POST,
                        "https://www.carservice.example/user/v2/imartapi_searchPage",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject object=new JSONObject(response);
                                    if (object.getBoolean("isSuccess") && query.equals(searchInput.getText().toString())) {

                                        // results is the adapter's backing list. It is cleared and
                                        // refilled before notifyDataSetChanged. When isSuccess is
                                        // false, or the text has changed since this search, the
                                        // list and the screen stay as they were and no toast is
                                        // shown.
                                        results.clear();
                                        Type listType = new TypeToken<ArrayList<SearchPojo>>() {
                                        }.getType();
                                        // Both arrays parse into SearchPojo, and getSearchType on
                                        // each item picks its row layout. Example: 3 packages and
                                        // 2 categories give 5 rows.
                                        results.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("pkg_list").toString(), listType));
                                        results.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("sp_cat_list").toString(), listType));
                                        // Shuffling mixes packages and categories, so the order
                                        // differs on each reply, even for the same query.
                                        Collections.shuffle(results);

                                        // Drops the current row views before notifying, then
                                        // replays the from-bottom layout animation set in onCreate
                                        // on the new rows.
                                        resultList.removeAllViewsInLayout();
                                        resultAdapter.notifyDataSetChanged();
                                        resultList.scheduleLayoutAnimation();
                                        // Uses the live text, which equals query here because of
                                        // the check above. Example: 5 items and oil give 5 car
                                        // services found related with "oil".
                                        foundCountText.setText(results.size()+" car services found related with \""+searchInput.getText().toString()+"\"");

                                        if (results.isEmpty()){
                                            noResultLayout.setVisibility(View.VISIBLE);
                                        }else {
                                            noResultLayout.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Same mapping as in loadCategoryPackages. Here a failure
                                    // leaves the previous results and count text on screen.
                                    String errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    if (e instanceof NetworkError) {
                                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    } else if (e instanceof ServerError) {
                                        errorMsg = "The server could not be found. Please try again after some time!!";
                                    } else if (e instanceof AuthFailureError) {
                                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    } else if (e instanceof ParseError) {
                                        errorMsg = "Parsing error! Please try again after some time!!";
                                    } else if (e instanceof NoConnectionError) {
                                        errorMsg = "Cannot connect to Internet...Please check your connection!";
                                    } else if (e instanceof TimeoutError) {
                                        errorMsg = "Connection TimeOut! Please check your internet connection.";
                                    } else {
                                        errorMsg = e.getMessage();
                                    }
                                    Toast.makeText(activity, errorMsg + "", Toast.LENGTH_SHORT).show();
                                }



                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network failures are only logged. The previous results and count
                                // text remain.
                                error.printStackTrace();

                            }
                        }) {


                    @Override
                    public byte[] getBody() {
                        String requestBody = "";
                        try {
                            JSONObject object=new JSONObject();
                            // getBody runs when Volley sends the request, so it reads the box at
                            // that moment rather than the query snapshot. The reply check still
                            // compares against the snapshot.
                            object.put("search",searchInput.getText().toString());

                            requestBody = object.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return requestBody.getBytes();//return body
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json";//content type


                    }

                };

        // Same timing as loadCategoryPackages: 2500 ms for the first attempt, then 5000 ms on the
        // single retry.
        int socketTimeout = 2500;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        RequestQueue requestQueue = Application.requestQueue(activity);
        request.setRetryPolicy(policy);
        requestQueue.add(request);

    }

    /**
     * Looks up the views of activity_search and wires the search, clear and back controls. It must
     * run after setContentView, and after activity is set, because the debounce callback uses
     * activity.
     */
    private void initViews(){
        noResultLayout=findViewById(R.id.layoutNoFound);
        addressText=findViewById(R.id.addressPreview);
        searchInput=findViewById(R.id.edtSearch);
        foundCountText=findViewById(R.id.txtFound);
        resultList=findViewById(R.id.rec);
        clearButton=findViewById(R.id.btnClear);
        backButton=findViewById(R.id.imgBack);


        // Debounced search: runs one second after the user stops typing
        searchInput.addTextChangedListener(new TextWatcher() {
            // One Timer per watcher. A cancelled Timer cannot schedule again, so afterTextChanged
            // replaces it each time.
            private Timer timer=new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit cancels the pending search. Example: typing o, i, l within a second
                // schedules three tasks, but only the one after l survives, and it fires 1000 ms
                // later.
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // A TimerTask runs on the Timer's background thread. Views may
                                // only be changed on the UI thread, hence runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchPackages();

                                        // The clear button is shown only while the box has text.
                                        // Its state updates on the same one-second delay as the
                                        // search.
                                        if (searchInput.getText().toString().equals("")) {
                                            clearButton.setVisibility(View.INVISIBLE);
                                        } else {
                                            clearButton.setVisibility(View.VISIBLE);
                                        }


                                    }
                                });
                            }
                        },
                        1000
                );
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers the watcher. A search with an empty string follows
                // one second later, and the clear button is hidden then.
                searchInput.setText("");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * setNavigationBarColor exists from API 21. Older devices keep the default bar.
     */
    private void applyNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Order matters here. setStatusBarColor sets the layout-fullscreen UI flag, and
     * setSystemUiVisibility replaces the whole flag value, so on API 23+ the later call leaves
     * only the light-status-bar flag, which gives dark status icons.
     */
    private void setupSystemBars() {
        // Alpha 0 makes the status bar fully transparent on API 21+.
        setStatusBarColor(0, 0, 0, 0);
        applyNavigationBarColor();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
    /**
     * Color.argb takes alpha first, so the arguments are reordered inside. On API 19–20 only the
     * translucent flag is applied and the color is ignored; below 19 nothing happens.
     */
    public void setStatusBarColor(int red, int green, int blue, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // The system-bar-backgrounds flag is needed for setStatusBarColor to take effect. The
            // translucent flag is cleared so it does not override the color.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(Color.argb(alpha, red, green, blue));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // only for kitkat devices

        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must come before setupSystemBars, initViews and the adapter constructor, which all read
        // activity.
        this.activity = this;
        gson = new Gson();
        setupSystemBars();
        initViews();


        // The adapter reads results directly, so it needs no data at creation. getItemCount is 0
        // until the first matching reply.
        resultAdapter=new SearchResultAdapter();
        resultList.setLayoutManager(new LinearLayoutManager(this.activity));
        resultList.setAdapter(resultAdapter);
        layoutAnimation =
                AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_from_bottom);
        resultList.setLayoutAnimation(layoutAnimation);

        latitude=getIntent().getStringExtra(RequestKeys.LATITUDE);
        longitude=getIntent().getStringExtra(RequestKeys.LONGITUDE);
        vehicleId=getIntent().getStringExtra(RequestKeys.VEHICLE_ID);

        // Selecting the TextView is what lets a marquee-ellipsized address scroll, if the layout
        // sets marquee.
        addressText.setSelected(true);
        addressText.setText(getIntent().getStringExtra(RequestKeys.ADDRESS));

    }


    /**
     * Two row kinds over the shared results list. View type 1 is for items whose search type is
     * pkg_category and uses the package row layout; type 2 is for all others and uses the
     * expandable category row.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        LayoutInflater inflater;
        public SearchResultAdapter() {
            this.inflater= LayoutInflater.from(activity);

        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: an item with searchType pkg_category yields 1 and a PkgViewHolder; any
            // other string yields 2 and a CategoryViewHolder.
            if (results.get(position).getSearchType().equals("pkg_category")){
                return 1;
            }else{
                return 2;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Dispatches on the holder class rather than the view type. Both follow from
            // getItemViewType through onCreateViewHolder.
            if (holder instanceof PkgViewHolder){
                ((PkgViewHolder)holder).bind(position);
            }else {
                ((CategoryViewHolder)holder).bind(position);
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            if (viewType==1){
                return new PkgViewHolder(inflater.inflate(R.layout.search_pkg_holder,viewGroup,false));
            }else {
                return new CategoryViewHolder(inflater.inflate(R.layout.search_category_pkg_holder,viewGroup,false));
            }
        }

        public class PkgViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView nameText;
            View container;

            public PkgViewHolder(View itemView) {
                super(itemView);

                image=itemView.findViewById(R.id.img);
                nameText=itemView.findViewById(R.id.txtName);
                container=itemView.findViewById(R.id.parent);

            }

            /**
             * Binds the name and image, and sets a click listener that opens PkgBidPage for this
             * item's slug. The listener is replaced on each bind, so a recycled row opens the
             * package it now shows.
             */
            public void bind(int pos){

                SearchPojo pojo=results.get(pos);
                Glide
                        .with(activity)
                        .load(pojo.getImg())
                        .into(image);
                nameText.setText(pojo.getPkgName());


                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(activity,PkgBidPage.class);
                        i.putExtra(RequestKeys.PKG_SLUG,pojo.getSlug());
                        i.putExtra(RequestKeys.LATITUDE,latitude);
                        i.putExtra(RequestKeys.LONGITUDE,longitude);
                        i.putExtra(RequestKeys.VEHICLE_ID,vehicleId);
                        startActivity(i);
                    }
                });
            }
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            CircleImageView image;
            TextView nameText;
            RecyclerView childList;
            ProgressBar progress;
            View container;
            ImageView rotateImage;

            public CategoryViewHolder(View itemView) {
                super(itemView);

                image=itemView.findViewById(R.id.img);
                nameText=itemView.findViewById(R.id.txtName);
                childList=itemView.findViewById(R.id.recChild);
                progress=itemView.findViewById(R.id.progress);

                container=itemView.findViewById(R.id.parent);
                rotateImage=itemView.findViewById(R.id.imgRotate);

            }

            /**
             * Resets the reused row to collapsed and tags the nested list with this item's id
             * before wiring the tap.
             */
            public void bind(int pos){

                SearchPojo pojo=results.get(pos);
                Glide
                        .with(activity)
                        .load(pojo.getImg())
                        .into(image);
                nameText.setText(pojo.getSpCategory());
                // A reused row starts collapsed, and keeps only replies for its own category.
                childList.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                // Stored as a String, so loadCategoryPackages can compare it with equals against
                // its catId string. Example: id 12 becomes "12".
                childList.setTag("" + pojo.getId());

                // Expanding a category loads its packages into the nested list
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a collapsed row starts a load. The grid becomes visible only on a
                        // successful reply for this same category.
                        if (childList.getVisibility()== View.GONE){
                            progress.setVisibility(View.VISIBLE);
                            // itemView is passed so the reply can find recChild, the spinner and
                            // the arrow in this row.
                            loadCategoryPackages(itemView,""+pojo.getId());
                        }
                    }
                });
            }
        }
    }


    /**
     * Shows the packages of one expanded category in a two-column grid. Each instance holds the
     * list built for one reply.
     */
    public class ChildPkgAdapter extends RecyclerView.Adapter<ChildPkgAdapter.ChildPkgViewHolder> {

        LayoutInflater inflater;
        ArrayList<SearchPojo> items;

        public ChildPkgAdapter(ArrayList<SearchPojo> items) {
            this.items = items;
            this.inflater=LayoutInflater.from(activity);
        }

        @NonNull
        @Override
        public ChildPkgAdapter.ChildPkgViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                                                     int viewType) {
            return new ChildPkgAdapter.ChildPkgViewHolder(inflater.inflate(R.layout.adapter_child_search_category,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull ChildPkgAdapter.ChildPkgViewHolder holder, int position) {
            SearchPojo pojo=items.get(position);

            holder.nameText.setText(pojo.getPkgName());
            Glide
                    .with(activity)
                    .load(pojo.getImg())
                    .into(holder.image);

            // Opens PkgBidPage with the same extras as a top-level package row.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(activity,PkgBidPage.class);
                    i.putExtra(RequestKeys.PKG_SLUG,pojo.getSlug());
                    i.putExtra(RequestKeys.LATITUDE,latitude);
                    i.putExtra(RequestKeys.LONGITUDE,longitude);
                    i.putExtra(RequestKeys.VEHICLE_ID,vehicleId);
                    startActivity(i);
                }

            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ChildPkgViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView image;
            View container;

            public ChildPkgViewHolder(View itemView) {
                super(itemView);

                nameText=itemView.findViewById(R.id.txtName);
                image=itemView.findViewById(R.id.img);
                container=itemView.findViewById(R.id.parent);
            }
        }
    }
}
