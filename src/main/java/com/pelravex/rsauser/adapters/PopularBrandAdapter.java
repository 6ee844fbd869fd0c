/*
 * Shows popular brands as logo tiles and opens NearByActivity for the tapped brand with the user's
 * coordinates. The host fills the list through setServices and the location through setLocation. A
 * tap checks no network state. It checks the location first, then the brand's id, and shows a
 * toast if either fails. The dismiss listener is called only when the location is missing.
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
import com.pelravex.rsauser.pages.NearByActivity;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.ServicePojo;
import com.pelravex.rsauser.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;

public class PopularBrandAdapter extends RecyclerView.Adapter<PopularBrandAdapter.BrandViewHolder> {

    Activity activity;
    ArrayList<ServicePojo> services;
    ArrayList<Integer> placeholders;
    DismissListener listener;
    GoogleAddressPojo location;

    public PopularBrandAdapter(Activity activity, DismissListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The adapter's own list, refilled by setServices, so it never shares the caller's list.
        services = new ArrayList<>();
        placeholders = UiHelper.getPlaceholderImages();
    }

    public void setLocation(GoogleAddressPojo location) {
        this.location = location;
    }

    /**
     * Copies the elements in, so the passed list can change afterwards without affecting the rows
     * until the next call.
     */
    public void setServices(ArrayList<ServicePojo> services) {
        this.services.clear();
        this.services.addAll(services);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popular_brand_adapter_layout, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        final ServicePojo item = services.get(position);
        // Shuffling and then taking the first id gives each bind a random placeholder while the
        // logo loads.
        Collections.shuffle(placeholders);
        // The logo path is appended to a fixed image base URL.
        com.bumptech.glide.Glide.with(activity).load("https://www.service-images.example/" + item.getImage())
                .placeholder(activity.getResources().getDrawable(placeholders.get(0))).into(holder.logoView);
        holder.nameView.setText(item.getName());
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is read at tap time, so setLocation after binding needs no rebind.
                if (location != null) {
                    if (item.getId() != null) {
                        Intent intent = new Intent(activity, NearByActivity.class);
                        intent.putExtra("tag", item.getName());
                        intent.putExtra("id", item.getId());
                        intent.putExtra("lat", location.getLatitude());
                        intent.putExtra("long", location.getLongitude());
                        activity.startActivity(intent);
                    } else {
                        Toast.makeText(activity, "Something going wrong...!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Please set your location first.", Toast.LENGTH_SHORT).show();
                    // The dismiss callback follows the toast; what it closes is up to the host.
                    listener.onDismiss();
                }
            }
        });
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {

        ImageView logoView;
        TextView nameView;
        View parentView;

        public BrandViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtVehicle);
            parentView = itemView.findViewById(R.id.parent);
            logoView = itemView.findViewById(R.id.imgVehicle );
        }
    }
}
