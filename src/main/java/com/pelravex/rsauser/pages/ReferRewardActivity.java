/*
 * Runs a two-page rewards screen: one page shows the user's referral code with copy and share
 * buttons, and the other shows a grid of scratch coupons that loads more entries as the user
 * scrolls. onCreate reads the stored user, picks the page order from the "open_tab" extra, binds
 * the top-level views, builds the pager, wires the back button and tabs, creates the coupon
 * adapter and requests the wallet points. Page views are bound only when the pager adapter
 * inflates a page; setupPage then stores them in activity fields and starts that page's request.
 * Each server call posts a JSON body holding the user token. Scratch screens report a position
 * back through onActivityResult, which marks that coupon scratched.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelravex.rsauser.Application;
import com.pelravex.rsauser.R;
import com.pelravex.rsauser.adapters.ReferAdapter;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.customviews.GridSpacingDecoration;
import com.pelravex.rsauser.customviews.NonSwipeableViewPager;
import com.pelravex.rsauser.pojo.CouponPojo;
import com.pelravex.rsauser.pojo.ReferPojo;
import com.pelravex.rsauser.pojo.ResponsePojo;
import com.pelravex.rsauser.pojo.UserPojo;
import com.pelravex.rsauser.utils.PreferenceHelper;
import com.pelravex.rsauser.utils.ShareHelper;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the views of both pages in activity fields, so the network callbacks and the scroll
 * listener can reach them once setupPage has bound them.
 */
public class ReferRewardActivity extends AppCompatActivity {
    /**
     * The activity itself, used as the context for toasts, request queues and adapters inside
     * anonymous callbacks.
     */
    Activity activity;
    /**
     * Parsed in onCreate from the JSON stored under "USERPOJO". Its token goes into the body of
     * every request this screen sends.
     */
    UserPojo user;

    /**
     * Activity Onwide components
     */
    NonSwipeableViewPager pager;
    /**
     * Spinner for the wallet points. It is hidden only after a successful reply, so it stays
     * visible on a failure flag or a network error.
     */
    android.widget.ProgressBar pregressPoint;
    /**
     * Filled from the "point" and "point_weight" fields of the wallet reply.
     */
    android.widget.TextView txtPoint, txtPointWeight;
    /**
     * Tab strip whose selection drives the pager through showNextPage and showPreviousPage.
     * setupPager titles its first two tabs.
     */
    TabLayout tab;
    View btnBack;
    RewardPagerAdapter pagerAdapter;

    /**
     * Layout Page View components
     */
    View btnWhassup, btnFacebook, btnInstagram;
    /**
     * The referral page's views, from here through refer_title. They are null until the pager
     * inflates that page and setupPage binds them.
     */
    ImageView btnCopy;
    ProgressBar progressRefercode;
    TextView txtCode;
    TextView refer_title;
    /**
     * Two-column grid manager, created in setupPage for the coupon page. scrollListener reads it
     * to decide when to load more.
     */
    private GridLayoutManager gridLayoutManager;
    RecyclerView recCuponList;
    ListView refer_works_list;
    /**
     * setupPage replaces this with a fresh list shared with referWorksAdapter. fetchReferCode
     * appends to that same list and then notifies the adapter.
     */
    ArrayList<ReferPojo> referPojos = new ArrayList<>();
    ReferAdapter referWorksAdapter;
    /**
     * Placeholder animation shown while any coupon request is in flight. It is stopped only after
     * a successful reply.
     */
    com.facebook.shimmer.ShimmerFrameLayout shimmer;
    /**
     * referResponse holds the share text from the "response" field, and referalCode holds the
     * "result" field. Both stay empty until fetchReferCode succeeds, so sharing before then sends
     * empty text.
     */
    String referResponse = "", referalCode = "";
    /**
     * Page layouts in display order, filled once by setupPager. getCount and setupPage both read
     * it, so its order decides which page sits at each pager position.
     */
    ArrayList<Integer> layoutIds = new ArrayList<>();
    /**
     * "1" puts the referral page first. Any other value, including the default "2", puts the
     * reward page first.
     */
    String openTab = "2";

