/*
 * Shows nearby workshops as cards in a RecyclerView, each with the shop's initial, name, address
 * and rating. The card header takes a random color from a color array resource. The call button
 * places a phone call to the shop if call permission is already granted, and otherwise only
 * requests that permission. Tapping the card opens the shop detail page with the workshop
 * serialized to JSON, and replaceAll swaps the contents in place on the list the adapter was built
 * with.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pages.ShopDetail;
import com.pelravex.rsauser.pojo.WorkshopPojo;

import java.util.ArrayList;

public class WorkshopAdapter extends RecyclerView.Adapter<WorkshopAdapter.WorkshopViewHolder> {

    ArrayList<WorkshopPojo> workshops;
    Activity activity;
    /**
     * Color array loaded once in the constructor and read on every bind to pick a header color.
     */
    TypedArray colors;

    public WorkshopAdapter(Activity activity, ArrayList<WorkshopPojo> workshops) {
        this.activity = activity;
        this.workshops = workshops;
        colors = this.activity.getResources().obtainTypedArray(R.array.dark_material_color_array);
    }

    @Override
    public WorkshopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.nearby_workshop_adapter_layout, parent, false);
        return new WorkshopViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final WorkshopViewHolder holder, int position) {
        // Math.random() lies in [0, 1), so the cast floors to a valid index; with 8 colors, a
        // value of 0.99 gives index 7. The color is picked again on every bind, so a card can
        // change color when it scrolls back into view.
        int colorIndex = (int) (Math.random() * colors.length());
        int color = colors.getColor(colorIndex, Color.BLACK);
        holder.header.setBackgroundColor(color);
        final WorkshopPojo workshop = workshops.get(position);
        holder.shopName.setText(workshop.getWorkshopName());
        holder.address.setText(workshop.getAddress());
        // An empty or null name throws at charAt, and the initial is left blank instead of failing
        // the bind.
        try {
            holder.initial.setText(String.valueOf(workshop.getWorkshopName().charAt(0)));
        } catch (Exception e) {
            holder.initial.setText("");
            e.printStackTrace();
        }
        // Converting through a double gives whole numbers a decimal part, so "4" is shown as
        // "4.0"; a rating that is not numeric throws NumberFormatException.
        holder.ratingText.setText(String.valueOf(Double.parseDouble(String.valueOf(workshop.getRating()))));
        holder.ratingBar.setRating(Float.parseFloat(String.valueOf(workshop.getRating())));
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + workshop.getMobile()));
                // Without CALL_PHONE the tap only asks for the permission under request code 55
                // and does not dial, so the user has to tap again once the permission is granted.
                if (androidx.core.content.ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 55);
                } else {
                    activity.startActivity(callIntent);
                }
            }
        });
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShopDetail.class);
                // The whole workshop is passed to the detail page as one JSON string under the
                // "pojo" key.
                intent.putExtra("pojo", new com.google.gson.Gson().toJson(workshop, WorkshopPojo.class));
                activity.startActivity(intent);
            }
        });
    }


    /**
     * Clears the adapter's own list and copies the new entries into it, which also changes the
     * list given to the constructor. Passing that same list would clear it before the copy and
     * leave zero rows.
     */
    public void replaceAll(ArrayList<WorkshopPojo> workshops) {
        this.workshops.clear();
        this.workshops.addAll(workshops);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return workshops.size();
    }

    public class WorkshopViewHolder extends RecyclerView.ViewHolder {
        TextView ratingText, shopName, address;
        RatingBar ratingBar;
        RelativeLayout header;
        TextView initial;
        View callButton;
        View card;

        /**
         * Every row view is looked up once here and reused on each bind.
         */
        public WorkshopViewHolder(View v) {
            super(v);
            ratingText = v.findViewById(R.id.txtRating);
            header = v.findViewById(R.id.imgShopName);
            callButton = v.findViewById(R.id.viewCall);
            card = v.findViewById(R.id.parent);
            shopName = v.findViewById(R.id.txtShop);
            address = v.findViewById(R.id.txtAddress);
            ratingBar = v.findViewById(R.id.rating);
            initial = v.findViewById(R.id.txtShopFirstName);
        }

    }
}
