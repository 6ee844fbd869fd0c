/*
 * Shows service providers as cards whose content is filled in lazily. A card whose data is still
 * pending shows a progress bar and triggers a POST for that provider. The response is written into
 * the same SPListPojo, and notifyItemChanged then binds the card again with its packages, feature
 * chips and headers. setAddress and setVehicleId supply the values sent with each request and
 * handed to each PackageAdapter, so they need to be set before cards are bound. All cards share
 * one RecycledViewPool and one FeatureDialog.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.customviews.FeatureDialog;
import com.pelravex.rsauser.customviews.SafeFlexboxLayoutManager;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.HomeWpListPojo;
import com.pelravex.rsauser.pojo.SPListPojo;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

public class ServiceListAdapter extends RecyclerView.Adapter<ServiceListAdapter.ServiceViewHolder>{
    ArrayList<SPListPojo> spList;
    Activity activity;
    GoogleAddressPojo addressPojo;
    Gson gson;
    ArrayList<Integer> randomOrder;
    /**
     * One pool for the nested lists of every card, so rows scrolled off one card can be reused in
     * another.
     */
    private RecyclerView.RecycledViewPool sharedPool = new RecyclerView.RecycledViewPool();
    /**
     * Vehicle id sent with each request and given to package adapters unless setVehicleId replaces
     * it.
     */
    String vehicleId="1";
    /**
     * A single dialog serves all cards; each info tap loads that card's provider into it before
     * showing it.
     */
    FeatureDialog infoDialog;
    public ServiceListAdapter(Activity activity, ArrayList<SPListPojo> spList, DismissListener listener){
        this.activity =activity;
        this.spList =spList;
        gson =new Gson();
        randomOrder = UiHelper.getIndexList();
        infoDialog = new FeatureDialog(activity);
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(activity).inflate(R.layout.adapter_main_portofilo_services,viewGroup,false);
        return new ServiceViewHolder(v);
    }

    public void setAddress(GoogleAddressPojo addressPojo){
        this.addressPojo =addressPojo;
    }

    public void setVehicleId(String vehicleId){
        this.vehicleId =vehicleId;
    }


    /**
     * Fetches the package list and features for the provider at pos and stores them on that list
     * entry. pos is the adapter position at bind time, and the same index is used to build the
     * body and to store the result.
     */
    private void loadServices(final int pos) {
        String url= "https://www.carservice.example/user/v2/imartapi_wpListOnMinServicePrice";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject respObj = new JSONObject(response);
                            // When isSuccess is false nothing is stored, so the entry stays
                            // pending and a later bind requests it again.
                            if(respObj.getBoolean("isSuccess")){
                                Type type = new TypeToken<ArrayList<HomeWpListPojo>>() {}.getType();
                                Type featureType = new TypeToken<ArrayList<String>>() {}.getType();
                                spList.get(pos).setWpList(gson.fromJson(respObj.getJSONObject("response").getJSONArray("wp_list").toString(), type));
                                spList.get(pos).setSpFeatures(gson.fromJson(respObj.getJSONObject("response").getJSONArray("sp_features").toString(), featureType));
                                spList.get(pos).setHeaderSubtitle(respObj.getJSONObject("response").getString("header_subtitle"));
                                spList.get(pos).setWpListHeader(respObj.getJSONObject("response").getString("wp_list_header"));
                                // Clearing the pending flag is what makes the next bind take the
                                // filled-in branch instead of requesting again.
                                spList.get(pos).setDataNext(false);
                                // isVerticalList is optional in the response; without it the
                                // packages are laid out in the horizontal grid.
                                if (respObj.getJSONObject("response").has("isVerticalList")){
                                    spList.get(pos).setIsVerticalList(respObj.getJSONObject("response").getBoolean("isVerticalList"));
                                } else {
                                    spList.get(pos).setIsVerticalList(false);
                                }

                                notifyItemChanged(pos);
                            }
                        }catch (Exception e){
                            // Any parse failure, such as a missing key, shows a toast with the
                            // exception message; fields already set before the failure stay set.
                            Toast.makeText(activity, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
                // A network failure or error status shows the generic server-error string, and the
                // card stays pending.
                Toast.makeText(activity, activity.getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
            @Override
            public byte[] getBody() {
                // setAddress must come before any pending card is bound: with a null address the
                // lookup below throws, the catch logs it, and this empty string is sent as the
                // body.
                String requestBody="";
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("v_id", vehicleId);
                    jsonObject.put("sp_id", spList.get(pos).getId());
                    jsonObject.put("latitude", addressPojo.getLatitude());
                    jsonObject.put("longitude", addressPojo.getLongitude());
                    requestBody = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return requestBody.getBytes();
            }
        };
        // to set request time out
        DefaultRetryPolicy policy = new DefaultRetryPolicy(5000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        RequestQueue queue = Application.requestQueue(activity);
        // Each attempt waits 5 s; with two retries and the default backoff multiplier of 1, the
        // timeout grows to 10 s and then 20 s, for up to three attempts.
        request.setRetryPolicy(policy);
        queue.add(request);
    }


    @Override
    public void onBindViewHolder(final ServiceViewHolder holder, int position) {
        final SPListPojo sp = spList.get(position);
        Collections.shuffle(randomOrder);
        (Glide.with(activity).load(sp.getPortfolioImg())
                    .placeholder(activity.getResources().getDrawable(R.drawable.placeholder1)))
                    .into(holder.image);
       // A pending card resets the indicator and the package list to the start, so a recycled
       // holder does not keep the previous card's scroll position.
       if(sp.getDataNext()) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.mainLine.setTranslationX(0);
            holder.wpList.scrollToPosition(0);
            // Each bind of a still-pending card sends a request, so scrolling a pending card away
            // and back before the answer arrives sends another.
            loadServices(position);
        }
        else {
            SafeFlexboxLayoutManager chipManager = new SafeFlexboxLayoutManager(activity);
            holder.featureChips.setLayoutManager(chipManager);
            ChipAdapter chipAdapter = new ChipAdapter(activity,sp.getSpFeatures());
            // Only the first four features appear as chips, while the info dialog receives the
            // whole provider.
            chipAdapter.limitItems(4);
            holder.featureChips.setAdapter(chipAdapter);
            // A vertical provider gets a plain top-to-bottom list. Otherwise packages fill a
            // two-row grid that scrolls sideways, and the prefetch count covers the whole package
            // list when the card comes into view.
            if (sp.getIsVerticalList())
                holder.wpList.setLayoutManager(new LinearLayoutManager(activity));
            else {
                holder.featureChips.setRecycledViewPool(sharedPool);
                GridLayoutManager gridManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL,false);
                gridManager.setInitialPrefetchItemCount(sp.getWpList().size());
                holder.wpList.setLayoutManager(gridManager);
            }
            holder.progress.setVisibility(View.GONE);
            // The address and vehicle id are handed over at bind time, so later setAddress or
            // setVehicleId calls reach this card's packages only after it is bound again.
            PackageAdapter packageAdapter = new PackageAdapter(activity, sp, addressPojo, vehicleId);
            holder.wpList.setAdapter(packageAdapter);
            holder.wpList.setRecycledViewPool(sharedPool);
            holder.subheader.setText(sp.getHeaderSubtitle());
            holder.wpListHeader.setText(sp.getWpListHeader());
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    infoDialog.setData(sp);
                    infoDialog.show();
                }
            });
        }

        // moves the indicator bar along with the horizontal scroll position; the listener of
        // the holder's previous card goes first
        holder.wpList.clearOnScrollListeners();
        holder.wpList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // totalWidth belongs to each listener, so it starts again at zero whenever a holder is
            // rebound and its listener replaced.
            int totalWidth = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int range = recyclerView.computeHorizontalScrollRange();
                if (range > totalWidth) totalWidth = range;
                int offset = recyclerView.computeHorizontalScrollOffset();
                int extent = recyclerView.computeHorizontalScrollExtent();
                // With a 300px track, a 60px bar, largest range 1200, extent 600 and offset 150,
                // the bar moves 240 × 150/600 = 60px.
                holder.mainLine.setTranslationX((float)(holder.line.getWidth() - holder.mainLine.getWidth()) * (float)((double) offset / (double)(totalWidth - extent)));
            }
        });

        // The title is set in both branches, so a pending card already shows the provider's name
        // while its data loads.
        holder.title.setText(sp.getName());
    }

    @Override
    public int getItemCount() {
        return spList.size();
    }



    public class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView title, wpListHeader, subheader;
        RecyclerView wpList, featureChips;
        View infoButton, line, mainLine;
        ProgressBar progress;
        ImageView image;
        public ServiceViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img);
            subheader = v.findViewById(R.id.subheader);
            title = v.findViewById(R.id.title);
            infoButton = v.findViewById(R.id.btnInfo);
            wpList = v.findViewById(R.id.recWpList);
            featureChips = v.findViewById(R.id.recFeatureChip);
            progress = v.findViewById(R.id.progress);
            wpListHeader = v.findViewById(R.id.wplistheader);
            line = v.findViewById(R.id.line);
            mainLine = v.findViewById(R.id.main_line);

        }
    }



}