    /**
     * Page size
     */
    private int pageLimit = 6;
    /**
     * Set once a reply brings an empty coupon list. Nothing here clears it, so paging stops for
     * the life of the activity.
     */
    private boolean noMoreItems = false;

    /**
     * Shared parser used for the stored user, the coupon lists and the coupon JSON passed to other
     * screens.
     */
    Gson gson;
    CouponAdapter couponAdapter;

    /**
     * The scratch screens return the tapped coupon's adapter position as the string extra
     * "result". Both request codes get the same handling: set isScratch to 1 and rebind that item,
     * so getItemViewType moves it from the unscratched card to the done or points card. A missing
     * extra, a non-numeric value or an out-of-range position throws into the empty catch, and the
     * list stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // DEFAULT_PAGE is the code used for point coupons (type "4"). NotScratchHolder uses
            // DEFAULT_SORT for the other coupon types.
            if (requestCode == RequestKeys.DEFAULT_PAGE && resultCode == RESULT_OK) {
                couponAdapter.getItem(Integer.parseInt(data.getStringExtra("result"))).setIsScratch(1);
                couponAdapter.notifyItemChanged(Integer.parseInt(data.getStringExtra("result")));
            } else if (requestCode == RequestKeys.DEFAULT_SORT && resultCode == RESULT_OK) {
                couponAdapter.getItem(Integer.parseInt(data.getStringExtra("result"))).setIsScratch(1);
                couponAdapter.notifyItemChanged(Integer.parseInt(data.getStringExtra("result")));

            }
        } catch (Exception e) {

        }
    }

    //scroll listener
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Loads more once the last item is visible. getItemCount includes the footer. For example,
        // with 6 coupons the count is 7; if the first visible item is 3 and 4 items are on screen,
        // then 3 + 4 = 7 >= 7, and 7 >= pageLimit 6, so a load is scheduled.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
            int lastItem = gridLayoutManager.getItemCount();
            int countItem = gridLayoutManager.getChildCount();
            if (!loadingMore && !noMoreItems && ((firstItemPosition + countItem) >= lastItem) && countItem >= 0) {
                if (lastItem >= pageLimit) {
                    // The flag is set before the 2 second delay, so scroll events during the wait
                    // and during the request do not schedule another load. Both listeners in
                    // loadCoupons clear it.
                    loadingMore = true;
                    // onScrolled runs on the main thread, so this handler posts loadNextPage back
                    // to the main thread after 2000 ms.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    }, 2000);
                }
            }
        }
    };
    /**
     * True from the moment a next-page load is scheduled until that coupon request replies or
     * fails.
     */
    private boolean loadingMore = false;

