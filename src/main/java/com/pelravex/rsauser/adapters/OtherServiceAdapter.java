/*
 * Shows service categories as image tiles and routes a tap by category type. Type 0 opens
 * NearByOtherServiceActivity with the category as JSON plus the user's coordinates, type 1 opens
 * the phone dialer with the category's call number, and any other type does nothing. Before
 * routing, a tap checks network connectivity, then that a location was set through setLocation,
 * then that the category has an id; each failure shows its own toast. The category list is fixed
 * at construction.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.pages.NearByOtherServiceActivity;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.OtherServiceCategory;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.pelravex.rsauser.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;

public class OtherServiceAdapter extends RecyclerView.Adapter<OtherServiceAdapter.OtherServiceViewHolder> {

    Activity activity;
    /**
     * One Gson instance is shared by every row's click handler.
     */
    com.google.gson.Gson gson = new com.google.gson.Gson();
    ArrayList<OtherServiceCategory> categories;
    /**
     * Filled from UiHelper at construction and read only through the shuffle in onBindViewHolder.
     */
    ArrayList<Integer> placeholders;
    GoogleAddressPojo location;
    DismissListener listener;

    public OtherServiceAdapter(Activity activity, DismissListener listener, ArrayList<OtherServiceCategory> categories) {
        this.activity = activity;
        this.listener = listener;
        this.categories = categories;
        placeholders = UiHelper.getPlaceholderImages();
    }

    @Override
    public void onBindViewHolder(OtherServiceViewHolder holder, int position) {
        final OtherServiceCategory category = categories.get(position);
        // Taking entry 0 after the in-place shuffle gives each bind a random placeholder, shown
        // while Glide loads the image.
        Collections.shuffle(placeholders);
        // The category's image path is appended to a fixed base URL.
        com.bumptech.glide.Glide.with(activity).load("https://www.service-images.example/" + category.getImg())
                .placeholder(activity.getResources().getDrawable(placeholders.get(0))).into(holder.imageView);
        holder.nameView.setText(category.getDisplayName());
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkHelper.isConnected(activity)) {
                    // The location is read at tap time, so setLocation after binding needs no
                    // rebind.
                    if (location == null) {
                        Toast.makeText(activity, "Please set your location first.", Toast.LENGTH_SHORT).show();
                        // Without a location, the toast is followed by the dismiss callback; what
                        // that closes is up to the host.
                        listener.onDismiss();
                    } else {
                        if (category.getId() != null) {
                            Intent intent = null;
                            if (category.getType() == 0) {
                                intent = new Intent(activity, NearByOtherServiceActivity.class);
                                intent.putExtra("data", gson.toJson(category, OtherServiceCategory.class));
                                intent.putExtra("lat", location.getLatitude());
                                intent.putExtra("long", location.getLongitude());
                            } else if (category.getType() == 1) {
                                // ACTION_DIAL only fills the number into the dialer, so unlike a
                                // direct call it needs no runtime permission.
                                intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + category.getCallNumber()));
                            } else {
                                // Returning here skips startActivity, so a type other than 0 or 1
                                // gives no feedback.
                                return;
                            }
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

    public void setLocation(GoogleAddressPojo location) {
        this.location = location;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public OtherServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.otherservice_adapter_layout, parent, false);
        return new OtherServiceViewHolder(view);
    }

    public class OtherServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameView;
        View parentView;

        public OtherServiceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtVehicle);
            imageView = itemView.findViewById(R.id.imgVehicle);
            parentView = itemView.findViewById(R.id.viewParent);
        }
    }
}
