/*
 * Binds a list of ServicePojo rows into a RecyclerView, each showing a name and one of two
 * remotely loaded icons chosen by the row's is_selected flag. The host Activity supplies the
 * context and must implement OnServiceSelectedListener. A tap flips the tapped row's flag, flips
 * back the row tapped before it, redraws both and reports the tapped position to the Activity.
 * getSelectedName and hasSelection read the same flags, so they reflect whatever state the taps
 * have left in the list.
 */
package com.pelravex.rsauser.pages;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravex.rsauser.R;
import com.pelravex.rsauser.pojo.ServicePojo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    /**
     * Used both as Glide's context and, once cast, as the selection listener.
     */
    Activity activity;
    /**
     * Stored by reference, so the flags flipped on tap live in the caller's list.
     */
    ArrayList<ServicePojo> services;
    LayoutInflater inflater;
    /**
     * Position of the last tapped row, or -1 before any tap; it starts at -1 whatever is_selected
     * values the list arrives with.
     */
    int selectedPosition = -1;

    public ServiceAdapter(Activity activity, ArrayList<ServicePojo> services) {
        this.activity = activity;
        // Throws ClassCastException at construction if the Activity does not implement
        // OnServiceSelectedListener.
        listener = (OnServiceSelectedListener) this.activity;
        this.services = services;
        inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Returns the name of the first flagged row in list order, or an empty string when none is
     * flagged or the list is empty.
     */
    public String getSelectedName() {
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).is_selected) {
                return services.get(i).getName();
            }
        }
        return "";
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, final int position) {
        // Image fields hold paths that are appended as-is to a fixed base URL.
        ServicePojo pojo = services.get(position);

        // fillImage shows the filled icon of a selected row, unfillImage the plain one otherwise.
        Glide
                .with(activity)
                .load("https://www.vehicle-service.example/" + pojo.getFillImg())
                .into(holder.fillImage);

        Glide
                .with(activity)
                .load("https://www.vehicle-service.example/" + pojo.getImage())
                .into(holder.unfillImage);

        holder.nameText.setText(pojo.getName());
        // Both icons are requested on every bind; visibility alone decides that exactly one of
        // them shows.
        holder.fillImage.setVisibility(pojo.is_selected ? View.VISIBLE : View.GONE);
        holder.unfillImage.setVisibility(pojo.is_selected ? View.GONE : View.VISIBLE);

        holder.parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position used here is the one captured when this row was bound.
                services.get(position).is_selected = !services.get(position).is_selected;
                // toggle the previously selected item back and refresh it
                if (selectedPosition != -1) {
                    services.get(selectedPosition).is_selected = !services.get(selectedPosition).is_selected;
                    notifyItemChanged(selectedPosition);
                }

                // Example: with no tap yet, tapping row 2 sets its flag and stores 2; tapping row
                // 0 then sets row 0, flips row 2 back, redraws both and stores 0.
                selectedPosition = position;
                notifyItemChanged(position);
                listener.onServiceSelected(selectedPosition);

            }
        });

    }

    /**
     * Stops at the first flagged row; returns false for an empty list.
     */
    public boolean hasSelection() {
        boolean isSelected = false;
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).is_selected) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still applies the layout's params.
        View view = inflater.inflate(R.layout.service24into7_adapter, viewGroup, false);

        return new ServiceViewHolder(view);
    }

    /**
     * Called once per tap, after the affected rows have been marked for redraw; it gets only the
     * position.
     */
    public interface OnServiceSelectedListener {
        void onServiceSelected(int selectedPosition);
    }

    OnServiceSelectedListener listener;

    /**
     * Finds the four child views once per inflated row so binding can reuse them.
     */
    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        ImageView fillImage, unfillImage;
        TextView nameText;
        View parentView;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            fillImage = itemView.findViewById(R.id.fillImg);
            unfillImage = itemView.findViewById(R.id.unfillImg);
            parentView = itemView.findViewById(R.id.parent);
            nameText = itemView.findViewById(R.id.txtServiceName);

        }
    }
}
