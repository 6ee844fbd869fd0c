/*
 * Shows a list of service names and, when a row is tapped, opens NearByActivity for that service
 * at the user's location. The host supplies rows through setItems and the location through
 * setLocation. The click handler reads the location only at tap time, so a later setLocation takes
 * effect without rebinding. With no location set, a tap shows a toast and calls the dismiss
 * listener instead of opening anything.
 */
package com.pelravex.rsauser.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.pages.NearByActivity;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.ServicePojo;

import java.util.ArrayList;

public class NearbyHeaderAdapter extends RecyclerView.Adapter<NearbyHeaderAdapter.HeaderViewHolder> {

    Context context;
    /**
     * Starts empty so getItemCount is 0 before setItems runs.
     */
    ArrayList<ServicePojo> items;
    DismissListener listener;
    GoogleAddressPojo location;

    public NearbyHeaderAdapter(Context context, DismissListener listener) {
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        final ServicePojo item = items.get(position);
        holder.titleView.setText(item.getName());
        // The handler is set on every bind because a recycled holder still carries the handler,
        // and the captured item, of the row it showed before.
        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is read when the row is tapped, not when it is bound.
                if (location != null) {
                    Intent intent = new Intent(context, NearByActivity.class);
                    // The service's name and id and the two coordinates go under the keys "tag",
                    // "id", "lat" and "long".
                    intent.putExtra("tag", item.getName());
                    intent.putExtra("id", item.getId());
                    intent.putExtra("lat", location.getLatitude());
                    intent.putExtra("long", location.getLongitude());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "Please set your location first", Toast.LENGTH_SHORT).show();
                    listener.onDismiss();
                }
            }
        });
    }

    public void setLocation(GoogleAddressPojo location) {
        this.location = location;
    }

    public void setItems(ArrayList<ServicePojo> items) {
        // The list is kept by reference, not copied, so later edits by the caller change what the
        // adapter shows. notifyDataSetChanged redraws every row because no diff is computed.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_nearby_header, parent, false);
        return new HeaderViewHolder(view);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        View parentView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.txtNearServiceName);
            parentView = itemView.findViewById(R.id.parent);
        }
    }
}
