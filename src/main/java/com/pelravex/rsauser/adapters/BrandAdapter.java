/*
 * Shows brands in a RecyclerView, with each row holding a Glide-loaded logo over a random
 * placeholder image and the brand name. Tapping a row opens the spare-choice page with the brand
 * and spare slugs, the coordinates and the vehicle id, but only after setAddress has supplied an
 * address. Without an address the tap shows a toast and calls the dismiss listener. The address
 * and vehicle id are read at tap time, so later setter calls affect rows already on screen.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.SpareChoosePage;
import com.pelravex.rsauser.pojo.BrandPojo;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.utils.UiHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    LayoutInflater inflater;
    ArrayList<BrandPojo> brands;
    Activity activity;
    DismissListener listener;
    GoogleAddressPojo address;
    /**
     * Vehicle id sent with every tap. It stays "1" until setVehicleId is called.
     */
    String vehicleId = "1";
    ArrayList<Integer> placeholders;

    public BrandAdapter(Activity activity, ArrayList<BrandPojo> brands, DismissListener listener) {
        this.activity = activity;
        this.brands = brands;
        this.listener = listener;
        // Built once from the activity and reused for every row.
        inflater = LayoutInflater.from(activity);
        // Drawable resource ids, one of which is shown in each row while its logo loads.
        placeholders = UiHelper.getPlaceholderImages();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_tyre_list, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        BrandPojo brand = brands.get(position);
        // The shared list is reshuffled on every bind, so placeholders.get(0) is a random entry each
        // time. The list must not be empty.
        Collections.shuffle(placeholders);
        Glide.with(activity).load(brand.getImg())
                .placeholder(activity.getResources().getDrawable(placeholders.get(0))).into(holder.image);
        holder.description.setText(brand.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when the tap happens, so rows bound before setAddress still work once
                // the address is set.
                if (address != null) {
                    Intent in = new Intent(activity, SpareChoosePage.class);
                    in.putExtra(RequestKeys.BRAND_SLUG, brand.getSlug());
                    in.putExtra(RequestKeys.SPARE_SLUG, brand.getSpareSlug());
                    // Concatenating with an empty string makes the coordinates string extras.
                    in.putExtra(RequestKeys.LATITUDE, address.getLatitude() + "");
                    in.putExtra(RequestKeys.LONGITUDE, address.getLongitude() + "");
                    in.putExtra(RequestKeys.IS_AFTER_API_WORK, true);
                    in.putExtra(RequestKeys.VEHICLE_ID, vehicleId);
                    activity.startActivity(in);
                } else {
                    // Without an address no page opens; the user only sees the toast and the
                    // listener handles dismissal.
                    Toast.makeText(activity, "Set your location.", Toast.LENGTH_SHORT).show();
                    listener.onDismiss();
                }
            }
        });
    }

    public void setAddress(GoogleAddressPojo address) {
        this.address = address;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView description;

        /**
         * Looks up the logo and name views once, so binding never searches the row again.
         */
        public BrandViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.img);
            description = v.findViewById(R.id.description);
        }
    }
}
