/*
 * Shows spare-part categories parsed from a JSON response, each row with a title, a header image
 * and a nested horizontal list driven by its own BrandAdapter. The outer adapter holds the chosen
 * address and vehicle id and hands them to every BrandAdapter it builds. A dismiss from any nested
 * list is passed on to the listener given at construction.
 */
package com.pelravex.rsauser.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.callbacks.DismissListener;
import com.pelravex.rsauser.pojo.GoogleAddressPojo;
import com.pelravex.rsauser.pojo.SpareOtherHomeListPojo;
import com.bumptech.glide.Glide;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class OtherSpareHomeAdapter extends RecyclerView.Adapter<OtherSpareHomeAdapter.OtherSpareViewHolder> {

    Activity activity;
    ArrayList<SpareOtherHomeListPojo>items;
    LayoutInflater inflater;
    /**
     * Passed to every BrandAdapter as its vehicle id; setVehicleId changes it without rebinding, so
     * only rows bound afterwards see the new value.
     */
    String vehicleId="1";
    /**
     * Receives every onDismiss raised by the nested BrandAdapters.
     */
    DismissListener listener;
    GoogleAddressPojo googleAddress;
    com.google.gson.Gson gson;

    public OtherSpareHomeAdapter(Activity activity,DismissListener listener) {
        this.activity=activity;
        this.listener=listener;
        gson=new com.google.gson.Gson();
        this.items=new ArrayList<>();
        inflater=LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public OtherSpareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherSpareViewHolder(inflater.inflate(R.layout.adapter_othersparehomelist,parent,false));
    }

    @Override
    public void onBindViewHolder(OtherSpareViewHolder holder, int position) {
        SpareOtherHomeListPojo pojo=items.get(position);
        holder.title.setText(pojo.getSpareName());
        Glide.with(activity).load(pojo.getAppHeaderImg()).into(holder.image);
        // A new BrandAdapter is built on every bind, so address and vehicle id changes reach the
        // nested list once the row is rebound.
        BrandAdapter brandAdapter=new BrandAdapter(activity, items.get(position).getBrandPojos(),new DismissListener() {
            @Override
            public void onDismiss() {
                // Nested dismissals are forwarded unchanged, so the outer listener cannot tell
                // which row raised them.
                listener.onDismiss();
            }
        });
        brandAdapter.setVehicleId(vehicleId);
        // Until setGoogleAddress has been called, the nested adapter gets no setAddress call.
        if (googleAddress!=null){
            brandAdapter.setAddress(googleAddress);
        }
        // A fresh horizontal layout manager comes with each new adapter, so a recycled row's
        // nested list carries no scroll state over from its previous item.
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false));
        holder.recyclerView.setAdapter(brandAdapter);
    }

    public void setGoogleAddress(GoogleAddressPojo googleAddress) {
        this.googleAddress = googleAddress;
        // Rebinds every row so that each rebuilt BrandAdapter receives the new address.
        notifyDataSetChanged();
    }

    public void setVehicleId(String vehicleId){
        this.vehicleId=vehicleId;
    }

    /**
     * Replaces the whole list. The response must be a JSON array of SpareOtherHomeListPojo
     * objects, parsed with a TypeToken so that Gson knows the element type, after which every row
     * is rebound.
     */
    public void loadItems(String response){
        items.clear();
        Type type=new com.google.gson.reflect.TypeToken<ArrayList<SpareOtherHomeListPojo>>(){}.getType();
        items.addAll(gson.fromJson(response,type));
        notifyDataSetChanged();
    }

    public class OtherSpareViewHolder extends RecyclerView.ViewHolder{

        RecyclerView recyclerView;
        TextView title;
        ImageView image;

        public OtherSpareViewHolder(View itemView) {
            super(itemView);
            recyclerView=itemView.findViewById(R.id.rec);
            title=itemView.findViewById(R.id.text);
            image=itemView.findViewById(R.id.img);
        }
    }
}
