/*
 * Shows a list of services, each with an image and a name, from a list replaced through
 * setServices. Tapping a row checks, in order, for a network connection, a set address and a
 * service id. Only when all three are present does it start NearByActivity with the service name,
 * the id and the address coordinates. Each failed check shows a toast, and a missing address also
 * calls the dismiss listener.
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
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ServiceAdapter2 extends RecyclerView.Adapter<ServiceAdapter2.ServiceViewHolder> {

    Activity activity;
    ArrayList<ServicePojo> services;
    DismissListener listener;
    /**
     * Read when a row is tapped, not when it is bound, so setAddress takes effect without a
     * rebind.
     */
    GoogleAddressPojo address;

    public ServiceAdapter2(Activity activity,DismissListener listener){
        this.activity=activity;
        services=new ArrayList<>();
        this.listener=listener;
    }

    public void setAddress(GoogleAddressPojo address){
        this.address=address;
    }

    public void setServices(ArrayList<ServicePojo>servicePojos){
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not reach the rows.
        services.clear();
        services.addAll(servicePojos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(activity).inflate(R.layout.unplanning_adapter_layout,parent,false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceAdapter2.ServiceViewHolder holder, int position) {
        ServicePojo service=services.get(position);
        // The service's image value is appended to a fixed base URL to form the load address.
        Glide.with(activity).load("https://www.vehicleservice.example/"+service.getImage()).into(holder.image);
        holder.title.setText(service.getName());
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so an offline tap shows only the no-internet
                // toast, even when no address is set.
                if (NetworkHelper.isConnected(activity)){
                    if (address==null){
                        Toast.makeText(activity,"Please set your location first.",Toast.LENGTH_SHORT).show();
                        // After the toast, control passes to the caller's dismiss listener and no
                        // activity is started.
                        listener.onDismiss();
                    }else {
                        // A null id stops navigation, since NearByActivity would be sent that id
                        // as its "id" extra.
                        if (service.getId()!=null){
                            Intent intent=new Intent(activity, NearByActivity.class);
                            intent.putExtra("tag",service.getName());
                            intent.putExtra("id",service.getId());
                            intent.putExtra("lat",address.getLatitude());
                            intent.putExtra("long",address.getLongitude());
                            activity.startActivity(intent);
                        }else {
                            Toast.makeText(activity,"Something going wrong...!",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(activity,"There is no internet..Please turn on internet/wifi",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView image;
        View parent;

        public ServiceViewHolder(View view){
            super(view);
            title=view.findViewById(R.id.txtVehicle);
            image=view.findViewById(R.id.imgVehicle);
            parent=view.findViewById(R.id.viewParent);
        }
    }
}
