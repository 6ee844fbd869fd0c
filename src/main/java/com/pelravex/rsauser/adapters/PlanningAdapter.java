/*
 * Shows service tiles with an image and a name, and a tap opens NearByActivity for that service at
 * the user's location. The host fills the list through setServices and the location through
 * setLocation. A tap checks network, then location, then the service id, and shows a toast for the
 * first check that fails; it also calls the dismiss listener when the location is missing. There
 * is a single view type, so PlanningViewHolder binds every row.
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
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PlanningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    ArrayList<ServicePojo> services;
    ArrayList<Integer> placeholders;
    DismissListener listener;
    GoogleAddressPojo location;

    /**
     * Static, so one generator serves all instances.
     */
    static Random random = new Random();

    public PlanningAdapter(Activity activity, DismissListener listener) {
        this.activity = activity;
        this.listener = listener;
        services = new ArrayList<>();
        randomEvenIndex();
        placeholders = UiHelper.getPlaceholderImages();
    }

    /**
     * Rounds the service count down to an even number and picks an even value starting at 2 below
     * it. With no services it returns -1; with 7 services the size becomes 6, and the pick is 2 or
     * 4.
     */
    private int randomEvenIndex() {
        int size = (services.size() % 2 == 0) ? services.size() : services.size() - 1;
        return services.size() > 0 ? randomEvenInRange(2, size) : -1;
    }

    /**
     * max is exclusive when min is even: min 2 and max 6 give 2 + nextInt(2) * 2, so 2 or 4.
     */
    private int randomEvenInRange(int min, int max) {
        return min + random.nextInt((max - min) / 2) * 2;
    }

    public void setLocation(GoogleAddressPojo location) {
        this.location = location;
    }

    /**
     * Clears and refills the adapter's own list, so later edits to the passed list do not show
     * until setServices is called again.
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
    public int getItemViewType(int position) {
        // Always 1, matching the single case in onBindViewHolder and the one holder type
        // onCreateViewHolder builds, so the cast there holds.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ServicePojo item = services.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                ((PlanningViewHolder) holder).bind(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.planning_adapter_layout, parent, false);
        return new PlanningViewHolder(view);
    }

    public class PlanningViewHolder extends RecyclerView.ViewHolder {

        View parentView;
        TextView titleView;
        ImageView imageView;

        public PlanningViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.parent);
            titleView = itemView.findViewById(R.id.txtVehicle);
            imageView = itemView.findViewById(R.id.imgVehicle);
        }

        public void bind(final ServicePojo item) {
            // Shuffling before reading entry 0 picks a random placeholder, shown while Glide loads
            // the image.
            Collections.shuffle(placeholders);
            com.bumptech.glide.Glide.with(activity).load("https://www.service-images.example/" + item.getImage())
                    .placeholder(activity.getResources().getDrawable(placeholders.get(0))).into(imageView);
            titleView.setText(item.getName());
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkHelper.isConnected(activity)) {
                        // The location is read at tap time, so setLocation after binding needs no
                        // rebind.
                        if (location == null) {
                            Toast.makeText(activity, "Please set your location first.", Toast.LENGTH_SHORT).show();
                            // The dismiss callback follows the toast; what it closes is up to the
                            // host.
                            listener.onDismiss();
                        } else {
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
                        }
                    } else {
                        Toast.makeText(activity, "There is no internet..Please turn on internet/wifi", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
