/*
 * Lists nearby workshops for one service category, each row showing a colored initial badge, the
 * name, the address and an optional description. Tapping the row or its detail view opens
 * OtherServiceDetail with the workshop and the category serialized as JSON. Tapping the call view
 * dials the workshop's first landline directly once the CALL_PHONE permission is granted. The list
 * and category are fixed at construction, and badge colors come from a color array read once in
 * the constructor.
 */
package com.pelravex.rsauser.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pages.OtherServiceDetail;
import com.pelravex.rsauser.pojo.OtherServiceCategory;
import com.pelravex.rsauser.pojo.OtherServiceListPojo;

import java.util.ArrayList;

public class NearbyWorkshopAdapter extends RecyclerView.Adapter<NearbyWorkshopAdapter.WorkshopViewHolder> {

    Activity activity;
    ArrayList<OtherServiceListPojo> services;
    /**
     * Read once in the constructor and sampled on every bind.
     */
    TypedArray colors;
    OtherServiceCategory category;

    public NearbyWorkshopAdapter(Activity activity, ArrayList<OtherServiceListPojo> services, OtherServiceCategory category) {
        this.activity = activity;
        this.services = services;
        this.category = category;
        colors = activity.getResources().obtainTypedArray(R.array.dark_material_color_array);
    }

    @Override
    public void onBindViewHolder(WorkshopViewHolder holder, int position) {
        // Math.random() is below 1, so the index runs from 0 to length - 1; with 8 colors, 0.93 *
        // 8 truncates to index 7. A fresh pick on each bind means a row's badge color can change
        // when it scrolls back into view. Black is returned if the chosen entry is not a color.
        int color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
        holder.shopImageContainer.setBackgroundColor(color);

        final OtherServiceListPojo item = services.get(position);
        holder.shopNameView.setText(item.getItemName());
        holder.addressView.setText(item.getAddress());
        // charAt(0) throws on an empty name, and the call fails on a null one. Both cases fall to
        // the catch, which blanks the badge letter.
        try {
            holder.shopInitialView.setText(String.valueOf(item.getItemName().charAt(0)));
        } catch (Exception e) {
            holder.shopInitialView.setText("");
            e.printStackTrace();
        }

        holder.callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call without a dialer confirmation and needs the
                // CALL_PHONE runtime permission, hence the check below.
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getLandline1()));
                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the permission is missing, this tap only asks for it with request code
                    // 55 and places no call. A later tap, after the permission is granted, starts
                    // the call.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},
                            55);
                } else {
                    activity.startActivity(callIntent);
                }
            }
        });
        // An empty description hides the view. The else branch must set VISIBLE again because a
        // recycled holder may still be hidden from an earlier row.
        if (item.getItemDes().equals("")) {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(item.getItemDes());
        }

        holder.detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the row's own click handler so both views open the same detail
                // screen.
                holder.parentView.performClick();
            }
        });

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item goes under "data" and the category under "data2", each passed through
                // gson.toJson.
                Intent intent = new Intent(activity, OtherServiceDetail.class);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                intent.putExtra("data", gson.toJson(item, OtherServiceListPojo.class));
                intent.putExtra("data2", gson.toJson(category, OtherServiceCategory.class));
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public WorkshopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.nearby_other_service_workshop_adapter_layout, parent, false);
        return new WorkshopViewHolder(view);
    }

    public class WorkshopViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout shopImageContainer;
        TextView shopInitialView, shopNameView, descriptionView, addressView;
        View parentView, detailView, callView;

        public WorkshopViewHolder(View itemView) {
            super(itemView);
            shopImageContainer = itemView.findViewById(R.id.imgShopName);
            callView = itemView.findViewById(R.id.viewCall);
            parentView = itemView.findViewById(R.id.parent);
            shopNameView = itemView.findViewById(R.id.txtShop);
            addressView = itemView.findViewById(R.id.txtAddress);
            descriptionView = itemView.findViewById(R.id.txtDes);
            detailView = itemView.findViewById(R.id.viewDetail);
            shopInitialView = itemView.findViewById(R.id.txtShopFirstName);
        }
    }
}
