/*
 * Shows services in a RecyclerView, capped at four slots while there are more than four services,
 * with the fourth slot used as a "more" button. Tapping the more button expands the adapter in
 * place to show every service. Tapping a service opens the service page for its id with a slide-up
 * transition. getItemCount, getItemViewType and the more button's handler all share the state held
 * in expanded, visibleCount and totalCount.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.Service24into7;
import com.pelravex.rsauser.pojo.ServicePojo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ServicePojo> services;
    Context context;
    boolean expanded = false;
    /**
     * View type ids that getItemViewType returns and onCreateViewHolder compares against.
     */
    int moreViewType = 1, contentViewType = 2;
    /**
     * Set once from the list size at construction, so later changes to the list are not counted.
     */
    int totalCount = 0;
    int visibleCount = 0;

    public ServiceAdapter(Context context, ArrayList<ServicePojo> services) {
        this.context = context;
        this.services = services;
        totalCount = services.size();
        updateVisibleCount();
    }

    /**
     * With six services this gives four slots, the last being the more button; with four or fewer
     * it shows them all and starts already expanded.
     */
    private void updateVisibleCount() {
        int max = 4;
        if (totalCount > max) {
            visibleCount = max;
            expanded = false;
        } else {
            expanded = true;
            visibleCount = totalCount;
        }
    }

    @Override
    public int getItemCount() {
        return visibleCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The fourth slot shows the "more" button until the list is expanded
        if (position == 3) {
            if (expanded) {
                return contentViewType;
            } else {
                return moreViewType;
            }
        } else {
            return contentViewType;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a service holder is taken to be the more holder, because
        // onCreateViewHolder makes only these two types.
        if (holder instanceof ServiceViewHolder) {
            ((ServiceViewHolder) holder).bind(position);
        } else {
            ((ServiceMoreViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == moreViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_heademergency_more, parent, false);
            return new ServiceMoreViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_heademergency_content, parent, false);
            return new ServiceViewHolder(view);
        }
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;
        View clickArea;

        public ServiceViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.txt);
            icon = view.findViewById(R.id.img);
            clickArea = view.findViewById(R.id.view_click);
        }

        public void bind(int position) {
            ServicePojo service = services.get(position);
            // The icon address is a fixed base with the service's image path from getFillImg
            // appended.
            Glide.with(context).load("https://www.vehicle-services.example/" + service.getFillImg()).into(icon);
            title.setText(service.getName());
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, Service24into7.class);
                    // The service id is sent as a string extra.
                    in.putExtra(RequestKeys.SERVICE_SELECT_ID, "" + service.getId());
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            });
        }

    }

    public class ServiceMoreViewHolder extends RecyclerView.ViewHolder {
        View clickArea;

        public ServiceMoreViewHolder(View v) {
            super(v);
            clickArea = v.findViewById(R.id.view_click);
        }

        public void bind(int position) {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding works one way only: after construction nothing sets expanded back
                    // to false or lowers visibleCount.
                    expanded = true;
                    visibleCount = totalCount;
                    // A full refresh is needed because the item count and the view type of index 3
                    // change together.
                    notifyDataSetChanged();
                }
            });
        }

    }

}
