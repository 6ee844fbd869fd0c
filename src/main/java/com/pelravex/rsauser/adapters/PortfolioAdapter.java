/*
 * Shows service categories as cards and, on a tap, opens ServiceCategoryPage for that category
 * with the current vehicle and address. setAddress and setVehicleId store values that the click
 * listener reads at tap time, so calls made after binding still apply to later taps. Until an
 * address has been set, a tap only calls the DismissListener.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.constants.RequestKeys;
import com.pelravex.rsauser.pages.ServiceCategoryPage;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.SPCategory;
import com.pelravex.rsauser.utils.NetworkHelper;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.PortfolioViewHolder> {

    Context context;
    ArrayList<SPCategory> categories;
    GoogleAddressPojo addressPojo;
    /**
     * Vehicle sent with every category tap unless setVehicleId replaces it.
     */
    String vehicleId="1";
    DismissListener listener;
    /**
     * Turns the address into a JSON string so it can travel as an intent extra.
     */
    Gson gson;

    public PortfolioAdapter(ArrayList<SPCategory> categories, Context context,DismissListener listener){
        this.context =context;
        this.categories=categories;
        this.listener =listener;
        gson= new Gson();
    }


    @Override
    public PortfolioViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.portfolio_layout, viewGroup, false);
        return new PortfolioViewHolder(v);
    }


    public void setAddress(GoogleAddressPojo addressPojo){
        this.addressPojo =addressPojo;
    }

    public void setVehicleId(String vehicleId){
        this.vehicleId =vehicleId;
    }


    @Override
    public void onBindViewHolder(PortfolioViewHolder holder, int position) {
        final SPCategory category = categories.get(position);
        holder.name.setText(category.getSpCategoryName());
        Glide.with(context).load(category.getSpCategoryImg()).into(holder.image);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(addressPojo !=null) {
                    // The context is cast to Activity here, so it must be an Activity when a card
                    // is tapped; when there is no connection this method starts nothing.
                    if (NetworkHelper.isConnected((Activity)context)) {
                        Intent in = new Intent(context, ServiceCategoryPage.class);
                        in.putExtra(RequestKeys.SLUG, category.getSlug());
                        in.putExtra(RequestKeys.VEHICLE_ID, vehicleId);
                        // The extra holds the GoogleAddressPojo serialized by Gson, not the object
                        // itself.
                        in.putExtra(RequestKeys.LOCATION, gson.toJson(addressPojo, GoogleAddressPojo.class));
                        context.startActivity(in);
                    }
                }
                else
                    listener.onDismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class PortfolioViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView name;
        CardView card;

        public PortfolioViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.portfolioName);
            image = v.findViewById(R.id.portfolioImg);
            card = v.findViewById(R.id.portfolio_ID);
        }
    }
}