    /**
     * The order matters: bindViews must run before setupPager and setupListeners, which use tab,
     * pager and btnBack. The coupon adapter has to exist before setupPage attaches it to the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_reward);
        activity = this;
        // Passes all zeros to UiHelper's status bar colour. On API 23 and above it also sets the
        // light status bar flag.
        applyWindowStyle(0, 0, 0, 0);
        gson = new Gson();
        // The user is stored as JSON under "USERPOJO" and parsed with the shared Gson instance.
        if (new PreferenceHelper(this).hasKey("USERPOJO")) {
            String userJson = new PreferenceHelper(this).getString("USERPOJO");
            user = gson.fromJson(userJson, UserPojo.class);
        } else {
            // With no stored user, this opens the login screen and finishes the task's activities.
            // The rest of onCreate still runs after this branch.
            Toast.makeText(this, "Login Required.", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginPageV2.class));
            finishAffinity();
        }
        // An "open_tab" extra overrides the default page order. setupPager compares it with "1".
        if (getIntent().hasExtra("open_tab")) {
            openTab = getIntent().getStringExtra("open_tab");
        }
        bindViews();
        setupPager();
        setupListeners();
        createCouponAdapter();
        fetchWalletPoints();
    }

    /**
     * Shows the spinner, then posts the token. On a reply with isSuccess true it fills both point
     * fields and hides the spinner. A reply that cannot be parsed shows the exception message. A
     * network failure shows the server_error string.
     */
    private void fetchWalletPoints() {
        pregressPoint.setVisibility(View.VISIBLE);
        String url = "https://www.rewards.example/user/v2/getMyWalletPoint";
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("isSuccess")) {
                                txtPoint.setText(object.getJSONObject("response").getString("point"));
                                txtPointWeight.setText(object.getJSONObject("response").getString("point_weight"));
                                pregressPoint.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Toast.makeText(activity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            // Builds the JSON body {"user_token": ...}. If building it throws, the request is sent
            // with an empty body.
            public byte[] getBody() {
                JSONObject jsonObject = new JSONObject();
                String jsonString = "";
                try {
                    jsonObject.put("user_token", user.getTokenId());
                    jsonString = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonString.getBytes();
            }

            // Declares the body as JSON, matching the object built in getBody.
            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Volley's policy allows a 5000 ms first timeout and 2 retries. With a backoff multiplier
        // of 1, each retry doubles the timeout: 5000, 10000, then 20000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(5000, 2, 1);
        RequestQueue requestQueue = Application.requestQueue(activity);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Called from setupPage when the referral page is inflated. It clears the code and shows the
     * spinner, then parses the reply twice: as ResponsePojo for the success flag and as a
     * JSONObject for the fields. The spinner hides after any reply that parses, successful or not.
     * It stays visible only when parsing throws or the network call fails.
     */
    private void fetchReferCode() {
        progressRefercode.setVisibility(View.VISIBLE);
        txtCode.setText("");
        String url = "https://www.rewards.example/user/v2/getReferalCode";
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            Gson gson = new Gson();
                            ResponsePojo responsePojo = gson.fromJson(response, ResponsePojo.class);
                            if (responsePojo.getIsSuccess()) {
                                referalCode = object.getString("result");
                                txtCode.setText(referalCode);
                                referResponse = object.getString("response");

                                // "refer_title" is optional. Without it the title view is hidden.
                                if (object.has("refer_title")) {
                                    refer_title.setText(object.getString("refer_title"));
                                    refer_title.setVisibility(View.VISIBLE);
                                } else {
                                    refer_title.setVisibility(View.GONE);
                                }
                                // "refer_works" is optional. Each entry needs both "text" and
                                // "img". A missing key throws to the catch below, so entries
                                // already appended stay in the list without a notify and the
                                // spinner stays visible.
                                if (object.has("refer_works")) {
                                    refer_works_list.setVisibility(View.VISIBLE);
                                    JSONArray referWorks = object.getJSONArray("refer_works");
                                    for (int i = 0; i < referWorks.length(); i++) {
                                        JSONObject workObj = referWorks.getJSONObject(i);
                                        ReferPojo referPojo = new ReferPojo();
                                        referPojo.setText(workObj.getString("text"));
                                        referPojo.setImg(workObj.getString("img"));
                                        referPojos.add(referPojo);
                                    }
                                    referWorksAdapter.notifyDataSetChanged();
                                } else {
                                    refer_works_list.setVisibility(View.GONE);
                                }
                            }
                            progressRefercode.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                Toast.makeText(activity, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }) {
            public byte[] getBody() {
                JSONObject jsonObject = new JSONObject();
                String jsonString = "";
                try {
                    jsonObject.put("user_token", user.getTokenId());
                    jsonString = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonString.getBytes();
            }

            public String getBodyContentType() {
                return "application/json";
            }
        };
        // Allows a 2500 ms first timeout and one retry. With multiplier 1 the retry waits 5000 ms.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);
        RequestQueue requestQueue = Application.requestQueue(activity);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Setup Pages on Tab
     */

    private void setupPager() {
        // The tab titles are set in the same order as layoutIds, so tab 0 always names pager page
        // 0. getTabAt(0) and getTabAt(1) must return tabs, so the tab strip must already hold at
        // least two.
        if (openTab.equals("1")) {
            layoutIds.add(R.layout.reward_refer_layout1);
            layoutIds.add(R.layout.reward_refer_layout2);
            tab.getTabAt(0).setText("REFER");
            tab.getTabAt(1).setText("REWARD");
        } else {
            layoutIds.add(R.layout.reward_refer_layout2);
            layoutIds.add(R.layout.reward_refer_layout1);
            tab.getTabAt(0).setText("REWARD");
            tab.getTabAt(1).setText("REFER");
        }

        pagerAdapter = new RewardPagerAdapter(activity);
        pager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so both pages stay attached. Each page's
        // setupPage and its first request therefore run only when the page is first inflated.
        pager.setOffscreenPageLimit(layoutIds.size());
    }

    /**
     * Bind all view to main java file.
     */
    private void bindViews() {
        // Binds only the views that belong to the activity layout. Page views are bound later in
        // setupPage.
        pager = findViewById(R.id.pager);
        pregressPoint = findViewById(R.id.pregressPoint);
        txtPoint = findViewById(R.id.txtPoint);
        txtPointWeight = findViewById(R.id.txtPointWeight);
        tab = findViewById(R.id.tab);
        btnBack = findViewById(R.id.btnBack);
    }

    /**
     * The back button runs the normal back handling. Selecting tab 1 moves the pager forward and
     * selecting any other tab moves it back. With two pages, this puts the pager on the page whose
     * index matches the selected tab.
     */
    private void setupListeners() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 1) {
                    showNextPage();
                } else {
                    showPreviousPage();
                }
            }
        });
    }

    /**
     * load next page of coupons
     */
    private void loadNextPage() {
        // The guard is cleared when the reply comes. If the request fails, the next
        // qualifying scroll tries again.
        // The value sent as "page" is the current coupon count plus pageLimit, not a page index.
        // For example, with 6 coupons loaded getItemCount() is 7 (6 plus the footer), so 7 - 1 + 6
        // = 12 is sent.
        loadCoupons(couponAdapter.getItemCount() - 1 + pageLimit);
    }

    /**
     * Create Coupon Adapter
     */
    private void createCouponAdapter() {
        // Created once. setupPage attaches this same adapter to the grid, and loadCoupons and
        // onActivityResult update it.
        couponAdapter = new CouponAdapter(activity);
    }

    /**
     * Scratch Coupons adapter
     */
    public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Coupons in load order. The adapter shows one more item than this list holds: the loading
         * footer at the end.
         */
        ArrayList<CouponPojo> coupons;
        Activity context;
        LayoutInflater inflater;
        /**
         * View-type codes for the cards. The footer uses 5, which is distinct from all three.
         */
        int typeEmpty = 0, typeDone = 1, typePoints = 2;
        /**
         * Controls the footer spinner. loadCoupons turns it off after its first successful reply,
         * and nothing here turns it back on.
         */
        private boolean showLoader = true;

        public CouponAdapter(Activity context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            coupons = new ArrayList<>();
        }

        /**
         * The constructor always creates the list, so this returns the coupon count plus 1. An
         * empty list gives 1, the footer alone.
         */
        @Override
        public int getItemCount() {
            return coupons == null ? 0 : coupons.size() + 1;
        }

        /**
         * The new coupon takes the index where the footer was, and the footer shifts down one. For
         * example, with 6 coupons the 7th is inserted at 6 and the footer moves to 7.
         */
        private void addCoupon(CouponPojo item) {
            coupons.add(item);
            notifyItemInserted(coupons.size() - 1);
        }

        /**
         * True only for the last adapter position, the index just past the coupons. Each call also
         * writes an error-level log line.
         */
        private boolean isFooterPosition(int position) {
            Log.e("isPositionFooter: ", position + " " + coupons.size());

            return position == coupons.size();
        }

        public void addCoupons(List<CouponPojo> items) {
            for (CouponPojo item : items) {
                addCoupon(item);
            }
        }

        /**
         * Only stores the flag without notifying, so the footer changes the next time it is bound.
         */
        public void setLoaderVisible(boolean isVisible) {
            this.showLoader = isVisible;
        }

        /**
         * Takes a coupon index. Passing the footer position throws IndexOutOfBoundsException.
         */
        public CouponPojo getItem(int position) {
            return coupons.get(position);
        }

        /**
         * Checked in order: footer, then unscratched (isScratch 0, whatever its type), then
         * scratched coupons of any type except "4", then scratched type "4" as points.
         */
        @Override
        public int getItemViewType(int position) {
            // the last position is the loading footer
            if (isFooterPosition(position))
                return 5;
            else if (coupons.get(position).getIsScratch() == 0)
                return typeEmpty;
            else if (!coupons.get(position).getCouponType().equals("4"))
                return typeDone;
            else
                return typePoints;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Dispatches on the holder's class. Any holder that is not one of the three card types
            // is treated as the footer.
            if (holder instanceof NotScratchHolder) {
                ((NotScratchHolder) holder).bind(position);
            } else if (holder instanceof CouponHolder) {
                ((CouponHolder) holder).bind(position);
            } else if (holder instanceof PointHolder) {
                ((PointHolder) holder).bind(position);
            } else {
                ((FooterHolder) holder).loader.setIndeterminate(true);
                ((FooterHolder) holder).loader.setVisibility(showLoader ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Every view type other than typeEmpty, typeDone and 5 gets the points layout, which
            // is how typePoints is handled.
            if (viewType == typeEmpty) {
                View view = inflater.inflate(R.layout.adapter_not_scratch, parent, false);
                return new NotScratchHolder(view);
            } else if (viewType == typeDone) {
                View view = inflater.inflate(R.layout.adapter_done_scratch, parent, false);
                return new CouponHolder(view);
            } else if (viewType == 5) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.footer_loading, parent, false);

                return new CouponAdapter.FooterHolder(v);
            } else {
                View view = inflater.inflate(R.layout.adapter_reawrd_point, parent, false);
                return new PointHolder(view);
            }

        }

        /**
         * Card for a coupon that has not been scratched yet. It shows a lock for coupons that are
         * not yet valid and an expiry mark for expired ones.
         */
        public class NotScratchHolder extends RecyclerView.ViewHolder {
            ImageView signImage;
            TextView txtExpire;

            public NotScratchHolder(@NonNull View itemView) {
                super(itemView);
                txtExpire = itemView.findViewById(R.id.txtExpire);
                signImage = itemView.findViewById(R.id.imgSign);
            }

            public void bind(int position) {
                final CouponPojo coupon = coupons.get(position);
                // A coupon that is not yet valid shows its start date with a lock. An expired one
                // shows its end date. Any other coupon hides both views.
                if (coupon.isValidFromExpire() && coupon.getNeverExpire() == 0) {
                    txtExpire.setVisibility(View.VISIBLE);
                    txtExpire.setText("Start From " + coupon.getValidFrom());
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.ic_baseline_lock_24_white)).into(signImage);
                    signImage.setVisibility(View.VISIBLE);
                } else if (coupon.isToValidExpire() && coupon.getNeverExpire() == 0) {
                    txtExpire.setVisibility(View.VISIBLE);
                    txtExpire.setText("Reward has Expired on " + coupon.getValidTo());
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.timeexpired)).into(signImage);
                    signImage.setVisibility(View.VISIBLE);
                } else {
                    txtExpire.setVisibility(View.GONE);
                    signImage.setVisibility(View.GONE);
                }
                // Coupons that are not yet valid or are expired only shake. The others open a
                // scratch screen with the coupon's JSON in "data1" and this bind's position in
                // "data2". onActivityResult expects that position back as "result".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);

                        // A non-zero getNeverExpire skips both date checks, so such a coupon
                        // always opens its scratch screen.
                        if (coupon.isValidFromExpire() && coupon.getNeverExpire() == 0)
                            itemView.startAnimation(shake); // starts animation
                        else if (coupon.isToValidExpire() && coupon.getNeverExpire() == 0)
                            itemView.startAnimation(shake); // starts animation
                        else {
                            Intent intent;
                            int requestCode;
                            // Type "4" opens the points scratch screen with DEFAULT_PAGE. Every
                            // other type opens the coupon scratch screen with DEFAULT_SORT.
                            if (!coupon.getCouponType().equals("4")) {
                                intent = new Intent(context, ScratchRewardCoupons.class);
                                intent.putExtra("data1", gson.toJson(coupon, CouponPojo.class));
                                intent.putExtra("data2", "" + position);
                                requestCode = RequestKeys.DEFAULT_SORT;
                            } else {
                                intent = new Intent(context, ScratchRewardPoints.class);
                                intent.putExtra("data1", gson.toJson(coupon, CouponPojo.class));
                                intent.putExtra("data2", "" + position);
                                requestCode = RequestKeys.DEFAULT_PAGE;
                            }
                            ReferRewardActivity.this.startActivityForResult(intent, requestCode);
                        }
                    }
                });
            }
        }

        /**
         * Holds the footer's progress bar. onBindViewHolder sets its visibility from showLoader.
         */
        class FooterHolder extends RecyclerView.ViewHolder {
            public ProgressBar loader;

            public FooterHolder(@NonNull View itemView) {
                super(itemView);
                loader = itemView.findViewById(R.id.loading);
            }
        }

        /**
         * Card for a scratched coupon of any type except "4". It shows the amount with the rupee
         * symbol, the coupon code and the scratch image, with a placeholder until the image loads.
         */
        public class CouponHolder extends RecyclerView.ViewHolder {

            ImageView btnCopy, imgScracthPreview;
            TextView txtCode;
            TextView txtPrice;

            public CouponHolder(@NonNull View itemView) {
                super(itemView);
                imgScracthPreview = itemView.findViewById(R.id.imgScracthPreview);
                btnCopy = itemView.findViewById(R.id.btnCopy);
                txtPrice = itemView.findViewById(R.id.txtPrice);
                txtCode = itemView.findViewById(R.id.txtCode);
            }

            public void bind(int position) {
                final CouponPojo coupon = coupons.get(position);
                txtPrice.setText(context.getResources().getString(R.string.rupee_symbol) + " " + coupon.getOffPrice());
                txtCode.setText(coupon.getCouponCode());
                Glide.with(context).load(coupon.getScratchImg()).placeholder(context.getResources().getDrawable(R.drawable.coupon_reward)).into(imgScracthPreview);

                // Below API 11 the code is copied through the older text clipboard. Otherwise it
                // uses a plain-text ClipData labelled "Coupon Code". The copy icon then switches
                // to its filled version.
                btnCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(coupon.getCouponCode());
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            android.content.ClipData clip = android.content.ClipData.newPlainText("Coupon Code", coupon.getCouponCode());
                            clipboard.setPrimaryClip(clip);
                        }
                        Glide.with(context).load(context.getResources().getDrawable(R.drawable.copy_fill)).into(btnCopy);
                        Toast.makeText(context, "Copied Referal Code", Toast.LENGTH_SHORT).show();
                    }
                });
                // Tapping the card opens the coupon preview with the coupon serialised to JSON in
                // "data1".
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PreviewCouponReward.class);
                        intent.putExtra("data1", gson.toJson(coupon, CouponPojo.class));
                        startActivity(intent);
                    }
                });
            }
        }

        /**
         * Card for a scratched type "4" coupon. It shows the point value with the rupee symbol,
         * and tapping it opens the point preview with the coupon JSON.
         */
        public class PointHolder extends RecyclerView.ViewHolder {
            ImageView btnCopy, imgScracthPreview;
            TextView txtPoint;

            public PointHolder(@NonNull View itemView) {
                super(itemView);
                imgScracthPreview = itemView.findViewById(R.id.imgScracthPreview);
                btnCopy = itemView.findViewById(R.id.btnCopy);
                txtPoint = itemView.findViewById(R.id.txtPoint);
            }

            public void bind(int position) {
                final CouponPojo coupon = coupons.get(position);
                txtPoint.setText(context.getResources().getString(R.string.rupee_symbol) + " " + coupon.getPoint());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PreviewPointReward.class);
                        intent.putExtra("data1", gson.toJson(coupon, CouponPojo.class));
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Load coupons list
     *
     * @param page
     */
    private void loadCoupons(int page) {
        // Shows the shimmer at the start of every coupon request. setupPage calls this with 0 for
        // the first load, and loadNextPage calls it with the computed value for later loads.
        shimmer.startShimmer();
        shimmer.setVisibility(View.VISIBLE);
        String url = "https://www.rewards.example/user/v2/imartapi_getUserCoupon";
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Cleared before parsing, so a reply that fails to parse still lets a
                        // later scroll retry.
                        loadingMore = false;
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("isSuccess")) {
                                // The TypeToken keeps the generic element type that erasure would
                                // drop, so Gson builds CouponPojo objects and not plain maps.
                                Type type = new TypeToken<ArrayList<CouponPojo>>() {
                                }.getType();
                                ArrayList<CouponPojo> couponList = new ArrayList<>();
                                couponList.addAll(gson.fromJson(object.getJSONObject("response").getJSONArray("coupon_list").toString(), type));
                                if (!couponList.isEmpty()) {
                                    couponAdapter.addCoupons(couponList);
                                    // The first page goes in above the footer; the list starts at its top.
                                    if (page == 0) recCuponList.scrollToPosition(0);
                                } else {
                                    // An empty "coupon_list" marks the end of the data and stops
                                    // scrollListener from scheduling further loads.
                                    noMoreItems = true;
                                }
                                // This runs only on a reply with isSuccess true. On a false flag
                                // or a network error, the shimmer keeps running.
                                couponAdapter.setLoaderVisible(false);
                                if (shimmer.isShimmerStarted()) {
                                    shimmer.stopShimmer();
                                    shimmer.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only clears the guard. No message is shown and the footer and
                // shimmer stay as they are.
                loadingMore = false;
                volleyError.printStackTrace();
            }
        }
        ) {
            public byte[] getBody() {
                JSONObject jsonObject = new JSONObject();
                String jsonString = "";
                try {
                    jsonObject.put("user_token", user.getTokenId());
                    // The page value is sent as a string, e.g. "0" for the first load.
                    jsonObject.put("page", page + "");
                    jsonString = jsonObject.toString();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return jsonString.getBytes();
            }

            public String getBodyContentType() {
                return "application/json";
            }
        };
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(2500, 1, 1);
        RequestQueue requestQueue = Application.requestQueue(activity);
        stringRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(stringRequest);
    }

    /**
     * Page Adapter
     */
    public class RewardPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        /**
         * Activity used to inflate the pages and as context for their listeners and adapters.
         */
        Activity context;

        public RewardPagerAdapter(Activity context) {
            this.context = context;
        }

        private void setupPage(View view, Integer position) {
            // position is a pager position, not a layout resource. The switch runs on the resource
            // stored at that position in layoutIds, so each page is wired by its layout whatever
            // order setupPager chose.
            switch (layoutIds.get(position)) {
                // Binds the referral views into the activity fields, builds a fresh list and
                // adapter for the how-it-works rows, wires copy and share, then requests the code.
                // Copy takes whatever txtCode shows, which is empty before the reply arrives.
                case R.layout.reward_refer_layout1:
                    btnWhassup = view.findViewById(R.id.btnWhassup);
                    btnFacebook = view.findViewById(R.id.btnFacebook);
                    btnInstagram = view.findViewById(R.id.btnInstagram);
                    btnCopy = view.findViewById(R.id.btnCopy);
                    progressRefercode = view.findViewById(R.id.progressRefercode);
                    txtCode = view.findViewById(R.id.txtCode);
                    refer_title = view.findViewById(R.id.refer_title);
                    refer_works_list = view.findViewById(R.id.refer_works_list);

                    // The list is replaced here, so the adapter and fetchReferCode share the same
                    // instance.
                    referPojos = new ArrayList<>();
                    referWorksAdapter = new ReferAdapter(context, referPojos);
                    refer_works_list.setAdapter(referWorksAdapter);
                    btnCopy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(txtCode.getText().toString());
                            } else {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                android.content.ClipData clip = android.content.ClipData.newPlainText("Referal Code", txtCode.getText().toString());
                                clipboard.setPrimaryClip(clip);
                            }
                            Glide.with(context).load(context.getResources().getDrawable(R.drawable.copy_fill)).into(btnCopy);
                            Toast.makeText(context, "Copied Referal Code", Toast.LENGTH_SHORT).show();
                        }
                    });
                    btnWhassup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each share button sends referResponse together with the app's store
                            // link string.
                            ShareHelper.shareOnWhatsApp(context, referResponse, context.getResources().getString(R.string.playstore_link));
                        }
                    });
                    btnFacebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareHelper.shareOnFacebook(context, referResponse, context.getResources().getString(R.string.playstore_link));
                        }
                    });
                    btnInstagram.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShareHelper.shareOnInstagram(context, referResponse, context.getResources().getString(R.string.playstore_link));
                        }
                    });
                    fetchReferCode();
                    break;
                // Sets up the coupon grid: two columns, a spacing decoration, the shared
                // couponAdapter and the paging listener. It then requests the first page.
                case R.layout.reward_refer_layout2:
                    recCuponList = view.findViewById(R.id.recCuponList);
                    shimmer = view.findViewById(R.id.shimmer);
                    // scrollListener is attached only after this manager exists, so its reads of
                    // gridLayoutManager do not find it null.
                    gridLayoutManager = new GridLayoutManager(context, 2);
                    recCuponList.setLayoutManager(gridLayoutManager);
                    recCuponList.addItemDecoration(new GridSpacingDecoration(30, true));
                    recCuponList.setAdapter(couponAdapter);
                    recCuponList.addOnScrollListener(scrollListener);
                    loadCoupons(0);
                    break;
            }
        }


        /**
         * Two pages, one for each layout setupPager added.
         */
        @Override
        public int getCount() {
            return layoutIds.size();
        }


        /**
         * instantiateItem returns the inflated view itself, so the key and the view are compared
         * by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        /**
         * Inflates the layout at this position with no parent, runs setupPage before adding it to
         * the container, and returns the view as its key. Each call reruns setupPage, which starts
         * that page's request again.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(layoutIds.get(position), null);
            setupPage(layout, position);
            container.addView(layout);
            return layout;
        }

        /**
         * Delegates to the base class. Pages stay within the offscreen limit set in setupPager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Show Next Page
     */
    private void showNextPage() {
        // Moves forward one page unless the pager is already on the last one. With two pages, it
        // moves from 0 to 1.
        if (pager.getCurrentItem() != layoutIds.size() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Show Previous Page
     */
    private void showPreviousPage() {
        // Moves back one page unless the pager is already on the first one.
        if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * Apply the style on Activity.
     *
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    public void applyWindowStyle(int red, int green, int blue, int alpha) {
        // Sets the status bar colour through UiHelper. On API 23 and above, setSystemUiVisibility
        // replaces the decor view's flags with only the light status bar flag, so the status bar
        // icons draw dark.
        UiHelper.setStatusBarColor(activity, red, green, blue, alpha);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
